/*
 * Room data access for the blacklist table. Each write opens a transaction on the shared
 * RoomDatabase, runs an adapter or a prepared statement, marks success and ends the transaction in
 * finally, so an exception rolls the write back. Each read acquires a pooled RoomSQLiteQuery and
 * maps cursor rows into TBlacklist or TUser objects. It then closes the cursor and releases the
 * query in finally. Adapters and statements are built once in the constructor and reused by every
 * call on this instance.
 */
package com.evdarex.datacenter.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evdarex.datacenter.db.entity.TBlacklist;
import com.evdarex.datacenter.db.entity.TUser;

import java.util.ArrayList;
import java.util.List;

public final class BlacklistDao_Impl implements BlacklistDao {
  private final RoomDatabase __db;

  /**
   * Plain insert: on a constraint conflict, such as a repeated key, the statement aborts and the
   * call throws. Both insert overloads use this adapter.
   */
  private final EntityInsertionAdapter<TBlacklist> __insertionAdapterOfTBlacklist;

  /**
   * The same insert with REPLACE: a conflicting row is removed and the new one written, so
   * addOrUpdateList does not throw on such a conflict.
   */
  private final EntityInsertionAdapter<TBlacklist> __insertionAdapterOfTBlacklist_1;

  /**
   * Deletes by userId; handle returns the number of rows removed, which is 0 when none match.
   */
  private final EntityDeletionOrUpdateAdapter<TBlacklist> __deletionAdapterOfTBlacklist;

  /**
   * Binds the entity's own userId to both SET and WHERE, so a matched row keeps its value and the
   * result only counts matching rows.
   */
  private final EntityDeletionOrUpdateAdapter<TBlacklist> __updateAdapterOfTBlacklist;

  /**
   * Shared statements are acquired per call and must be released afterwards so that later calls
   * can reuse them.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BlacklistDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTBlacklist = new EntityInsertionAdapter<TBlacklist>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `blacklist` (`userId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TBlacklist value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__insertionAdapterOfTBlacklist_1 = new EntityInsertionAdapter<TBlacklist>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `blacklist` (`userId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TBlacklist value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__deletionAdapterOfTBlacklist = new EntityDeletionOrUpdateAdapter<TBlacklist>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `blacklist` WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TBlacklist value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__updateAdapterOfTBlacklist = new EntityDeletionOrUpdateAdapter<TBlacklist>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `blacklist` SET `userId` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TBlacklist value) {
        // Index 1 is the SET value and index 2 the WHERE key; both come from the same getter.
        stmt.bindLong(1, value.getUserId());
        stmt.bindLong(2, value.getUserId());
      }
    };
    this.__preparedStmtOfDeleteByUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM blacklist WHERE blacklist.userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM blacklist ";
        return _query;
      }
    };
  }

  @Override
  public long insert(TBlacklist entity) {
    // If the adapter throws, setTransactionSuccessful is never reached and endTransaction rolls
    // the insert back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite assigns to the inserted row.
      long _result = __insertionAdapterOfTBlacklist.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(List<TBlacklist> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list runs in one transaction: one failing insert throws and undoes the earlier
      // ones. On success there is one id per entity, in input order.
      List<Long> _result = __insertionAdapterOfTBlacklist.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(List<TBlacklist> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the REPLACE adapter; ids come back in the same order as the input list.
      List<Long> _result = __insertionAdapterOfTBlacklist_1.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(TBlacklist entity) {
    // _total starts at 0 and adds the adapter's count, so deleting an entity whose userId isn't
    // stored returns 0.
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfTBlacklist.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(List<TBlacklist> entities) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple sums the per-entity counts; for example, three entities of which two exist
      // as rows gives 2.
      _total += __deletionAdapterOfTBlacklist.handleMultiple(entities);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(TBlacklist entity) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfTBlacklist.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(List<TBlacklist> entities) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfTBlacklist.handleMultiple(entities);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(List<TBlacklist> objList) {
    // Has no not-suspending check. The interface's default updateAll runs inside this transaction,
    // so any DAO calls it makes join it and commit or roll back together.
    __db.beginTransaction();
    try {
      BlacklistDao.super.updateAll(objList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByUserId(long userId) {
    __db.assertNotSuspendingTransaction();
    // The id is bound before the transaction opens. The statement is released only after
    // endTransaction, in finally, so it returns for reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    __db.beginTransaction();
    try {
      // Returns the number of rows deleted, which is 0 when the id is not blacklisted.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUserId.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // No WHERE clause: removes every blacklist row and returns how many there were.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<TUser> selectAllWithUserInfo() {
    // LEFT JOIN keeps blacklisted ids that have no user row; for those rows every user column
    // comes back NULL.
    final String _sql = "SELECT * FROM blacklist LEFT JOIN user ON blacklist.userId = user.userId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws IllegalArgumentException if the result lacks that column, so the user
      // table must carry every column read below.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      // Uses the same name as the line above, so both resolve to the same index and setUserId
      // below is called twice with the same value.
      final int _cursorIndexOfUserId1 = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
      final int _cursorIndexOfChatNo = CursorUtil.getColumnIndexOrThrow(_cursor, "chatNo");
      final int _cursorIndexOfPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfJob = CursorUtil.getColumnIndexOrThrow(_cursor, "job");
      final int _cursorIndexOfStar = CursorUtil.getColumnIndexOrThrow(_cursor, "star");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfCharmLvl = CursorUtil.getColumnIndexOrThrow(_cursor, "charmLvl");
      final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vip");
      final int _cursorIndexOfIsCertified = CursorUtil.getColumnIndexOrThrow(_cursor, "isCertified");
      final int _cursorIndexOfIsCharged = CursorUtil.getColumnIndexOrThrow(_cursor, "isCharged");
      final int _cursorIndexOfIsRealPerson = CursorUtil.getColumnIndexOrThrow(_cursor, "isRealPerson");
      // Sized from the row count so that adding the rows doesn't grow the list again.
      final List<TUser> _result = new ArrayList<TUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TUser _item;
        _item = new TUser();
        _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _item.setUserId(_cursor.getLong(_cursorIndexOfUserId1));
        _item.setNickName(_cursor.getString(_cursorIndexOfNickName));
        _item.setChatNo(_cursor.getString(_cursorIndexOfChatNo));
        _item.setPortrait(_cursor.getString(_cursorIndexOfPortrait));
        _item.setGender(_cursor.getInt(_cursorIndexOfGender));
        _item.setSign(_cursor.getString(_cursorIndexOfSign));
        _item.setRegion(_cursor.getString(_cursorIndexOfRegion));
        // birthday, star and vip are nullable: isNull is checked first so that NULL stays null
        // instead of reading as 0.
        final Long _tmpBirthday;
        if (_cursor.isNull(_cursorIndexOfBirthday)) {
          _tmpBirthday = null;
        } else {
          _tmpBirthday = _cursor.getLong(_cursorIndexOfBirthday);
        }
        _item.setBirthday(_tmpBirthday);
        _item.setJob(_cursor.getString(_cursorIndexOfJob));
        final Integer _tmpStar;
        if (_cursor.isNull(_cursorIndexOfStar)) {
          _tmpStar = null;
        } else {
          _tmpStar = _cursor.getInt(_cursorIndexOfStar);
        }
        _item.setStar(_tmpStar);
        _item.setRemark(_cursor.getString(_cursorIndexOfRemark));
        // level, charmLvl, gender and the flags get no NULL check. On an unmatched joined row the
        // SQLite cursor yields 0 for NULL, giving 0 and false.
        _item.setLevel(_cursor.getInt(_cursorIndexOfLevel));
        _item.setCharmLvl(_cursor.getInt(_cursorIndexOfCharmLvl));
        final Integer _tmpVip;
        if (_cursor.isNull(_cursorIndexOfVip)) {
          _tmpVip = null;
        } else {
          _tmpVip = _cursor.getInt(_cursorIndexOfVip);
        }
        _item.setVip(_tmpVip);
        final boolean _tmpIsCertified;
        // SQLite keeps booleans as integers, and any non-zero value reads as true: 1 gives true, 0
        // gives false.
        _tmpIsCertified = _cursor.getInt(_cursorIndexOfIsCertified) != 0;
        _item.setIsCertified(_tmpIsCertified);
        final boolean _tmpIsCharged;
        _tmpIsCharged = _cursor.getInt(_cursorIndexOfIsCharged) != 0;
        _item.setIsCharged(_tmpIsCharged);
        final boolean _tmpIsRealPerson;
        _tmpIsRealPerson = _cursor.getInt(_cursorIndexOfIsRealPerson) != 0;
        _item.setIsRealPerson(_tmpIsRealPerson);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TBlacklist> selectAll() {
    final String _sql = "SELECT * FROM blacklist";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final List<TBlacklist> _result = new ArrayList<TBlacklist>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TBlacklist _item;
        _item = new TBlacklist();
        _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TBlacklist selectByUserId(long userId) {
    final String _sql = "SELECT * FROM blacklist WHERE userId=?";
    // Acquired with one bind slot, for the userId placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final TBlacklist _result;
      // Only the first row is read, and null is returned when no row matches.
      if(_cursor.moveToFirst()) {
        _result = new TBlacklist();
        _result.setUserId(_cursor.getLong(_cursorIndexOfUserId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

}

/*
 * Stores and reads per-user dress records in the userDressInfo table through Room. The constructor
 * builds four statement adapters over one shared RoomDatabase. Each write method runs one adapter
 * inside its own transaction, which commits only when the adapter call returns normally. Plain
 * inserts abort on a key conflict, while addOrUpdateList replaces the conflicting row; delete and
 * update match rows by id alone. The one query maps every row matching a user and dress type into
 * a list.
 */
package com.evdarex.datacenter.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evdarex.datacenter.db.entity.TUserDressInfo;

import java.util.ArrayList;
import java.util.List;

public final class UserDressInfoDao_Impl implements UserDressInfoDao {
  /**
   * Shared by every adapter and method; all transactions and queries here run against this one
   * database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TUserDressInfo> __insertionAdapterOfTUserDressInfo;

  /**
   * Same columns as the plain insert adapter, but its statement replaces a conflicting row instead
   * of failing; only addOrUpdateList uses it.
   */
  private final EntityInsertionAdapter<TUserDressInfo> __insertionAdapterOfTUserDressInfo_1;

  private final EntityDeletionOrUpdateAdapter<TUserDressInfo> __deletionAdapterOfTUserDressInfo;

  private final EntityDeletionOrUpdateAdapter<TUserDressInfo> __updateAdapterOfTUserDressInfo;

  public UserDressInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTUserDressInfo = new EntityInsertionAdapter<TUserDressInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so an entity with id 0 is written without an
        // explicit key (id 0 binds NULL, id 7 binds 7); OR ABORT makes a conflicting key throw.
        return "INSERT OR ABORT INTO `userDressInfo` (`id`,`userId`,`dressType`,`dressId`,`dressEndTime`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserDressInfo value) {
        // Bind positions 1 to 5 must follow the column order in the INSERT text above.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        stmt.bindLong(3, value.getDressType());
        stmt.bindLong(4, value.getDressId());
        stmt.bindLong(5, value.getDressEndTime());
      }
    };
    this.__insertionAdapterOfTUserDressInfo_1 = new EntityInsertionAdapter<TUserDressInfo>(__db) {
      @Override
      public String createQuery() {
        // REPLACE deletes any existing row whose unique key clashes and writes this one in its
        // place, so sending an entity with a known id again overwrites that row.
        return "INSERT OR REPLACE INTO `userDressInfo` (`id`,`userId`,`dressType`,`dressId`,`dressEndTime`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserDressInfo value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        stmt.bindLong(3, value.getDressType());
        stmt.bindLong(4, value.getDressId());
        stmt.bindLong(5, value.getDressEndTime());
      }
    };
    this.__deletionAdapterOfTUserDressInfo = new EntityDeletionOrUpdateAdapter<TUserDressInfo>(__db) {
      @Override
      public String createQuery() {
        // Only the id identifies the row; every other field of the passed entity is ignored.
        return "DELETE FROM `userDressInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserDressInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTUserDressInfo = new EntityDeletionOrUpdateAdapter<TUserDressInfo>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice, in SET and in WHERE, so the row is found by its current id and
        // that id is written back unchanged.
        return "UPDATE OR ABORT `userDressInfo` SET `id` = ?,`userId` = ?,`dressType` = ?,`dressId` = ?,`dressEndTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserDressInfo value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        stmt.bindLong(3, value.getDressType());
        stmt.bindLong(4, value.getDressId());
        stmt.bindLong(5, value.getDressEndTime());
        // The sixth parameter feeds the WHERE clause with the same id bound at position 1.
        stmt.bindLong(6, value.getId());
      }
    };
  }

  @Override
  public long insert(TUserDressInfo t) {
    // Fails fast when the current thread is inside a suspending Room transaction, before any
    // blocking work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row's id; if the insert throws, setTransactionSuccessful is skipped and
      // endTransaction in finally rolls back.
      long _result = __insertionAdapterOfTUserDressInfo.insertAndReturnId(t);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(List<TUserDressInfo> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in the list's order; one conflict aborts the whole batch, because the shared
      // transaction is then never marked successful.
      List<Long> _result = __insertionAdapterOfTUserDressInfo.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(List<TUserDressInfo> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is inserted or replaces the row it clashes with; an empty list commits an
      // empty transaction and yields an empty id list.
      List<Long> _result = __insertionAdapterOfTUserDressInfo_1.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(TUserDressInfo t) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows the DELETE touched, so 0 means no row had this id.
      _total += __deletionAdapterOfTUserDressInfo.handle(t);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(List<TUserDressInfo> list) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per element and adds up the affected counts, e.g.
      // three entities where one id is absent give 2.
      _total += __deletionAdapterOfTUserDressInfo.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(TUserDressInfo t) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Affected-row count; 0 means no row has this id, which is not treated as an error.
      _total += __updateAdapterOfTUserDressInfo.handle(t);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(List<TUserDressInfo> list) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Sums the per-element counts; an ABORT conflict on any element throws and rolls back every
      // earlier update in the batch.
      _total += __updateAdapterOfTUserDressInfo.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TUserDressInfo> selectByUserIdAndDressType(long userId, int dressType) {
    final String _sql = "SELECT * FROM userDressInfo WHERE userDressInfo.userId = ? AND userDressInfo.dressType = ?";
    // Acquires a pooled statement with two argument slots; release in finally hands it back, so it
    // must not be touched after return.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, dressType);
    __db.assertNotSuspendingTransaction();
    // Runs outside a transaction; false asks for no cursor copy, and null passes no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name and throw if a column is missing, so the loop
      // below reads by cached index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfDressType = CursorUtil.getColumnIndexOrThrow(_cursor, "dressType");
      final int _cursorIndexOfDressId = CursorUtil.getColumnIndexOrThrow(_cursor, "dressId");
      final int _cursorIndexOfDressEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dressEndTime");
      // Pre-sized to the row count; no matching rows yields an empty list, never null.
      final List<TUserDressInfo> _result = new ArrayList<TUserDressInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TUserDressInfo _item;
        _item = new TUserDressInfo();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final int _tmpDressType;
        _tmpDressType = _cursor.getInt(_cursorIndexOfDressType);
        _item.setDressType(_tmpDressType);
        final long _tmpDressId;
        _tmpDressId = _cursor.getLong(_cursorIndexOfDressId);
        _item.setDressId(_tmpDressId);
        final long _tmpDressEndTime;
        _tmpDressEndTime = _cursor.getLong(_cursorIndexOfDressEndTime);
        _item.setDressEndTime(_tmpDressEndTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor closes before the statement is released, on both normal return and exception.
      _cursor.close();
      _statement.release();
    }
  }
}

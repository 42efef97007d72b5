/*
 * Implements InteractiveDao over a RoomDatabase. The constructor builds entity adapters for
 * insert, replace, delete and update, plus three reusable compiled statements for the fixed
 * mark-read and delete queries. All of these are created once and shared by every call. Each write
 * brackets its statement with begin, mark-successful and end of a transaction, so a throw rolls it
 * back. Reads acquire a pooled query, map each cursor row into a new TInteractive, then close the
 * cursor and release the query.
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

import com.evdarex.datacenter.db.entity.TInteractive;

import java.util.ArrayList;
import java.util.List;

public final class InteractiveDao_Impl implements InteractiveDao {
  /**
   * Handle used for every query and transaction in this class.
   */
  private final RoomDatabase __db;

  /**
   * Plain insert: a clash on an existing id aborts the statement and throws.
   */
  private final EntityInsertionAdapter<TInteractive> __insertionAdapterOfTInteractive;

  /**
   * Insert that replaces the row with the same id instead of failing. Only addOrUpdateList uses
   * it.
   */
  private final EntityInsertionAdapter<TInteractive> __insertionAdapterOfTInteractive_1;

  /**
   * Deletes by id alone; the entity's other fields are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<TInteractive> __deletionAdapterOfTInteractive;

  /**
   * Rewrites every column of the row that has the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<TInteractive> __updateAdapterOfTInteractive;

  /**
   * Compiled once and handed out through acquire and release, so repeated calls of these fixed
   * queries reuse one statement instead of compiling again.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkAllRead;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public InteractiveDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTInteractive = new EntityInsertionAdapter<TInteractive>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity never given an id gets one
        // assigned by SQLite and insert returns it. Any other id is stored as given.
        return "INSERT OR ABORT INTO `interactive` (`id`,`type`,`time`,`isRead`,`userId`,`momentId`,`interactiveId`,`srcId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TInteractive value) {
        // type, time and userId are primitives and always bound, and isRead is stored as 1 or 0.
        // Only momentId, interactiveId and srcId can be NULL.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getType());
        stmt.bindLong(3, value.getTime());
        stmt.bindLong(4, value.isRead() ? 1 : 0);
        stmt.bindLong(5, value.getUserId());
        if (value.getMomentId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getMomentId());
        }
        if (value.getInteractiveId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getInteractiveId());
        }
        if (value.getSrcId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getSrcId());
        }
      }
    };
    this.__insertionAdapterOfTInteractive_1 = new EntityInsertionAdapter<TInteractive>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `interactive` (`id`,`type`,`time`,`isRead`,`userId`,`momentId`,`interactiveId`,`srcId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TInteractive value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getType());
        stmt.bindLong(3, value.getTime());
        stmt.bindLong(4, value.isRead() ? 1 : 0);
        stmt.bindLong(5, value.getUserId());
        if (value.getMomentId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getMomentId());
        }
        if (value.getInteractiveId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getInteractiveId());
        }
        if (value.getSrcId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getSrcId());
        }
      }
    };
    this.__deletionAdapterOfTInteractive = new EntityDeletionOrUpdateAdapter<TInteractive>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `interactive` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TInteractive value) {
        // Binds the raw id. Unlike the inserts there is no 0-to-NULL mapping, so id 0 looks for a
        // row whose id is 0.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTInteractive = new EntityDeletionOrUpdateAdapter<TInteractive>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `interactive` SET `id` = ?,`type` = ?,`time` = ?,`isRead` = ?,`userId` = ?,`momentId` = ?,`interactiveId` = ?,`srcId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TInteractive value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getType());
        stmt.bindLong(3, value.getTime());
        stmt.bindLong(4, value.isRead() ? 1 : 0);
        stmt.bindLong(5, value.getUserId());
        if (value.getMomentId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getMomentId());
        }
        if (value.getInteractiveId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getInteractiveId());
        }
        if (value.getSrcId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getSrcId());
        }
        stmt.bindLong(9, value.getId());
      }
    };
    // The query has no arguments, so the same compiled statement can be executed unchanged on each
    // call.
    this.__preparedStmtOfMarkAllRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE interactive SET isRead = 1 WHERE isRead = 0";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM interactive";
      }
    };
    // The single ? is bound on each call in deleteById, just before executing.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM interactive WHERE id = ?";
      }
    };
  }

  @Override
  public long insert(final TInteractive value) {
    // Blocking call; it throws if made from inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id, which for an entity with id 0 is the id SQLite just assigned. If the
      // adapter throws, the transaction is not marked successful and rolls back.
      long _result = __insertionAdapterOfTInteractive.insertAndReturnId(value);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<TInteractive> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All list elements go in one transaction, so one id clash throws and none of the list
      // stays.
      List<Long> _result = __insertionAdapterOfTInteractive.insertAndReturnIdsList(values);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(final List<TInteractive> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same as the list insert but with replace, so elements with existing ids overwrite those
      // rows and the batch does not fail on them.
      List<Long> _result = __insertionAdapterOfTInteractive_1.insertAndReturnIdsList(values);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final TInteractive value) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Count of rows removed, which is 0 if no row has the entity's id.
      _total += __deletionAdapterOfTInteractive.handle(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public int delete(final List<TInteractive> values) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple runs once per element; the counts are summed and committed in one
      // transaction.
      _total += __deletionAdapterOfTInteractive.handleMultiple(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public int update(final TInteractive value) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns 0 when no row has this id; update never inserts.
      _total += __updateAdapterOfTInteractive.handle(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public int update(final List<TInteractive> values) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Summed over the list; all the updates commit or roll back together.
      _total += __updateAdapterOfTInteractive.handleMultiple(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public List<TInteractive> selectAll() {
    final String _sql = "SELECT * FROM interactive ORDER BY id DESC";
    // The query has no arguments, so the pooled query is acquired with zero slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    // Runs without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are found by name once, before the loop; a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMomentId = CursorUtil.getColumnIndexOrThrow(_cursor, "momentId");
      final int _cursorIndexOfInteractiveId = CursorUtil.getColumnIndexOrThrow(_cursor, "interactiveId");
      final int _cursorIndexOfSrcId = CursorUtil.getColumnIndexOrThrow(_cursor, "srcId");
      // Presized to the row count; rows arrive in descending id order because of the SQL.
      final List<TInteractive> _result = new ArrayList<TInteractive>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TInteractive _item_1 = new TInteractive();
        _item_1.setId(_cursor.getLong(_cursorIndexOfId));
        _item_1.setType(_cursor.getInt(_cursorIndexOfType));
        _item_1.setTime(_cursor.getLong(_cursorIndexOfTime));
        // Any non-zero value reads back as true, matching the 1 or 0 the adapters store.
        _item_1.setRead(_cursor.getInt(_cursorIndexOfIsRead) != 0);
        _item_1.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        // The nullable columns are checked with isNull first, since getLong would read NULL as 0.
        _item_1.setMomentId(_cursor.isNull(_cursorIndexOfMomentId) ? null : _cursor.getLong(_cursorIndexOfMomentId));
        _item_1.setInteractiveId(_cursor.isNull(_cursorIndexOfInteractiveId) ? null : _cursor.getLong(_cursorIndexOfInteractiveId));
        _item_1.setSrcId(_cursor.isNull(_cursorIndexOfSrcId) ? null : _cursor.getLong(_cursorIndexOfSrcId));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TInteractive> selectByPage(final long maxId, final int count) {
    final String _sql = "SELECT * FROM interactive WHERE id < ? ORDER BY id DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // maxId is bound first and count second, matching the order of the two ? in the query.
    _statement.bindLong(_argIndex, maxId);
    _argIndex++;
    // count goes into LIMIT. SQLite treats a negative limit as no limit, so count -1 returns every
    // row below maxId.
    _statement.bindLong(_argIndex, count);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMomentId = CursorUtil.getColumnIndexOrThrow(_cursor, "momentId");
      final int _cursorIndexOfInteractiveId = CursorUtil.getColumnIndexOrThrow(_cursor, "interactiveId");
      final int _cursorIndexOfSrcId = CursorUtil.getColumnIndexOrThrow(_cursor, "srcId");
      final List<TInteractive> _result = new ArrayList<TInteractive>(_cursor.getCount());
      // An empty result means no row has an id below maxId. For example, passing the smallest
      // stored id as maxId gives nothing.
      while (_cursor.moveToNext()) {
        final TInteractive _item_1 = new TInteractive();
        _item_1.setId(_cursor.getLong(_cursorIndexOfId));
        _item_1.setType(_cursor.getInt(_cursorIndexOfType));
        _item_1.setTime(_cursor.getLong(_cursorIndexOfTime));
        _item_1.setRead(_cursor.getInt(_cursorIndexOfIsRead) != 0);
        _item_1.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _item_1.setMomentId(_cursor.isNull(_cursorIndexOfMomentId) ? null : _cursor.getLong(_cursorIndexOfMomentId));
        _item_1.setInteractiveId(_cursor.isNull(_cursorIndexOfInteractiveId) ? null : _cursor.getLong(_cursorIndexOfInteractiveId));
        _item_1.setSrcId(_cursor.isNull(_cursorIndexOfSrcId) ? null : _cursor.getLong(_cursorIndexOfSrcId));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TInteractive selectLast() {
    final String _sql = "SELECT * FROM interactive ORDER BY id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMomentId = CursorUtil.getColumnIndexOrThrow(_cursor, "momentId");
      final int _cursorIndexOfInteractiveId = CursorUtil.getColumnIndexOrThrow(_cursor, "interactiveId");
      final int _cursorIndexOfSrcId = CursorUtil.getColumnIndexOrThrow(_cursor, "srcId");
      final TInteractive _result;
      // An empty table gives null; otherwise this is the row with the highest id.
      if (_cursor.moveToFirst()) {
        _result = new TInteractive();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setType(_cursor.getInt(_cursorIndexOfType));
        _result.setTime(_cursor.getLong(_cursorIndexOfTime));
        _result.setRead(_cursor.getInt(_cursorIndexOfIsRead) != 0);
        _result.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _result.setMomentId(_cursor.isNull(_cursorIndexOfMomentId) ? null : _cursor.getLong(_cursorIndexOfMomentId));
        _result.setInteractiveId(_cursor.isNull(_cursorIndexOfInteractiveId) ? null : _cursor.getLong(_cursorIndexOfInteractiveId));
        _result.setSrcId(_cursor.isNull(_cursorIndexOfSrcId) ? null : _cursor.getLong(_cursorIndexOfSrcId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getUnreadCount() {
    final String _sql = "SELECT COUNT(*) FROM interactive WHERE isRead = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields one row, so the 0 fallback applies only if the cursor came back with no
      // row at all.
      if (_cursor.moveToFirst()) {
        // Column 0 holds the count, so no lookup by name is needed.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int markAllRead() {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement; it is released in finally so the next call can reuse
    // it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAllRead.acquire();
    int _argIndex = 1;
    __db.beginTransaction();
    try {
      // Returns the number of rows changed. With 5 unread rows, the first call returns 5 and an
      // immediate second call returns 0, because the WHERE clause skips rows already read.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkAllRead.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    int _argIndex = 1;
    __db.beginTransaction();
    try {
      // Returns how many rows were removed, which is 0 on an empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction starts. The statement is released after
    // endTransaction even if executing it throws.
    _stmt.bindLong(_argIndex, id);
    _argIndex++;
    __db.beginTransaction();
    try {
      // Returns 0 when no row has this id.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }
}

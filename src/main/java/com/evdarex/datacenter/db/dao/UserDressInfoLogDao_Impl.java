/*
 * Stores and reads per-user dress-type log rows in the userDressInfoLog table through Room, with
 * only id, userId and dressType columns. Four adapters built in the constructor share one
 * RoomDatabase. Every write method wraps its adapter call in a transaction that commits only if
 * the call returns normally. The lookup reads at most the first matching row and gives null when
 * nothing matches.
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

import com.evdarex.datacenter.db.entity.TUserDressInfoLog;

import java.util.List;

public final class UserDressInfoLogDao_Impl implements UserDressInfoLogDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TUserDressInfoLog> __insertionAdapterOfTUserDressInfoLog;

  /**
   * Replace-on-conflict variant, used only by addOrUpdateList.
   */
  private final EntityInsertionAdapter<TUserDressInfoLog> __insertionAdapterOfTUserDressInfoLog_1;

  private final EntityDeletionOrUpdateAdapter<TUserDressInfoLog> __deletionAdapterOfTUserDressInfoLog;

  private final EntityDeletionOrUpdateAdapter<TUserDressInfoLog> __updateAdapterOfTUserDressInfoLog;

  public UserDressInfoLogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTUserDressInfoLog = new EntityInsertionAdapter<TUserDressInfoLog>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 binds as NULL through nullif, so an unsaved entity carries no explicit key; a
        // clash on an existing key aborts and throws.
        return "INSERT OR ABORT INTO `userDressInfoLog` (`id`,`userId`,`dressType`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserDressInfoLog value) {
        // Positions 1 to 3 track the column list in the INSERT text.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        stmt.bindLong(3, value.getDressType());
      }
    };
    this.__insertionAdapterOfTUserDressInfoLog_1 = new EntityInsertionAdapter<TUserDressInfoLog>(__db) {
      @Override
      public String createQuery() {
        // On a unique-key clash the old row is removed and this one written, so a known id
        // overwrites its row.
        return "INSERT OR REPLACE INTO `userDressInfoLog` (`id`,`userId`,`dressType`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserDressInfoLog value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        stmt.bindLong(3, value.getDressType());
      }
    };
    this.__deletionAdapterOfTUserDressInfoLog = new EntityDeletionOrUpdateAdapter<TUserDressInfoLog>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id only; the other fields are not consulted.
        return "DELETE FROM `userDressInfoLog` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserDressInfoLog value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTUserDressInfoLog = new EntityDeletionOrUpdateAdapter<TUserDressInfoLog>(__db) {
      @Override
      public String createQuery() {
        // SET writes the id back and WHERE finds the row by that same id, so the key is kept.
        return "UPDATE OR ABORT `userDressInfoLog` SET `id` = ?,`userId` = ?,`dressType` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserDressInfoLog value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        stmt.bindLong(3, value.getDressType());
        // The fourth parameter is the WHERE id, identical to position 1.
        stmt.bindLong(4, value.getId());
      }
    };
  }

  @Override
  public long insert(TUserDressInfoLog t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id; an exception skips setTransactionSuccessful, so endTransaction
      // rolls the insert back.
      long _result = __insertionAdapterOfTUserDressInfoLog.insertAndReturnId(t);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(List<TUserDressInfoLog> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All elements share one transaction: a conflict on any of them throws and none are kept.
      List<Long> _result = __insertionAdapterOfTUserDressInfoLog.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(List<TUserDressInfoLog> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in input order; each element is inserted fresh or replaces the row it
      // clashes with.
      List<Long> _result = __insertionAdapterOfTUserDressInfoLog_1.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(TUserDressInfoLog t) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Yields 0 when no row has this id.
      _total += __deletionAdapterOfTUserDressInfoLog.handle(t);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(List<TUserDressInfoLog> list) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Per-element affected counts are summed, e.g. two existing ids plus one missing id give 2.
      _total += __deletionAdapterOfTUserDressInfoLog.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(TUserDressInfoLog t) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the number of rows changed; 0 means no row had this id, not an error.
      _total += __updateAdapterOfTUserDressInfoLog.handle(t);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(List<TUserDressInfoLog> list) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An ABORT conflict on any element throws and undoes the earlier updates of the batch.
      _total += __updateAdapterOfTUserDressInfoLog.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public TUserDressInfoLog selectByUserIdAndDressType(long userId, int dressType) {
    final String _sql = "SELECT * FROM userDressInfoLog WHERE userDressInfoLog.userId = ? AND userDressInfoLog.dressType = ?";
    // Pooled statement with two slots, handed back by release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, dressType);
    __db.assertNotSuspendingTransaction();
    // Plain query outside a transaction, with no cursor copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow fails fast if the table lacks one of these columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfDressType = CursorUtil.getColumnIndexOrThrow(_cursor, "dressType");
      final TUserDressInfoLog _result;
      // Only the first row is read; with no ORDER BY, the query does not fix which row comes first
      // when several share this user and type.
      if(_cursor.moveToFirst()) {
        _result = new TUserDressInfoLog();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final int _tmpDressType;
        _tmpDressType = _cursor.getInt(_cursorIndexOfDressType);
        _result.setDressType(_tmpDressType);
      } else {
        // No match yields null, so callers must check the result before use.
        _result = null;
      }
      return _result;
    } finally {
      // Closed and released on every exit path, including a thrown column lookup.
      _cursor.close();
      _statement.release();
    }
  }
}

/*
 * Implements NotifyDao over a RoomDatabase. Each write runs in its own transaction, and only a
 * call that reaches setTransactionSuccessful commits. Each read binds its arguments into a pooled
 * RoomSQLiteQuery, walks the cursor and copies the columns into new TNotify objects. Queries that
 * take a list of types build their SQL at call time with one placeholder per element, because the
 * count changes from call to call. The adapters and the shared delete statement are built once in
 * the constructor and reused by every call. Each cursor and pooled statement is released in a
 * finally block, so an exception does not leak them.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evdarex.datacenter.db.entity.TNotify;

import java.util.ArrayList;
import java.util.List;

public final class NotifyDao_Impl implements NotifyDao {
  private final RoomDatabase __db;

  /**
   * Plain insert. With "OR ABORT", a row whose id already exists makes the statement throw. The
   * transaction then ends without being marked successful, and the whole call rolls back.
   */
  private final EntityInsertionAdapter<TNotify> __insertionAdapterOfTNotify;

  /**
   * Same columns as the plain insert, but "OR REPLACE": a row with an existing id deletes the old
   * row and stores the new one. Only addOrUpdateList uses it.
   */
  private final EntityInsertionAdapter<TNotify> __insertionAdapterOfTNotify_1;

  /**
   * Deletes by primary key alone; the other fields of the passed entity are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<TNotify> __deletionAdapterOfTNotify;

  /**
   * Rewrites every column of the row whose id matches. The id is bound twice, once as a SET value
   * and once as the WHERE key.
   */
  private final EntityDeletionOrUpdateAdapter<TNotify> __updateAdapterOfTNotify;

  /**
   * Compiled once and reused by deleteById. Every acquire must be paired with a release so the
   * statement can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public NotifyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTNotify = new EntityInsertionAdapter<TNotify>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `notify` (`id`,`type`,`time`,`data`,`isRead`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TNotify value) {
        // getId returns a boxed Long, so a null id is bound as NULL. Passing it to bindLong would
        // unbox it and throw.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getType());
        stmt.bindLong(3, value.getTime());
        // bindString does not accept null, so a missing data value is bound as NULL instead.
        if (value.getData() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getData());
        }
        // SQLite has no boolean type, so isRead is stored as 1 or 0 and read back with != 0.
        stmt.bindLong(5, value.isRead() ? 1 : 0);
      }
    };
    this.__insertionAdapterOfTNotify_1 = new EntityInsertionAdapter<TNotify>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `notify` (`id`,`type`,`time`,`data`,`isRead`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TNotify value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getType());
        stmt.bindLong(3, value.getTime());
        if (value.getData() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getData());
        }
        stmt.bindLong(5, value.isRead() ? 1 : 0);
      }
    };
    this.__deletionAdapterOfTNotify = new EntityDeletionOrUpdateAdapter<TNotify>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `notify` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TNotify value) {
        // With a null id the WHERE clause becomes "id = NULL", which is never true, so handle
        // counts 0 rows.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfTNotify = new EntityDeletionOrUpdateAdapter<TNotify>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `notify` SET `id` = ?,`type` = ?,`time` = ?,`data` = ?,`isRead` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TNotify value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getType());
        stmt.bindLong(3, value.getTime());
        if (value.getData() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getData());
        }
        stmt.bindLong(5, value.isRead() ? 1 : 0);
        // Parameter 6 is the WHERE key. It holds the same id as the SET value, so this adapter
        // cannot move a row to a new id.
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM notify WHERE id = ?";
      }
    };
  }

  /**
   * Returns the row id that insertAndReturnId reports. assertNotSuspendingTransaction stops this
   * blocking call from running inside a suspending transaction.
   */
  @Override
  public long insert(final TNotify value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTNotify.insertAndReturnId(value);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<TNotify> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in the same order as values. The whole list shares one transaction, so a row
      // that aborts also undoes the rows inserted before it.
      List<Long> _result = __insertionAdapterOfTNotify.insertAndReturnIdsList(values);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Upsert keyed on id through the REPLACE adapter, all in one transaction.
   */
  @Override
  public List<Long> addOrUpdateList(final List<TNotify> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfTNotify_1.insertAndReturnIdsList(values);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final TNotify value) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted: 0 when no row had that id, otherwise 1.
      _total += __deletionAdapterOfTNotify.handle(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public int delete(final List<TNotify> values) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple adds up the rows deleted across the list, inside one transaction.
      _total += __deletionAdapterOfTNotify.handleMultiple(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public int update(final TNotify value) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // The count is the number of rows whose id matched. A value with no stored row gives 0 and
      // is not inserted.
      _total += __updateAdapterOfTNotify.handle(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public int update(final List<TNotify> values) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfTNotify.handleMultiple(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public List<TNotify> selectByTypesPage(final List<Integer> types, final long maxId, final int count) {
    // Example: types [1, 3] builds "type IN(?,?) AND id < ? ORDER BY id DESC LIMIT ?". That needs
    // 2 + 1 + 1 = 4 arguments: the types bind at 1 and 2, maxId at 3 and count at 4.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM notify WHERE type IN(");
    StringUtil.appendPlaceholders(_stringBuilder, types.size());
    _stringBuilder.append(") AND id < ? ORDER BY id DESC LIMIT ?");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, types.size() + 1 + 1);
    int _argIndex = 1;
    for (Integer _item : types) {
      // A null element binds NULL, and "type IN (NULL)" is never true, so that element matches
      // nothing.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // maxId must bind right after the last type placeholder to match the order in the SQL. If a
    // page ended at id 40, passing 40 returns ids 39 and below.
    _statement.bindLong(_argIndex, maxId);
    _argIndex++;
    _statement.bindLong(_argIndex, count);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so the column order of
      // SELECT * does not matter. getColumnIndexOrThrow throws if a column is missing.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      // The list is presized from the row count so it does not grow while rows are added.
      final List<TNotify> _result = new ArrayList<TNotify>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TNotify _item_1 = new TNotify();
        // getLong cannot report NULL, so the column is tested with isNull first and a NULL id
        // stays null.
        _item_1.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId));
        _item_1.setType(_cursor.getInt(_cursorIndexOfType));
        _item_1.setTime(_cursor.getLong(_cursorIndexOfTime));
        _item_1.setData(_cursor.getString(_cursorIndexOfData));
        _item_1.setRead(_cursor.getInt(_cursorIndexOfIsRead) != 0);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled statement in finally returns both resources,
      // even when a row read throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TNotify selectLastByTypes(final List<Integer> types) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM notify WHERE type IN(");
    StringUtil.appendPlaceholders(_stringBuilder, types.size());
    _stringBuilder.append(") ORDER BY id DESC LIMIT 1");
    final String _sql = _stringBuilder.toString();
    // No LIMIT parameter here, so exactly types.size() arguments are needed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, types.size());
    int _argIndex = 1;
    for (Integer _item : types) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final TNotify _result;
      // moveToFirst is false on an empty result, which is how the method returns null.
      if (_cursor.moveToFirst()) {
        _result = new TNotify();
        _result.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId));
        _result.setType(_cursor.getInt(_cursorIndexOfType));
        _result.setTime(_cursor.getLong(_cursorIndexOfTime));
        _result.setData(_cursor.getString(_cursorIndexOfData));
        _result.setRead(_cursor.getInt(_cursorIndexOfIsRead) != 0);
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
  public TNotify selectById(final long id) {
    // The SQL is fixed, so no builder is needed and the pool is asked for one argument.
    final String _sql = "SELECT * FROM notify WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final TNotify _result;
      if (_cursor.moveToFirst()) {
        _result = new TNotify();
        _result.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId));
        _result.setType(_cursor.getInt(_cursorIndexOfType));
        _result.setTime(_cursor.getLong(_cursorIndexOfTime));
        _result.setData(_cursor.getString(_cursorIndexOfData));
        _result.setRead(_cursor.getInt(_cursorIndexOfIsRead) != 0);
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
  public Long getUnreadNotifyCountByTypes(final List<Integer> types) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // COUNT(*) with no GROUP BY yields one row. For example, three unread rows of type 2 and types
    // [2] give 3.
    _stringBuilder.append("SELECT COUNT(*) FROM notify WHERE isRead = 0 AND type IN(");
    StringUtil.appendPlaceholders(_stringBuilder, types.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, types.size());
    int _argIndex = 1;
    for (Integer _item : types) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      if (_cursor.moveToFirst()) {
        // The count is read from column 0 because COUNT(*) is the only column returned.
        _result = _cursor.isNull(0) ? null : _cursor.getLong(0);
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
  public int markNotifyReadedByTypes(final List<Integer> types) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE notify SET isRead = 1 WHERE isRead = 0 AND type IN(");
    StringUtil.appendPlaceholders(_stringBuilder, types.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The SQL depends on the list length, so a fresh statement is compiled on each call instead of
    // a shared one. Binding happens before the transaction, and only the execution runs inside it.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : types) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows changed.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteNotifyByTypes(final List<Integer> types) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM notify WHERE type IN(");
    StringUtil.appendPlaceholders(_stringBuilder, types.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : types) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      // Returns the number of rows removed; it is 0 when no row has any of the types.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    // Reuses the shared compiled statement; it is rebound on every call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    _argIndex++;
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The release follows endTransaction in finally, so the shared statement is handed back even
      // when the delete throws.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  /**
   * Runs the interface's select-then-delete as one transaction, so the read and the delete commit
   * or roll back together. deleteById opens its own transaction nested inside this one.
   */
  @Override
  public TNotify deleteByIdReturnDeleted(final long id) {
    __db.beginTransaction();
    try {
      // NotifyDao.super reaches the interface's default body, which this class overrides only to
      // add the transaction.
      TNotify _result = NotifyDao.super.deleteByIdReturnDeleted(id);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}

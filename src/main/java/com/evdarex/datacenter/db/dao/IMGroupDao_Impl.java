/*
 * Implements IMGroupDao on a RoomDatabase. The constructor builds one statement adapter per kind
 * of write, each binding a TIMGroup's four columns in a fixed order, and each write method wraps
 * its adapter call in a database transaction. Reads acquire a pooled query and bind their
 * arguments. They then map each cursor row column by column into a new TIMGroup, and close the
 * cursor and release the query in a finally block. The database handle and the adapters are
 * created once and shared by every call.
 */
package com.evdarex.datacenter.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evdarex.datacenter.db.entity.TIMGroup;

import java.util.ArrayList;
import java.util.List;

public final class IMGroupDao_Impl implements IMGroupDao {
  /**
   * Every method goes through this handle, and its transaction methods bracket each write.
   */
  private final RoomDatabase __db;

  /**
   * Plain insert: a row whose key already exists makes the statement abort, which throws and
   * leaves the surrounding transaction unmarked, so it rolls back.
   */
  private final EntityInsertionAdapter<TIMGroup> __insertionAdapterOfTIMGroup;

  /**
   * Insert that resolves a conflict by deleting the existing row and writing the new one. Only
   * addOrUpdateList uses it.
   */
  private final EntityInsertionAdapter<TIMGroup> __insertionAdapterOfTIMGroup_1;

  /**
   * Deletes by the groupId key alone; the other fields of the passed group are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<TIMGroup> __deletionAdapterOfTIMGroup;

  /**
   * Rewrites all four columns of the row whose groupId matches the passed group.
   */
  private final EntityDeletionOrUpdateAdapter<TIMGroup> __updateAdapterOfTIMGroup;

  public IMGroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTIMGroup = new EntityInsertionAdapter<TIMGroup>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `imGroup` (`groupId`,`imId`,`name`,`portrait`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TIMGroup value) {
        if (value.getGroupId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getGroupId());
        }
        if (value.getImId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getPortrait() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPortrait());
        }
      }
    };
    this.__insertionAdapterOfTIMGroup_1 = new EntityInsertionAdapter<TIMGroup>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `imGroup` (`groupId`,`imId`,`name`,`portrait`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TIMGroup value) {
        if (value.getGroupId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getGroupId());
        }
        if (value.getImId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getPortrait() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPortrait());
        }
      }
    };
    this.__deletionAdapterOfTIMGroup = new EntityDeletionOrUpdateAdapter<TIMGroup>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `imGroup` WHERE `groupId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TIMGroup value) {
        // A null groupId binds NULL, and groupId = NULL is never true in SQL, so nothing is
        // deleted and the count is 0.
        if (value.getGroupId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getGroupId());
        }
      }
    };
    this.__updateAdapterOfTIMGroup = new EntityDeletionOrUpdateAdapter<TIMGroup>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `imGroup` SET `groupId` = ?,`imId` = ?,`name` = ?,`portrait` = ? WHERE `groupId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TIMGroup value) {
        if (value.getGroupId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getGroupId());
        }
        if (value.getImId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getPortrait() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPortrait());
        }
        if (value.getGroupId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getGroupId());
        }
      }
    };
  }

  @Override
  public long insert(final TIMGroup value) {
    // Throws if called from inside a suspending Room transaction, where this blocking call is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite gives the new row. If the adapter throws,
      // setTransactionSuccessful is skipped and endTransaction rolls back.
      long _result = __insertionAdapterOfTIMGroup.insertAndReturnId(value);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<TIMGroup> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so one conflicting element aborts the batch and
      // none of the rows stay. Ids come back in list order.
      List<Long> _result = __insertionAdapterOfTIMGroup.insertAndReturnIdsList(values);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(final List<TIMGroup> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Like the list insert, except a conflicting row is replaced instead of failing the batch.
      // If two groups in the list share a groupId, the later one wins.
      List<Long> _result = __insertionAdapterOfTIMGroup_1.insertAndReturnIdsList(values);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final TIMGroup value) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the rows changed by one statement, which is 0 when no row has that groupId.
      // That count is added to the zero-initialised total.
      _total += __deletionAdapterOfTIMGroup.handle(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public int delete(final List<TIMGroup> values) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple runs the statement once per element and sums the counts. For example, three
      // groups of which two are stored gives 2.
      _total += __deletionAdapterOfTIMGroup.handleMultiple(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public int update(final TIMGroup value) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns 0 when no stored row has the group's groupId; no row is inserted in that case.
      _total += __updateAdapterOfTIMGroup.handle(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public int update(final List<TIMGroup> values) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // The counts are summed over the list, and all the updates commit or roll back together.
      _total += __updateAdapterOfTIMGroup.handleMultiple(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public TIMGroup selectByGroupId(final long groupId) {
    final String _sql = "SELECT * FROM imGroup WHERE groupId = ?";
    // Takes a query object from Room's pool with one argument slot; the release in finally returns
    // it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before any row is read. A missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfImId = CursorUtil.getColumnIndexOrThrow(_cursor, "imId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait");
      final TIMGroup _result;
      // Only the first row is read. When nothing matches, the result is null rather than an
      // exception.
      if (_cursor.moveToFirst()) {
        _result = new TIMGroup();
        // groupId is checked with isNull because getLong would turn NULL into 0. The string
        // columns come back as null from the cursor on their own.
        _result.setGroupId(_cursor.isNull(_cursorIndexOfGroupId) ? null : _cursor.getLong(_cursorIndexOfGroupId));
        _result.setImId(_cursor.getString(_cursorIndexOfImId));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setPortrait(_cursor.getString(_cursorIndexOfPortrait));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when mapping throws, so the pooled query
      // is always handed back.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TIMGroup> selectByGroupIds(final List<Long> groupIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM imGroup WHERE groupId IN(");
    // Adds one placeholder per id, so three ids build IN(?,?,?). An empty list builds IN() with no
    // arguments, which SQLite treats as matching nothing.
    StringUtil.appendPlaceholders(_stringBuilder, groupIds.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, groupIds.size());
    int _argIndex = 1;
    // Binds ids left to right from position 1. A null id binds NULL, which an IN list never
    // matches.
    for (Long _item : groupIds) {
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
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfImId = CursorUtil.getColumnIndexOrThrow(_cursor, "imId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait");
      // Rows come back in whatever order SQLite returns, not the order of groupIds. A repeated id
      // still yields its row once, and ids with no row are simply absent.
      final List<TIMGroup> _result = new ArrayList<TIMGroup>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TIMGroup _item_1 = new TIMGroup();
        _item_1.setGroupId(_cursor.isNull(_cursorIndexOfGroupId) ? null : _cursor.getLong(_cursorIndexOfGroupId));
        _item_1.setImId(_cursor.getString(_cursorIndexOfImId));
        _item_1.setName(_cursor.getString(_cursorIndexOfName));
        _item_1.setPortrait(_cursor.getString(_cursorIndexOfPortrait));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TIMGroup selectByIMId(final String imId) {
    final String _sql = "SELECT * FROM imGroup WHERE imId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null imId binds NULL, and imId = NULL matches no row, so the result is then null.
    if (imId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, imId);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfImId = CursorUtil.getColumnIndexOrThrow(_cursor, "imId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait");
      final TIMGroup _result;
      // If more than one row has this imId, only the first one the cursor returns is mapped.
      if (_cursor.moveToFirst()) {
        _result = new TIMGroup();
        _result.setGroupId(_cursor.isNull(_cursorIndexOfGroupId) ? null : _cursor.getLong(_cursorIndexOfGroupId));
        _result.setImId(_cursor.getString(_cursorIndexOfImId));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setPortrait(_cursor.getString(_cursorIndexOfPortrait));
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
  public List<TIMGroup> selectByIMIds(final List<String> imIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM imGroup WHERE imId IN(");
    // Built the same way as the groupId batch, with one ? per string: two ids give IN(?,?).
    StringUtil.appendPlaceholders(_stringBuilder, imIds.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, imIds.size());
    int _argIndex = 1;
    // Ids are bound as text, so a match needs the exact stored imId.
    for (String _item : imIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfImId = CursorUtil.getColumnIndexOrThrow(_cursor, "imId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait");
      // Result order follows the cursor, not imIds, and ids with no stored row add nothing.
      final List<TIMGroup> _result = new ArrayList<TIMGroup>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TIMGroup _item_1 = new TIMGroup();
        _item_1.setGroupId(_cursor.isNull(_cursorIndexOfGroupId) ? null : _cursor.getLong(_cursorIndexOfGroupId));
        _item_1.setImId(_cursor.getString(_cursorIndexOfImId));
        _item_1.setName(_cursor.getString(_cursorIndexOfName));
        _item_1.setPortrait(_cursor.getString(_cursorIndexOfPortrait));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Closed and released in finally, as in the other reads.
      _cursor.close();
      _statement.release();
    }
  }
}

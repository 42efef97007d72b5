/*
 * Room's implementation of RecordDao over the record table. Each write binds a TRecord through a
 * prepared adapter and runs in its own transaction, which commits only when no exception escapes,
 * so a failing batch leaves the table as it was. Reads acquire a pooled query, map the first
 * cursor row onto a new TRecord, and release cursor and query in finally. Every adapter and the
 * shared delete statement are bound to the database passed to the constructor.
 */
package com.evdarex.datacenter.services.download.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evdarex.datacenter.services.download.db.entity.TRecord;

import java.util.ArrayList;
import java.util.List;

public final class RecordDao_Impl implements RecordDao {
  private final RoomDatabase __db;

  /**
   * Plain insert. INSERT OR ABORT makes a clash on the id primary key throw instead of touching
   * the existing row.
   */
  private final EntityInsertionAdapter<TRecord> __insertionAdapterOfTRecord;

  /**
   * Same binding as the plain insert, but with INSERT OR REPLACE: a row with the same id is
   * removed and the new one written. Only addOrUpdateList uses it.
   */
  private final EntityInsertionAdapter<TRecord> __insertionAdapterOfTRecord_1;

  private final EntityDeletionOrUpdateAdapter<TRecord> __deletionAdapterOfTRecord;

  private final EntityDeletionOrUpdateAdapter<TRecord> __updateAdapterOfTRecord;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public RecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTRecord = new EntityInsertionAdapter<TRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite picks the id. For example, a new
        // TRecord with id 0, when the largest id ever used is 7, gets 8, while a record with id 5
        // is written as 5.
        return "INSERT OR ABORT INTO `record` (`id`,`url`,`contentType`,`path`,`time`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TRecord value) {
        stmt.bindLong(1, value.getId());
        // url and path are nullable columns, so a null field is bound as SQL NULL.
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        stmt.bindLong(3, value.getContentType());
        if (value.getPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPath());
        }
        stmt.bindLong(5, value.getTime());
      }
    };
    this.__insertionAdapterOfTRecord_1 = new EntityInsertionAdapter<TRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `record` (`id`,`url`,`contentType`,`path`,`time`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TRecord value) {
        stmt.bindLong(1, value.getId());
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        stmt.bindLong(3, value.getContentType());
        if (value.getPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPath());
        }
        stmt.bindLong(5, value.getTime());
      }
    };
    // Matches on id alone, so the other fields of the passed record play no part.
    this.__deletionAdapterOfTRecord = new EntityDeletionOrUpdateAdapter<TRecord>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `record` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TRecord value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTRecord = new EntityDeletionOrUpdateAdapter<TRecord>(__db) {
      @Override
      public String createQuery() {
        // The id is set to itself and also used in WHERE, so a record whose id has no row updates
        // nothing and handle returns 0. OR ABORT makes a constraint clash throw.
        return "UPDATE OR ABORT `record` SET `id` = ?,`url` = ?,`contentType` = ?,`path` = ?,`time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TRecord value) {
        stmt.bindLong(1, value.getId());
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        stmt.bindLong(3, value.getContentType());
        if (value.getPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPath());
        }
        stmt.bindLong(5, value.getTime());
        // The WHERE parameter, bound to the same id as position 1.
        stmt.bindLong(6, value.getId());
      }
    };
    // One statement reused across deleteById calls. Room hands it out with acquire and takes it
    // back with release.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM record WHERE id = ?";
      }
    };
  }

  @Override
  public long insert(final TRecord value) {
    // Room rejects this blocking call while a suspending transaction is open on the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite assigned, or the given id when it was not 0.
      long _result = __insertionAdapterOfTRecord.insertAndReturnId(value);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<TRecord> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in the order of values. If one row fails, the exception skips
      // setTransactionSuccessful, so the rows already inserted are rolled back.
      List<Long> _result = __insertionAdapterOfTRecord.insertAndReturnIdsList(values);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(final List<TRecord> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // REPLACE keeps any non-zero ids given, so existing records are overwritten rather than
      // duplicated. Records with id 0 still get fresh ids.
      List<Long> _result = __insertionAdapterOfTRecord_1.insertAndReturnIdsList(values);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final TRecord value) {
    __db.assertNotSuspendingTransaction();
    // handle returns the rows affected, so deleting a record whose id has no row adds 0.
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfTRecord.handle(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public int delete(final List<TRecord> values) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple adds up the rows removed for each record. Two records with ids 3 and 9,
      // where only 3 exists, give 1.
      _total += __deletionAdapterOfTRecord.handleMultiple(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public int update(final TRecord value) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns 1 when a row with the record's id exists, otherwise 0.
      _total += __updateAdapterOfTRecord.handle(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public int update(final List<TRecord> values) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // The total is the sum over all records, and the whole batch shares one transaction.
      _total += __updateAdapterOfTRecord.handleMultiple(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public TRecord selectByUrl(final String url) {
    final String _sql = "SELECT * FROM record WHERE url = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null url is bound as NULL, and url = NULL is never true in SQL. So a null url returns
    // null, even when rows with a null url exist.
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread, outside any transaction.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so a missing column throws here rather than filling the
      // wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final TRecord _result;
      // Only the first row is read. The query has no ORDER BY, so with several rows for one url,
      // which one comes first is not fixed.
      if (_cursor.moveToFirst()) {
        _result = new TRecord();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setUrl(_cursor.getString(_cursorIndexOfUrl));
        _result.setContentType(_cursor.getInt(_cursorIndexOfContentType));
        _result.setPath(_cursor.getString(_cursorIndexOfPath));
        _result.setTime(_cursor.getLong(_cursorIndexOfTime));
      } else {
        // No row for the url gives null, not an empty record.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to Room's pool, and both happen even if
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is bound before the transaction starts. The release in finally returns
    // it even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    _argIndex++;
    __db.beginTransaction();
    try {
      // Rows removed: 1 for an existing id and 0 otherwise, since id is the primary key.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }
}

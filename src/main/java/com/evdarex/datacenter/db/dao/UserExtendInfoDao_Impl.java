/*
 * Implements UserExtendInfoDao over a RoomDatabase for a table keyed by userId. Writes bind each
 * entity through one of four adapters inside a transaction. Reads bind their arguments into a
 * pooled RoomSQLiteQuery and copy the cursor columns into new TUserExtendInfo objects. The
 * attributes and tags fields pass through a shared Converters instance: they become strings when
 * bound and are rebuilt when read. Every cursor and pooled query is released in a finally block.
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

import com.evdarex.datacenter.db.Converters;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;

import java.util.ArrayList;
import java.util.List;

public final class UserExtendInfoDao_Impl implements UserExtendInfoDao {
  private final RoomDatabase __db;

  /**
   * Plain insert. With "OR ABORT", a duplicate userId makes the call throw and roll back its
   * transaction.
   */
  private final EntityInsertionAdapter<TUserExtendInfo> __insertionAdapterOfTUserExtendInfo;

  /**
   * "OR REPLACE" variant: a row with an existing userId replaces the stored one. Only
   * addOrUpdateList uses it.
   */
  private final EntityInsertionAdapter<TUserExtendInfo> __insertionAdapterOfTUserExtendInfo_1;

  /**
   * Deletes by userId alone; the other fields of the passed entity are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<TUserExtendInfo> __deletionAdapterOfTUserExtendInfo;

  /**
   * Rewrites every column of the row with a matching userId. The userId is bound twice, once as a
   * SET value and once as the WHERE key.
   */
  private final EntityDeletionOrUpdateAdapter<TUserExtendInfo> __updateAdapterOfTUserExtendInfo;

  /**
   * One Converters instance serves every adapter and read. Its from methods run when binding and
   * its to methods when reading, so the two directions must agree on the stored string.
   */
  private final Converters __converters = new Converters();

  public UserExtendInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTUserExtendInfo = new EntityInsertionAdapter<TUserExtendInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `userExtendInfo` (`userId`,`province`,`city`,`hometown`,`attributes`,`tags`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserExtendInfo value) {
        // getUserId returns a boxed Long, so a null is bound as NULL rather than unboxed into
        // bindLong.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getUserId());
        }
        // bindString does not accept null, so each absent string field is bound as NULL.
        if (value.getProvince() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProvince());
        }
        if (value.getCity() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCity());
        }
        if (value.getHometown() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHometown());
        }
        // The long array is turned into a string before binding; a null from the converter is
        // stored as NULL.
        final String _tmpAttributes = __converters.fromLongArray(value.getAttributes());
        if (_tmpAttributes == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmpAttributes);
        }
        // Tags follow the same path, turned into a string through fromStringList before binding.
        final String _tmpTags = __converters.fromStringList(value.getTags());
        if (_tmpTags == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmpTags);
        }
      }
    };
    this.__insertionAdapterOfTUserExtendInfo_1 = new EntityInsertionAdapter<TUserExtendInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `userExtendInfo` (`userId`,`province`,`city`,`hometown`,`attributes`,`tags`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserExtendInfo value) {
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getUserId());
        }
        if (value.getProvince() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProvince());
        }
        if (value.getCity() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCity());
        }
        if (value.getHometown() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHometown());
        }
        final String _tmpAttributes = __converters.fromLongArray(value.getAttributes());
        if (_tmpAttributes == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmpAttributes);
        }
        final String _tmpTags = __converters.fromStringList(value.getTags());
        if (_tmpTags == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmpTags);
        }
      }
    };
    this.__deletionAdapterOfTUserExtendInfo = new EntityDeletionOrUpdateAdapter<TUserExtendInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `userExtendInfo` WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserExtendInfo value) {
        // With a null userId the WHERE clause becomes "userId = NULL", which matches no row, so
        // the delete counts 0.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getUserId());
        }
      }
    };
    this.__updateAdapterOfTUserExtendInfo = new EntityDeletionOrUpdateAdapter<TUserExtendInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `userExtendInfo` SET `userId` = ?,`province` = ?,`city` = ?,`hometown` = ?,`attributes` = ?,`tags` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUserExtendInfo value) {
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getUserId());
        }
        if (value.getProvince() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProvince());
        }
        if (value.getCity() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCity());
        }
        if (value.getHometown() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getHometown());
        }
        final String _tmpAttributes = __converters.fromLongArray(value.getAttributes());
        if (_tmpAttributes == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmpAttributes);
        }
        final String _tmpTags = __converters.fromStringList(value.getTags());
        if (_tmpTags == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmpTags);
        }
        // Parameter 7 is the WHERE key. It holds the same userId as the SET value, so an update
        // never changes the key.
        if (value.getUserId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getUserId());
        }
      }
    };
  }

  @Override
  public long insert(final TUserExtendInfo value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the new row. A failure leaves the transaction
      // unmarked, so nothing is committed.
      long _result = __insertionAdapterOfTUserExtendInfo.insertAndReturnId(value);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<TUserExtendInfo> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in input order. The list shares one transaction, so one aborting row undoes
      // the whole batch.
      List<Long> _result = __insertionAdapterOfTUserExtendInfo.insertAndReturnIdsList(values);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(final List<TUserExtendInfo> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Upsert keyed on userId through the REPLACE adapter, in one transaction.
      List<Long> _result = __insertionAdapterOfTUserExtendInfo_1.insertAndReturnIdsList(values);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final TUserExtendInfo value) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, 0 when the userId has no row.
      _total += __deletionAdapterOfTUserExtendInfo.handle(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public int delete(final List<TUserExtendInfo> values) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple adds up the rows deleted across the list, inside one transaction.
      _total += __deletionAdapterOfTUserExtendInfo.handleMultiple(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public int update(final TUserExtendInfo value) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // The count is the number of rows whose userId matched; an unmatched value is not inserted.
      _total += __updateAdapterOfTUserExtendInfo.handle(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public int update(final List<TUserExtendInfo> values) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // The counts for every element are summed, and all the updates commit together.
      _total += __updateAdapterOfTUserExtendInfo.handleMultiple(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public TUserExtendInfo selectByUserId(final long userId) {
    final String _sql = "SELECT * FROM userExtendInfo WHERE userId = ?";
    // The SQL is fixed, so the pool is asked for one argument and no builder is needed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the order of SELECT * does not matter; a missing column
      // throws.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfHometown = CursorUtil.getColumnIndexOrThrow(_cursor, "hometown");
      final int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "attributes");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final TUserExtendInfo _result;
      // Only the first row is read, and an empty result returns null.
      if (_cursor.moveToFirst()) {
        _result = new TUserExtendInfo();
        // getLong cannot report NULL, so isNull is tested first to keep a NULL userId as null.
        _result.setUserId(_cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getLong(_cursorIndexOfUserId));
        _result.setProvince(_cursor.getString(_cursorIndexOfProvince));
        _result.setCity(_cursor.getString(_cursorIndexOfCity));
        _result.setHometown(_cursor.getString(_cursorIndexOfHometown));
        // The stored strings go back through toLongArray and toStringList, the reverse of the
        // converters used when binding.
        _result.setAttributes(__converters.toLongArray(_cursor.getString(_cursorIndexOfAttributes)));
        _result.setTags(__converters.toStringList(_cursor.getString(_cursorIndexOfTags)));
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
  public List<TUserExtendInfo> selectByUserIds(final List<Long> userIds) {
    // Example: userIds [7, 9] builds "userId IN(?,?)", and 7 and 9 bind at positions 1 and 2.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM userExtendInfo WHERE userId IN(");
    StringUtil.appendPlaceholders(_stringBuilder, userIds.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, userIds.size());
    int _argIndex = 1;
    for (Long _item : userIds) {
      // A null element binds NULL, which never matches in an IN list.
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
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfHometown = CursorUtil.getColumnIndexOrThrow(_cursor, "hometown");
      final int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "attributes");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      // Presized from the row count; each row becomes a new object in cursor order.
      final List<TUserExtendInfo> _result = new ArrayList<TUserExtendInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TUserExtendInfo _item_1 = new TUserExtendInfo();
        _item_1.setUserId(_cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getLong(_cursorIndexOfUserId));
        _item_1.setProvince(_cursor.getString(_cursorIndexOfProvince));
        _item_1.setCity(_cursor.getString(_cursorIndexOfCity));
        _item_1.setHometown(_cursor.getString(_cursorIndexOfHometown));
        _item_1.setAttributes(__converters.toLongArray(_cursor.getString(_cursorIndexOfAttributes)));
        _item_1.setTags(__converters.toStringList(_cursor.getString(_cursorIndexOfTags)));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally happens even when converting a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}

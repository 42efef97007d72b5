/*
 * Stores and reads conversation rows in a Room database. Four statement adapters are built once in
 * the constructor, and each turns a TConversation into bound SQL for insert, insert-or-replace,
 * delete or update. Every write method asserts it is not inside a suspending transaction, then
 * wraps one adapter call in its own transaction. isVideoTipClosed is written as an integer and
 * read back as a boolean, while selectById maps at most one row into a new entity.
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

import com.evdarex.datacenter.db.entity.TConversation;

import java.util.List;

public final class ConversationDao_Impl implements ConversationDao {
  private final RoomDatabase __db;

  /**
   * Used by both insert overloads; with OR ABORT, a row that breaks a table constraint makes the
   * statement fail instead of overwriting existing data.
   */
  private final EntityInsertionAdapter<TConversation> __insertionAdapterOfTConversation;

  /**
   * Used only by addOrUpdateList; OR REPLACE lets a conflicting existing row be replaced by the
   * new one.
   */
  private final EntityInsertionAdapter<TConversation> __insertionAdapterOfTConversation_1;

  /**
   * Deletes by conversationId alone, so the entity's other fields play no part in which row is
   * removed.
   */
  private final EntityDeletionOrUpdateAdapter<TConversation> __deletionAdapterOfTConversation;

  private final EntityDeletionOrUpdateAdapter<TConversation> __updateAdapterOfTConversation;

  public ConversationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTConversation = new EntityInsertionAdapter<TConversation>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `conversation` (`conversationId`,`isVideoTipClosed`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TConversation value) {
        if (value.getConversationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getConversationId());
        }
        final int _tmp;
        // SQLite has no boolean column type, so true is bound as 1 and false as 0.
        _tmp = value.isVideoTipClosed() ? 1 : 0;
        stmt.bindLong(2, _tmp);
      }
    };
    this.__insertionAdapterOfTConversation_1 = new EntityInsertionAdapter<TConversation>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `conversation` (`conversationId`,`isVideoTipClosed`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TConversation value) {
        if (value.getConversationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getConversationId());
        }
        final int _tmp;
        _tmp = value.isVideoTipClosed() ? 1 : 0;
        stmt.bindLong(2, _tmp);
      }
    };
    this.__deletionAdapterOfTConversation = new EntityDeletionOrUpdateAdapter<TConversation>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `conversation` WHERE `conversationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TConversation value) {
        if (value.getConversationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getConversationId());
        }
      }
    };
    this.__updateAdapterOfTConversation = new EntityDeletionOrUpdateAdapter<TConversation>(__db) {
      @Override
      public String createQuery() {
        // conversationId appears twice, once in SET and once as the WHERE key, so bind fills three
        // parameters and the key is rewritten with its own value.
        return "UPDATE OR ABORT `conversation` SET `conversationId` = ?,`isVideoTipClosed` = ? WHERE `conversationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TConversation value) {
        if (value.getConversationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getConversationId());
        }
        final int _tmp;
        _tmp = value.isVideoTipClosed() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        // Parameter 3 is the WHERE key; a null id binds NULL, and `= NULL` matches no row, so the
        // update changes nothing.
        if (value.getConversationId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getConversationId());
        }
      }
    };
  }

  @Override
  public long insert(TConversation item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Marking the transaction successful only after the insert returns means an exception skips
      // it, and endTransaction in the finally block then rolls back.
      long _result = __insertionAdapterOfTConversation.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(List<TConversation> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction, so one failing item rolls back every
      // earlier insert in the batch.
      List<Long> _result = __insertionAdapterOfTConversation.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(List<TConversation> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per item in list order, including for items that replaced an existing
      // row.
      List<Long> _result = __insertionAdapterOfTConversation_1.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(TConversation item) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows the delete affected, which is 0 when no row has that
      // conversationId.
      _total +=__deletionAdapterOfTConversation.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(List<TConversation> items) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple runs the statement for each item and sums the affected rows, e.g. three
      // items with one missing row give 2.
      _total +=__deletionAdapterOfTConversation.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(TConversation item) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // The count is 0 when no stored row has the entity's conversationId.
      _total +=__updateAdapterOfTConversation.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(List<TConversation> items) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfTConversation.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public TConversation selectById(String roomId) {
    final String _sql = "SELECT * FROM conversation WHERE conversation.conversationId =(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null roomId binds NULL, which equals nothing in SQL, so the query finds no row and the
    // method returns null.
    if (roomId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomId);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied into memory and no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws if the result lacks the column, so the query must return both conversationId and
      // isVideoTipClosed.
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
      final int _cursorIndexOfIsVideoTipClosed = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideoTipClosed");
      final TConversation _result;
      // Only the first row is read; any further rows are ignored, and an empty result yields null.
      if(_cursor.moveToFirst()) {
        _result = new TConversation();
        final String _tmpConversationId;
        _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
        _result.setConversationId(_tmpConversationId);
        final boolean _tmpIsVideoTipClosed;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsVideoTipClosed);
        // Any nonzero stored value reads as true, e.g. 1 becomes true and 0 becomes false.
        _tmpIsVideoTipClosed = _tmp != 0;
        _result.setVideoTipClosed(_tmpIsVideoTipClosed);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled statement in finally frees both even when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}

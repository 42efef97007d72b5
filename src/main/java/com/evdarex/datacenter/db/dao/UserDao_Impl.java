/*
 * Implements UserDao on top of Room, turning TUser objects into rows of the `user` table and back.
 * The constructor builds four statement adapters once, and they share the same database. Two are
 * inserts: one aborts on a conflict and one replaces the conflicting row. One deletes by userId
 * and one updates by userId. Each write method wraps exactly one adapter call in its own
 * transaction. The two select methods bind ids into a pooled RoomSQLiteQuery, read the cursor
 * column by column into new TUser objects, and close the cursor and release the query when done.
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

import com.evdarex.datacenter.db.entity.TUser;

import java.util.ArrayList;
import java.util.List;

public final class UserDao_Impl implements UserDao {
  /**
   * Database shared by all four adapters and both queries; every write method opens and ends a
   * transaction on it around a single adapter call.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter with OR ABORT, used by both insert overloads; a constraint conflict makes the
   * statement fail with an exception instead of touching the existing row.
   */
  private final EntityInsertionAdapter<TUser> __insertionAdapterOfTUser;

  /**
   * Insert adapter with OR REPLACE, used only by addOrUpdateList; on a constraint conflict SQLite
   * deletes the clashing row and inserts this one in its place.
   */
  private final EntityInsertionAdapter<TUser> __insertionAdapterOfTUser_1;

  /**
   * Deletes rows by userId alone; no other field of the passed TUser is read.
   */
  private final EntityDeletionOrUpdateAdapter<TUser> __deletionAdapterOfTUser;

  /**
   * Rewrites every column of the row matched by userId; conflicts abort the statement.
   */
  private final EntityDeletionOrUpdateAdapter<TUser> __updateAdapterOfTUser;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTUser = new EntityInsertionAdapter<TUser>(__db) {
      @Override
      public String createQuery() {
        // The 17 column names here must stay in the same order as the bind indices 1 to 17 below;
        // adding a field to TUser means changing this list and the bind method together.
        return "INSERT OR ABORT INTO `user` (`userId`,`nickName`,`chatNo`,`portrait`,`gender`,`sign`,`region`,`birthday`,`job`,`star`,`remark`,`level`,`charmLvl`,`vip`,`isCertified`,`isCharged`,`isRealPerson`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUser value) {
        // userId is bound with no null check, unlike the optional text and number columns below.
        stmt.bindLong(1, value.getUserId());
        // Each optional text field is bound as SQL NULL when absent, so the column stays NULL
        // instead of holding an empty or placeholder string.
        if (value.getNickName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNickName());
        }
        if (value.getChatNo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChatNo());
        }
        if (value.getPortrait() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPortrait());
        }
        // gender, level and charmLvl are bound directly with no null branch, so the row always
        // gets a number for them.
        stmt.bindLong(5, value.getGender());
        if (value.getSign() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSign());
        }
        if (value.getRegion() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRegion());
        }
        // birthday, star and vip are optional numbers; binding NULL rather than 0 lets the select
        // methods give back null instead of a zero that looks like real data.
        if (value.getBirthday() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getBirthday());
        }
        if (value.getJob() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getJob());
        }
        if (value.getStar() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getStar());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRemark());
        }
        stmt.bindLong(12, value.getLevel());
        stmt.bindLong(13, value.getCharmLvl());
        if (value.getVip() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getVip());
        }
        // SQLite has no boolean type, so each flag is stored as 1 or 0; reading treats any nonzero
        // value as true, for example a stored 1 becomes isCertified = true.
        final int _tmp;
        _tmp = value.getIsCertified() ? 1 : 0;
        stmt.bindLong(15, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getIsCharged() ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getIsRealPerson() ? 1 : 0;
        stmt.bindLong(17, _tmp_2);
      }
    };
    // Same binding as the ABORT adapter above; only the conflict clause in the SQL differs, so a
    // change to one bind method must be copied to the other.
    this.__insertionAdapterOfTUser_1 = new EntityInsertionAdapter<TUser>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `user` (`userId`,`nickName`,`chatNo`,`portrait`,`gender`,`sign`,`region`,`birthday`,`job`,`star`,`remark`,`level`,`charmLvl`,`vip`,`isCertified`,`isCharged`,`isRealPerson`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUser value) {
        stmt.bindLong(1, value.getUserId());
        if (value.getNickName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNickName());
        }
        if (value.getChatNo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChatNo());
        }
        if (value.getPortrait() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPortrait());
        }
        stmt.bindLong(5, value.getGender());
        if (value.getSign() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSign());
        }
        if (value.getRegion() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRegion());
        }
        if (value.getBirthday() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getBirthday());
        }
        if (value.getJob() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getJob());
        }
        if (value.getStar() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getStar());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRemark());
        }
        stmt.bindLong(12, value.getLevel());
        stmt.bindLong(13, value.getCharmLvl());
        if (value.getVip() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getVip());
        }
        final int _tmp;
        _tmp = value.getIsCertified() ? 1 : 0;
        stmt.bindLong(15, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getIsCharged() ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getIsRealPerson() ? 1 : 0;
        stmt.bindLong(17, _tmp_2);
      }
    };
    this.__deletionAdapterOfTUser = new EntityDeletionOrUpdateAdapter<TUser>(__db) {
      @Override
      public String createQuery() {
        // Only the key is used, so a TUser holding just the right userId is enough to delete the
        // stored row.
        return "DELETE FROM `user` WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUser value) {
        stmt.bindLong(1, value.getUserId());
      }
    };
    this.__updateAdapterOfTUser = new EntityDeletionOrUpdateAdapter<TUser>(__db) {
      @Override
      public String createQuery() {
        // 18 placeholders: the 17 SET values in column order, followed by the WHERE key.
        return "UPDATE OR ABORT `user` SET `userId` = ?,`nickName` = ?,`chatNo` = ?,`portrait` = ?,`gender` = ?,`sign` = ?,`region` = ?,`birthday` = ?,`job` = ?,`star` = ?,`remark` = ?,`level` = ?,`charmLvl` = ?,`vip` = ?,`isCertified` = ?,`isCharged` = ?,`isRealPerson` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TUser value) {
        stmt.bindLong(1, value.getUserId());
        if (value.getNickName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getNickName());
        }
        if (value.getChatNo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChatNo());
        }
        if (value.getPortrait() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPortrait());
        }
        stmt.bindLong(5, value.getGender());
        if (value.getSign() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSign());
        }
        if (value.getRegion() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRegion());
        }
        if (value.getBirthday() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getBirthday());
        }
        if (value.getJob() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getJob());
        }
        if (value.getStar() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getStar());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRemark());
        }
        stmt.bindLong(12, value.getLevel());
        stmt.bindLong(13, value.getCharmLvl());
        if (value.getVip() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getVip());
        }
        final int _tmp;
        _tmp = value.getIsCertified() ? 1 : 0;
        stmt.bindLong(15, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getIsCharged() ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getIsRealPerson() ? 1 : 0;
        stmt.bindLong(17, _tmp_2);
        // The 18th parameter is the WHERE key and comes from the same getUserId as parameter 1, so
        // the row is found by the object's userId and that key is rewritten with its own value.
        stmt.bindLong(18, value.getUserId());
      }
    };
  }

  @Override
  public long insert(final TUser value) {
    // Fails at once if this is called while a suspending transaction is active on this database,
    // rather than running the blocking write inside it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // If the insert throws, setTransactionSuccessful is skipped, so endTransaction in the finally
    // block rolls the transaction back and the exception propagates.
    try {
      long _result = __insertionAdapterOfTUser.insertAndReturnId(value);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<TUser> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in under one transaction, so one conflicting row aborts the batch and the
      // rollback discards the rows already inserted; on success the ids come back in the list's
      // order.
      List<Long> _result = __insertionAdapterOfTUser.insertAndReturnIdsList(values);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addOrUpdateList(final List<TUser> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each row either inserts fresh or replaces the row it conflicts with, all in one
      // transaction; returns one row id per input element in order.
      List<Long> _result = __insertionAdapterOfTUser_1.insertAndReturnIdsList(values);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final TUser value) {
    __db.assertNotSuspendingTransaction();
    // Starts at 0 so that a rolled-back or no-match call never reports a positive count; handle
    // adds the number of rows the DELETE actually removed.
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns 0 when no row has this userId, so a missing user is reported by the count and not
      // by an exception.
      _total += __deletionAdapterOfTUser.handle(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public int delete(final List<TUser> values) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per element and sums the counts, for example 3 users
      // of which 2 exist gives 2.
      _total += __deletionAdapterOfTUser.handleMultiple(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public int update(final TUser value) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns 1 when a row with this userId existed and 0 when none did; an update never inserts
      // a missing user.
      _total += __updateAdapterOfTUser.handle(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public int update(final List<TUser> values) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Sums the per-element update counts; the elements are all committed together, or all rolled
      // back if any of them throws.
      _total += __updateAdapterOfTUser.handleMultiple(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  @Override
  public TUser selectByUserId(final long userId) {
    // Takes a pooled query object sized for one argument; it must be released in the finally block
    // below so the pool can reuse it.
    final String _sql = "SELECT * FROM user WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    // The cursor is used as SQLite returns it, without being copied first, and no cancellation
    // signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are found once before any row is read; a missing column throws here
      // instead of giving wrong values later.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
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
      final TUser _result;
      // Only the first row is read; when no user has this id the method returns null, which
      // callers must check.
      if(_cursor.moveToFirst()) {
        _result = new TUser();
        _result.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _result.setNickName(_cursor.getString(_cursorIndexOfNickName));
        _result.setChatNo(_cursor.getString(_cursorIndexOfChatNo));
        _result.setPortrait(_cursor.getString(_cursorIndexOfPortrait));
        _result.setGender(_cursor.getInt(_cursorIndexOfGender));
        _result.setSign(_cursor.getString(_cursorIndexOfSign));
        _result.setRegion(_cursor.getString(_cursorIndexOfRegion));
        // getLong cannot report a NULL column, so isNull is tested first to keep a missing
        // birthday as null instead of 0.
        final Long _tmpBirthday;
        if (_cursor.isNull(_cursorIndexOfBirthday)) {
          _tmpBirthday = null;
        } else {
          _tmpBirthday = _cursor.getLong(_cursorIndexOfBirthday);
        }
        _result.setBirthday(_tmpBirthday);
        _result.setJob(_cursor.getString(_cursorIndexOfJob));
        // Same null guard as birthday, so a NULL star comes back as null instead of 0.
        final Integer _tmpStar;
        if (_cursor.isNull(_cursorIndexOfStar)) {
          _tmpStar = null;
        } else {
          _tmpStar = _cursor.getInt(_cursorIndexOfStar);
        }
        _result.setStar(_tmpStar);
        _result.setRemark(_cursor.getString(_cursorIndexOfRemark));
        _result.setLevel(_cursor.getInt(_cursorIndexOfLevel));
        _result.setCharmLvl(_cursor.getInt(_cursorIndexOfCharmLvl));
        // Same null guard for vip: a NULL column gives null and any stored number, including 0, is
        // kept as is.
        final Integer _tmpVip;
        if (_cursor.isNull(_cursorIndexOfVip)) {
          _tmpVip = null;
        } else {
          _tmpVip = _cursor.getInt(_cursorIndexOfVip);
        }
        _result.setVip(_tmpVip);
        final boolean _tmpIsCertified;
        // Any nonzero stored value counts as true, which matches the 1 or 0 written by the
        // adapters.
        _tmpIsCertified = _cursor.getInt(_cursorIndexOfIsCertified) != 0;
        _result.setIsCertified(_tmpIsCertified);
        final boolean _tmpIsCharged;
        _tmpIsCharged = _cursor.getInt(_cursorIndexOfIsCharged) != 0;
        _result.setIsCharged(_tmpIsCharged);
        final boolean _tmpIsRealPerson;
        _tmpIsRealPerson = _cursor.getInt(_cursorIndexOfIsRealPerson) != 0;
        _result.setIsRealPerson(_tmpIsRealPerson);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, and both happen even when
      // reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TUser> selectByUserIds(final List<Long> userIds) {
    // Builds the IN list with one placeholder per id, for example 3 ids give "SELECT * FROM user
    // WHERE user.userId  IN(?,?,?)".
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM user WHERE user.userId  IN(");
    final int _inputSize = userIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the number of ids, because the SQL has no other parameters.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : userIds) {
      // A null id is bound as SQL NULL; NULL never equals a stored key, so that slot matches no
      // row.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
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
      // Sized to the row count so the list does not grow while rows are added.
      final List<TUser> _result = new ArrayList<TUser>(_cursor.getCount());
      // Rows come back in the order SQLite returns them, not in the order of userIds; ids with no
      // stored row are left out, and a repeated id still yields its row once.
      while(_cursor.moveToNext()) {
        final TUser _item_1;
        _item_1 = new TUser();
        _item_1.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _item_1.setNickName(_cursor.getString(_cursorIndexOfNickName));
        _item_1.setChatNo(_cursor.getString(_cursorIndexOfChatNo));
        _item_1.setPortrait(_cursor.getString(_cursorIndexOfPortrait));
        _item_1.setGender(_cursor.getInt(_cursorIndexOfGender));
        _item_1.setSign(_cursor.getString(_cursorIndexOfSign));
        _item_1.setRegion(_cursor.getString(_cursorIndexOfRegion));
        final Long _tmpBirthday;
        if (_cursor.isNull(_cursorIndexOfBirthday)) {
          _tmpBirthday = null;
        } else {
          _tmpBirthday = _cursor.getLong(_cursorIndexOfBirthday);
        }
        _item_1.setBirthday(_tmpBirthday);
        _item_1.setJob(_cursor.getString(_cursorIndexOfJob));
        final Integer _tmpStar;
        if (_cursor.isNull(_cursorIndexOfStar)) {
          _tmpStar = null;
        } else {
          _tmpStar = _cursor.getInt(_cursorIndexOfStar);
        }
        _item_1.setStar(_tmpStar);
        _item_1.setRemark(_cursor.getString(_cursorIndexOfRemark));
        _item_1.setLevel(_cursor.getInt(_cursorIndexOfLevel));
        _item_1.setCharmLvl(_cursor.getInt(_cursorIndexOfCharmLvl));
        final Integer _tmpVip;
        if (_cursor.isNull(_cursorIndexOfVip)) {
          _tmpVip = null;
        } else {
          _tmpVip = _cursor.getInt(_cursorIndexOfVip);
        }
        _item_1.setVip(_tmpVip);
        final boolean _tmpIsCertified;
        _tmpIsCertified = _cursor.getInt(_cursorIndexOfIsCertified) != 0;
        _item_1.setIsCertified(_tmpIsCertified);
        final boolean _tmpIsCharged;
        _tmpIsCharged = _cursor.getInt(_cursorIndexOfIsCharged) != 0;
        _item_1.setIsCharged(_tmpIsCharged);
        final boolean _tmpIsRealPerson;
        _tmpIsRealPerson = _cursor.getInt(_cursorIndexOfIsRealPerson) != 0;
        _item_1.setIsRealPerson(_tmpIsRealPerson);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Runs on both normal return and exception, so neither the cursor nor the pooled query is
      // kept after the method ends.
      _cursor.close();
      _statement.release();
    }
  }
}

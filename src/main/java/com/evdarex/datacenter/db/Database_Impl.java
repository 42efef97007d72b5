/*
 * Implements Database for Room by building the SQLite open helper that creates, upgrades, checks
 * and opens the per-user file, and by handing out one DAO object of each kind. A new file goes
 * through createAllTables and then the callbacks' onCreate; an older file goes through the
 * migrations given to the builder and is then checked by onValidateSchema; every open ends in
 * onOpen. Table names appear in create, drop, the invalidation tracker and clearAllTables, and
 * column lists in create and validate, so a change to an entity has to reach each of these places
 * together.
 */
package com.evdarex.datacenter.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.evdarex.datacenter.db.dao.BlacklistDao;
import com.evdarex.datacenter.db.dao.BlacklistDao_Impl;
import com.evdarex.datacenter.db.dao.ConversationDao;
import com.evdarex.datacenter.db.dao.ConversationDao_Impl;
import com.evdarex.datacenter.db.dao.IMGroupDao;
import com.evdarex.datacenter.db.dao.IMGroupDao_Impl;
import com.evdarex.datacenter.db.dao.InteractiveDao;
import com.evdarex.datacenter.db.dao.InteractiveDao_Impl;
import com.evdarex.datacenter.db.dao.NotifyDao;
import com.evdarex.datacenter.db.dao.NotifyDao_Impl;
import com.evdarex.datacenter.db.dao.UserDao;
import com.evdarex.datacenter.db.dao.UserDao_Impl;
import com.evdarex.datacenter.db.dao.UserDressInfoDao;
import com.evdarex.datacenter.db.dao.UserDressInfoDao_Impl;
import com.evdarex.datacenter.db.dao.UserDressInfoLogDao;
import com.evdarex.datacenter.db.dao.UserDressInfoLogDao_Impl;
import com.evdarex.datacenter.db.dao.UserExtendInfoDao;
import com.evdarex.datacenter.db.dao.UserExtendInfoDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class Database_Impl extends Database {
  /**
   * Each DAO is made on first request and kept; volatile lets the unlocked read in its getter see
   * an object that another thread finished building.
   */
  private volatile UserDao _userDao;

  private volatile BlacklistDao _blacklistDao;

  private volatile ConversationDao _conversationDao;

  private volatile UserDressInfoDao _userDressInfoDao;

  private volatile UserDressInfoLogDao _userDressInfoLogDao;

  private volatile UserExtendInfoDao _userExtendInfoDao;

  private volatile IMGroupDao _imGroupDao;

  private volatile InteractiveDao _interactiveDao;

  private volatile NotifyDao _notifyDao;

  /**
   * Written into the room master table when the tables are created; on each open RoomOpenHelper
   * compares the stored value with this one, passed here as both the current and the legacy hash,
   * and throws when neither matches.
   */
  private static final String IDENTITY_HASH = "1c4911625cdebcc5f1d278e68dd11645";

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 10 must equal the version in the Database annotation; a file at a
    // lower version is brought up through the migration path found in the configuration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs on a file with no tables yet; IF NOT EXISTS lets it repeat without failing on a
        // table already there. These column lists are the ones onValidateSchema expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`userId` INTEGER NOT NULL, `nickName` TEXT, `chatNo` TEXT, `portrait` TEXT, `gender` INTEGER NOT NULL, `sign` TEXT, `region` TEXT, `birthday` INTEGER, `job` TEXT, `star` INTEGER, `remark` TEXT, `level` INTEGER NOT NULL, `charmLvl` INTEGER NOT NULL, `vip` INTEGER, `isCertified` INTEGER NOT NULL, `isCharged` INTEGER NOT NULL, `isRealPerson` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `blacklist` (`userId` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `conversation` (`conversationId` TEXT NOT NULL, `isVideoTipClosed` INTEGER NOT NULL, PRIMARY KEY(`conversationId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `userDressInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `dressType` INTEGER NOT NULL, `dressId` INTEGER NOT NULL, `dressEndTime` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `userDressInfoLog` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `dressType` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `userExtendInfo` (`userId` INTEGER NOT NULL, `province` TEXT, `city` TEXT, `hometown` TEXT, `attributes` TEXT, `tags` TEXT, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `imGroup` (`groupId` INTEGER NOT NULL, `imId` TEXT, `name` TEXT, `portrait` TEXT, PRIMARY KEY(`groupId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `interactive` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `time` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `momentId` INTEGER, `interactiveId` INTEGER, `srcId` INTEGER)");
        // Unlike the other autoincrement keys, notify.id is not declared NOT NULL, which is why
        // its validation entry reads "id INTEGER 0 1".
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notify` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` INTEGER NOT NULL, `time` INTEGER NOT NULL, `data` TEXT, `isRead` INTEGER NOT NULL)");
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops every entity table but keeps the master table; each registered callback then gets
        // onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `user`");
        _db.execSQL("DROP TABLE IF EXISTS `blacklist`");
        _db.execSQL("DROP TABLE IF EXISTS `conversation`");
        _db.execSQL("DROP TABLE IF EXISTS `userDressInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `userDressInfoLog`");
        _db.execSQL("DROP TABLE IF EXISTS `userExtendInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `imGroup`");
        _db.execSQL("DROP TABLE IF EXISTS `interactive`");
        _db.execSQL("DROP TABLE IF EXISTS `notify`");
        // mCallbacks is null when the builder was given no callbacks, so each loop over it is
        // guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables on a new file, so callbacks see the finished schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the opened connection for RoomDatabase and starts the invalidation tracker on it,
        // both before the callbacks run, so a callback sees a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Each table must match its entity column for column, whether it was created here or
      // reached through the migrations.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        RoomOpenHelper.ValidationResult _result;
        // Tables are checked in order and the first mismatch is returned at once; its message
        // names that table and gives the expected and the found columns.
        _result = validateTable(_db, "user", "userId INTEGER 1 1", "nickName TEXT 0 0", "chatNo TEXT 0 0", "portrait TEXT 0 0", "gender INTEGER 1 0", "sign TEXT 0 0", "region TEXT 0 0", "birthday INTEGER 0 0", "job TEXT 0 0", "star INTEGER 0 0", "remark TEXT 0 0", "level INTEGER 1 0", "charmLvl INTEGER 1 0", "vip INTEGER 0 0", "isCertified INTEGER 1 0", "isCharged INTEGER 1 0", "isRealPerson INTEGER 1 0");
        if (!_result.isValid) {
          return _result;
        }
        _result = validateTable(_db, "blacklist", "userId INTEGER 1 1");
        if (!_result.isValid) {
          return _result;
        }
        _result = validateTable(_db, "conversation", "conversationId TEXT 1 1", "isVideoTipClosed INTEGER 1 0");
        if (!_result.isValid) {
          return _result;
        }
        _result = validateTable(_db, "userDressInfo", "id INTEGER 1 1", "userId INTEGER 1 0", "dressType INTEGER 1 0", "dressId INTEGER 1 0", "dressEndTime INTEGER 1 0");
        if (!_result.isValid) {
          return _result;
        }
        _result = validateTable(_db, "userDressInfoLog", "id INTEGER 1 1", "userId INTEGER 1 0", "dressType INTEGER 1 0");
        if (!_result.isValid) {
          return _result;
        }
        _result = validateTable(_db, "userExtendInfo", "userId INTEGER 1 1", "province TEXT 0 0", "city TEXT 0 0", "hometown TEXT 0 0", "attributes TEXT 0 0", "tags TEXT 0 0");
        if (!_result.isValid) {
          return _result;
        }
        _result = validateTable(_db, "imGroup", "groupId INTEGER 1 1", "imId TEXT 0 0", "name TEXT 0 0", "portrait TEXT 0 0");
        if (!_result.isValid) {
          return _result;
        }
        _result = validateTable(_db, "interactive", "id INTEGER 1 1", "type INTEGER 1 0", "time INTEGER 1 0", "isRead INTEGER 1 0", "userId INTEGER 1 0", "momentId INTEGER 0 0", "interactiveId INTEGER 0 0", "srcId INTEGER 0 0");
        if (!_result.isValid) {
          return _result;
        }
        _result = validateTable(_db, "notify", "id INTEGER 0 1", "type INTEGER 1 0", "time INTEGER 1 0", "data TEXT 0 0", "isRead INTEGER 1 0");
        if (!_result.isValid) {
          return _result;
        }
        // Reaching here, _result is the valid result of the last table, notify.
        return _result;
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The file name is the one given to the Room builder, so each name opens its own file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  // Each column is "name TYPE notNull primaryKeyPosition".
  private static RoomOpenHelper.ValidationResult validateTable(SupportSQLiteDatabase _db, String _table, String... _columns) {
    // Example: "userId INTEGER 1 1" becomes column userId of type INTEGER, not null, first
    // primary-key column; "nickName TEXT 0 0" is nullable and outside the key. Each entry must
    // split on single spaces into exactly four parts, and the expected table lists no foreign keys
    // or indices.
    final HashMap<String, TableInfo.Column> _map = new HashMap<String, TableInfo.Column>(_columns.length);
    for (String _column : _columns) {
      final String[] _parts = _column.split(" ");
      _map.put(_parts[0], new TableInfo.Column(_parts[0], _parts[1], _parts[2].equals("1"), Integer.parseInt(_parts[3]), null, TableInfo.CREATED_FROM_ENTITY));
    }
    final TableInfo _info = new TableInfo(_table, _map, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
    // Reads what the file holds now; a missing table reads as having no columns and so fails the
    // comparison.
    final TableInfo _existing = TableInfo.read(_db, _table);
    if (!_info.equals(_existing)) {
      return new RoomOpenHelper.ValidationResult(false, _table + "(" + _table + ").\n"
          + " Expected:\n" + _info + "\n"
          + " Found:\n" + _existing);
    }
    return new RoomOpenHelper.ValidationResult(true, null);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables and no views, so only the nine entity tables are watched, and a write to
    // one of them notifies that table's observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user","blacklist","conversation","userDressInfo","userDressInfoLog","userExtendInfo","imGroup","interactive","notify");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries, since
    // the deletes and VACUUM below can take a while.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All nine deletes commit together, or none does when one throws, because
      // setTransactionSuccessful is then never reached.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `blacklist`");
      _db.execSQL("DELETE FROM `conversation`");
      _db.execSQL("DELETE FROM `userDressInfo`");
      _db.execSQL("DELETE FROM `userDressInfoLog`");
      _db.execSQL("DELETE FROM `userExtendInfo`");
      _db.execSQL("DELETE FROM `imGroup`");
      _db.execSQL("DELETE FROM `interactive`");
      _db.execSQL("DELETE FROM `notify`");
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not the deletes succeeded: the transaction ends first, then a full WAL
      // checkpoint moves the changed pages into the main file.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so when the caller had its own transaction open
      // the file is not shrunk.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserDao userDao() {
    // Double-checked locking: the unlocked read serves every call after the first, and the locked
    // recheck stops two threads that both saw null from making two UserDao_Impl objects. The other
    // getters follow the same pattern.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          // The DAO is built around this database object; a database opened later by
          // BaseDatabaseHelper has its own DAOs.
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public BlacklistDao blacklistDao() {
    if (_blacklistDao != null) {
      return _blacklistDao;
    } else {
      synchronized(this) {
        if(_blacklistDao == null) {
          _blacklistDao = new BlacklistDao_Impl(this);
        }
        return _blacklistDao;
      }
    }
  }

  @Override
  public ConversationDao conversationDao() {
    if (_conversationDao != null) {
      return _conversationDao;
    } else {
      synchronized(this) {
        if(_conversationDao == null) {
          _conversationDao = new ConversationDao_Impl(this);
        }
        return _conversationDao;
      }
    }
  }

  @Override
  public UserDressInfoDao userDressInfoDao() {
    if (_userDressInfoDao != null) {
      return _userDressInfoDao;
    } else {
      synchronized(this) {
        if(_userDressInfoDao == null) {
          _userDressInfoDao = new UserDressInfoDao_Impl(this);
        }
        return _userDressInfoDao;
      }
    }
  }

  @Override
  public UserDressInfoLogDao userDressInfoLogDao() {
    if (_userDressInfoLogDao != null) {
      return _userDressInfoLogDao;
    } else {
      synchronized(this) {
        if(_userDressInfoLogDao == null) {
          _userDressInfoLogDao = new UserDressInfoLogDao_Impl(this);
        }
        return _userDressInfoLogDao;
      }
    }
  }

  @Override
  public UserExtendInfoDao userExtendInfoDao() {
    if (_userExtendInfoDao != null) {
      return _userExtendInfoDao;
    } else {
      synchronized(this) {
        if(_userExtendInfoDao == null) {
          _userExtendInfoDao = new UserExtendInfoDao_Impl(this);
        }
        return _userExtendInfoDao;
      }
    }
  }

  @Override
  public IMGroupDao imGroupDao() {
    if (_imGroupDao != null) {
      return _imGroupDao;
    } else {
      synchronized(this) {
        if(_imGroupDao == null) {
          _imGroupDao = new IMGroupDao_Impl(this);
        }
        return _imGroupDao;
      }
    }
  }

  @Override
  public InteractiveDao interactiveDao() {
    if (_interactiveDao != null) {
      return _interactiveDao;
    } else {
      synchronized(this) {
        if(_interactiveDao == null) {
          _interactiveDao = new InteractiveDao_Impl(this);
        }
        return _interactiveDao;
      }
    }
  }

  @Override
  public NotifyDao notifyDao() {
    if (_notifyDao != null) {
      return _notifyDao;
    } else {
      synchronized(this) {
        if(_notifyDao == null) {
          _notifyDao = new NotifyDao_Impl(this);
        }
        // Like the other getters, returns the one NotifyDao_Impl of this database, made on the
        // first call.
        return _notifyDao;
      }
    }
  }
}

/*
 * Declares the per-user Room database: the nine entity classes become its tables, and each
 * abstract getter returns the DAO for one of them. Database_Impl fills in the getters and the
 * schema.
 */
package com.evdarex.datacenter.db;

import androidx.room.RoomDatabase;

import com.evdarex.datacenter.db.dao.BlacklistDao;
import com.evdarex.datacenter.db.dao.ConversationDao;
import com.evdarex.datacenter.db.dao.IMGroupDao;
import com.evdarex.datacenter.db.dao.InteractiveDao;
import com.evdarex.datacenter.db.dao.NotifyDao;
import com.evdarex.datacenter.db.dao.UserDao;
import com.evdarex.datacenter.db.dao.UserDressInfoDao;
import com.evdarex.datacenter.db.dao.UserDressInfoLogDao;
import com.evdarex.datacenter.db.dao.UserExtendInfoDao;
import com.evdarex.datacenter.db.entity.TBlacklist;
import com.evdarex.datacenter.db.entity.TConversation;
import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.db.entity.TInteractive;
import com.evdarex.datacenter.db.entity.TNotify;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserDressInfo;
import com.evdarex.datacenter.db.entity.TUserDressInfoLog;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;

/**
 * The per-user database. Version 10 is the one the migrations in DatabaseHelper end at.
 */
@androidx.room.Database(entities = {TUser.class, TBlacklist.class, TConversation.class, TUserDressInfo.class,
        TUserDressInfoLog.class, TUserExtendInfo.class, TIMGroup.class, TInteractive.class, TNotify.class}, version = 10)
public abstract class Database extends RoomDatabase {
    // Each getter returns the same object on every call to one database object; BaseDatabaseHelper
    // builds a new database for each file it opens, so that file gets new DAOs.
    public abstract UserDao userDao();

    public abstract BlacklistDao blacklistDao();

    public abstract ConversationDao conversationDao();

    public abstract UserDressInfoDao userDressInfoDao();

    public abstract UserDressInfoLogDao userDressInfoLogDao();

    public abstract UserExtendInfoDao userExtendInfoDao();

    public abstract IMGroupDao imGroupDao();

    public abstract InteractiveDao interactiveDao();

    // notify rows have a nullable autoincrement id, so SQLite assigns the key when an inserted
    // row's id is null.
    public abstract NotifyDao notifyDao();
}

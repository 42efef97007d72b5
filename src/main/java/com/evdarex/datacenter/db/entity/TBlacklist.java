/*
 * Maps the blacklist table. Each row holds only a userId, which is also the primary key, so a
 * userId appears at most once.
 */
package com.evdarex.datacenter.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "blacklist")
public class TBlacklist {
    @PrimaryKey
    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}

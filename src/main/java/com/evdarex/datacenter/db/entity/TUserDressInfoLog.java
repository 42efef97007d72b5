/*
 * Room entity for userDressInfoLog, each row pairing a user id with a dress type code.
 */
package com.evdarex.datacenter.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "userDressInfoLog")
public class TUserDressInfoLog {
    @PrimaryKey(autoGenerate = true)
    private long id;
    private long userId;
    private int dressType;

    public TUserDressInfoLog() {
    }

    public TUserDressInfoLog(long userId, int dressType) {
        this.userId = userId;
        this.dressType = dressType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getDressType() {
        return dressType;
    }

    public void setDressType(int dressType) {
        this.dressType = dressType;
    }
}

/*
 * Room entity for the interactive table: each row records one interaction with a type code, a
 * time, a read flag and the ids of the user and related items.
 */
package com.evdarex.datacenter.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "interactive")
public class TInteractive {
    @PrimaryKey(autoGenerate = true)
    private long id;
    private int type;
    private long time;
    private boolean isRead;
    private long userId;
    /**
     * momentId, interactiveId and srcId are boxed, so each can be stored as null when a record has
     * no such link.
     */
    private Long momentId;
    private Long interactiveId;
    private Long srcId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        this.isRead = read;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Long getMomentId() {
        return momentId;
    }

    public void setMomentId(Long momentId) {
        this.momentId = momentId;
    }

    public Long getInteractiveId() {
        return interactiveId;
    }

    public void setInteractiveId(Long interactiveId) {
        this.interactiveId = interactiveId;
    }

    public Long getSrcId() {
        return srcId;
    }

    public void setSrcId(Long srcId) {
        this.srcId = srcId;
    }
}

/*
 * Room entity mapped to the record table, with one private field per column and a getter and
 * setter for each so Room can read and fill it.
 */
package com.evdarex.datacenter.services.download.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A finished download: the file of url, stored at path relative to the download directory.
 */
@Entity(tableName = "record")
public class TRecord {
    /**
     * Left at 0 on a new record, the DAO's nullif turns it into NULL and SQLite assigns the id.
     * The DAO's insert returns that id but does not set it on this object.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    private String url;
    private int contentType;
    private String path;
    private long time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}

/*
 * A music list row that subclasses the library MusicBean. It overrides each getter to return its
 * own fields and adds the open flag, which marks the playing entry.
 */
package com.evdarex.sliao.ui.room.model.beans;

import com.evdarex.datacenter.http.modules.base.user.music.beans.ListBean;

/**
 * A row of the room music list: a saved music and whether it is the one playing.
 */
public class RoomMusicBeans extends ListBean.MusicBean {
    /**
     * Defaults to false, so a new row is not marked as playing until setOpen(true).
     */
    private boolean open;
    private long id;
    private String name;
    private String singer;
    private String url;
    private int duration;

    /**
     * This override and the others below read only this class's fields, so values held by the
     * parent MusicBean are never returned by these getters.
     */
    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}

/*
 * A system notice message carrying only text content on top of the inherited id and time.
 */
package com.evdarex.sliao.ui.room.model.beans;

public class RoomMessageSystemNoticeBean extends RoomMessageBaseBean {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

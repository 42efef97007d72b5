/*
 * Room entity for the conversation table, one row per conversation id, holding a single
 * per-conversation flag about whether the video tip was closed.
 */
package com.evdarex.datacenter.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "conversation")
public class TConversation {
    /**
     * Room requires a String primary key to be marked non-null; the id is the only key, so
     * inserting the same id twice collides with the existing row.
     */
    @PrimaryKey
    @NonNull
    private String conversationId;
    private boolean isVideoTipClosed;

    public TConversation() {
    }

    public TConversation(@NonNull String conversationId, boolean isVideoTipClosed) {
        this.conversationId = conversationId;
        this.isVideoTipClosed = isVideoTipClosed;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public boolean isVideoTipClosed() {
        return isVideoTipClosed;
    }

    public void setVideoTipClosed(boolean videoTipClosed) {
        this.isVideoTipClosed = videoTipClosed;
    }
}

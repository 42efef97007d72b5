/*
 * Room data-access interface that looks up one conversation row by its conversationId, passed in
 * as roomId.
 */
package com.evdarex.datacenter.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.evdarex.datacenter.db.entity.TConversation;

@Dao
public interface ConversationDao extends BaseDao<TConversation> {
    @Query("SELECT * FROM conversation WHERE conversation.conversationId =(:roomId)")
    TConversation selectById(String roomId);
}

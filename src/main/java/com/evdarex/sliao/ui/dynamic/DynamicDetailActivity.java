/*
 * Activity with handler methods for moment deletion, moment likes, and comment and reply creation
 * and deletion. Each method has an empty body, and none carries a @Subscribe annotation in this
 * class.
 */
package com.evdarex.sliao.ui.dynamic;

import androidx.appcompat.app.AppCompatActivity;
import com.evdarex.datacenter.event.CommentCreatedEvent;
import com.evdarex.datacenter.event.CommentDeletedEvent;
import com.evdarex.datacenter.event.MomentDeletedEvent;
import com.evdarex.datacenter.event.MomentLikeEvent;
import com.evdarex.datacenter.event.ReplyCreatedEvent;
import com.evdarex.datacenter.event.ReplyDeletedEvent;

public class DynamicDetailActivity extends AppCompatActivity {
    /**
     * These take the same event types as DynamicListHelper's subscribers, which patch the list.
     * Here the bodies do nothing.
     */
    public void onMomentDeleted(MomentDeletedEvent event) {
    }

    public void onMomentLike(MomentLikeEvent event) {
    }

    public void onCommentCreated(CommentCreatedEvent event) {
    }

    public void onCommentDeleted(CommentDeletedEvent event) {
    }

    public void onReplyCreated(ReplyCreatedEvent event) {
    }

    public void onReplyDeleted(ReplyDeletedEvent event) {
    }
}

/*
 * Immutable event for a newly created reply, carrying the reply detail bean and the ids of its
 * moment and comment. toReplyId is a boxed Long, so unlike the other two ids it may be null.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean;

public class ReplyCreatedEvent {
    private final long momentId;
    private final long commentId;
    private final Long toReplyId;
    private final DetailBean reply;

    public ReplyCreatedEvent(long momentId, long commentId, Long toReplyId, DetailBean reply) {
        this.momentId = momentId;
        this.commentId = commentId;
        this.toReplyId = toReplyId;
        this.reply = reply;
    }

    public long getMomentId() {
        return momentId;
    }

    public long getCommentId() {
        return commentId;
    }

    public Long getToReplyId() {
        return toReplyId;
    }

    public DetailBean getReply() {
        return reply;
    }
}

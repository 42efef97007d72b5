/*
 * Immutable event naming a deleted reply by the ids of its moment, its comment and the reply
 * itself, so subscribers can walk down to it.
 */
package com.evdarex.datacenter.event;

public class ReplyDeletedEvent {
    private final long momentId;
    private final long commentId;
    private final long replyId;

    public ReplyDeletedEvent(long momentId, long commentId, long replyId) {
        this.momentId = momentId;
        this.commentId = commentId;
        this.replyId = replyId;
    }

    public long getMomentId() {
        return momentId;
    }

    public long getCommentId() {
        return commentId;
    }

    public long getReplyId() {
        return replyId;
    }
}

/*
 * Immutable event naming a deleted comment by its id and the id of the moment that held it.
 */
package com.evdarex.datacenter.event;

public class CommentDeletedEvent {
    private final long momentId;
    private final long commentId;

    public CommentDeletedEvent(long momentId, long commentId) {
        this.momentId = momentId;
        this.commentId = commentId;
    }

    public long getMomentId() {
        return momentId;
    }

    public long getCommentId() {
        return commentId;
    }
}

/*
 * Immutable event carrying a newly created comment bean together with the id of the moment it
 * belongs to, so subscribers can find that moment.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.MomentCommentAndReplyListBean;

public class CommentCreatedEvent {
    private final long momentId;
    private final MomentCommentAndReplyListBean.CommentBean comment;

    public CommentCreatedEvent(long momentId, MomentCommentAndReplyListBean.CommentBean comment) {
        this.momentId = momentId;
        this.comment = comment;
    }

    public long getMomentId() {
        return momentId;
    }

    public MomentCommentAndReplyListBean.CommentBean getComment() {
        return comment;
    }
}

/*
 * Response for comment creation, holding the new comment's id.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans;

public class CreateBean
{
    private long commentId;

    public long getCommentId()
    {
        return commentId;
    }
}

/*
 * Groups each comment with its replies. The outer list holds one entry per comment, and each entry
 * pairs a comment detail with a list of reply details.
 */
package com.evdarex.datacenter.repository.beans;

import java.util.List;

public class MomentCommentAndReplyListBean
{
    private List<CommentBean> comments;

    public void setComments(List<CommentBean> comments)
    {
        this.comments = comments;
    }

    public List<CommentBean> getComments()
    {
        return comments;
    }

    public static class CommentBean
    {
        /**
         * Two different classes named DetailBean are used here, one from the comment package and
         * one from the reply package. Both are therefore written with full package names instead
         * of being imported.
         */
        private com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean comment;
        private List<com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean> replies;

        public void setComment(com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean comment)
        {
            this.comment = comment;
        }

        public com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean getComment()
        {
            return comment;
        }

        public void setReplies(List<com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean> replies)
        {
            this.replies = replies;
        }

        public List<com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean> getReplies()
        {
            return replies;
        }
    }
}

/*
 * BaseNotify envelope whose payload identifies a reply by three ids (content, comment and reply)
 * plus a user. Each id is a primitive long that reads zero when absent, and the user reads null.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class InteractiveReplyCommentNotify extends BaseNotify<InteractiveReplyCommentNotify.Data> {
    public static class Data {
        private long contentId;
        private long commentId;
        private long replyId;
        private TUser user;

        public long getContentId() {
            return contentId;
        }

        public long getCommentId() {
            return commentId;
        }

        public long getReplyId() {
            return replyId;
        }

        public TUser getUser() {
            return user;
        }
    }
}

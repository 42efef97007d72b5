/*
 * BaseNotify envelope whose payload names a content id, a comment id and a user. The two ids are
 * primitives, so they read zero when absent, while the user reads null.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class InteractiveCommentNotify extends BaseNotify<InteractiveCommentNotify.Data> {
    public static class Data {
        private long contentId;
        private long commentId;
        private TUser user;

        public long getContentId() {
            return contentId;
        }

        public long getCommentId() {
            return commentId;
        }

        public TUser getUser() {
            return user;
        }
    }
}

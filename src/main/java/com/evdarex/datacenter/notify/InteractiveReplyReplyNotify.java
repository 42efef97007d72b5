/*
 * BaseNotify envelope whose payload holds a content id, a reply id, a source reply id and a user.
 * The three ids are primitive longs reading zero when absent, while the user reads null.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class InteractiveReplyReplyNotify extends BaseNotify<InteractiveReplyReplyNotify.Data> {
    public static class Data {
        private long contentId;
        private long replyId;
        private long srcReplyId;
        private TUser user;

        public long getContentId() {
            return contentId;
        }

        public long getReplyId() {
            return replyId;
        }

        public long getSrcReplyId() {
            return srcReplyId;
        }

        public TUser getUser() {
            return user;
        }
    }
}

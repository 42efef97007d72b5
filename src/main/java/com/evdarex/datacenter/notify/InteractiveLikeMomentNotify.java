/*
 * BaseNotify envelope whose payload holds a content id and a user; the id reads zero and the user
 * null when absent.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class InteractiveLikeMomentNotify extends BaseNotify<InteractiveLikeMomentNotify.Data> {
    public static class Data {
        private long contentId;
        private TUser user;

        public long getContentId() {
            return contentId;
        }

        public TUser getUser() {
            return user;
        }
    }
}

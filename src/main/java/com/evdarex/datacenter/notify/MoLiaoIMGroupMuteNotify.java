/*
 * A notification whose payload pairs a long user value with a muted flag. A payload whose setters
 * are never called reads as user 0 and not muted.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoIMGroupMuteNotify extends BaseNotify<MoLiaoIMGroupMuteNotify.Data> {

    public static class Data {
        private long user;
        private boolean isMuted;

        public void setUser(long user) {
            this.user = user;
        }

        public long getUser() {
            return user;
        }

        public void setMuted(boolean isMuted) {
            this.isMuted = isMuted;
        }

        public boolean isMuted() {
            return isMuted;
        }
    }
}

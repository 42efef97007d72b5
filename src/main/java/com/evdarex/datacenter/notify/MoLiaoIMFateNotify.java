/*
 * A notification whose payload type, the nested class passed to BaseNotify as its type argument,
 * carries a single flag saying whether a user-detail task is completed.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoIMFateNotify extends BaseNotify<MoLiaoIMFateNotify.MoLiaoIMFateData> {
    public static class MoLiaoIMFateData {
        private boolean isUserDetailTaskCompleted;

        public boolean isUserDetailTaskCompleted() {
            return isUserDetailTaskCompleted;
        }

        public void setUserDetailTaskCompleted(boolean userDetailTaskCompleted) {
            this.isUserDetailTaskCompleted = userDetailTaskCompleted;
        }
    }
}

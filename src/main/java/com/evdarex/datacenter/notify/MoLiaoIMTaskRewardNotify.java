/*
 * A notification whose payload, passed to BaseNotify as its type argument, reports a task reward:
 * an int coin id, a long reward amount, and completion flags for the real-person and novice tasks.
 * The fields start at 0 and false, so a payload whose setters are never called reads as reward 0
 * with neither task completed.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoIMTaskRewardNotify extends BaseNotify<MoLiaoIMTaskRewardNotify.MoLiaoIMTaskRewardData> {
    public static class MoLiaoIMTaskRewardData {
        private int coinId;

        private long reward;

        private boolean isRealPersonTaskCompleted;

        private boolean isNoviceTaskCompleted;

        public int getCoinId() {
            return coinId;
        }

        public void setCoinId(int coinId) {
            this.coinId = coinId;
        }

        public long getReward() {
            return reward;
        }

        public void setReward(long reward) {
            this.reward = reward;
        }

        public boolean isRealPersonTaskCompleted() {
            return isRealPersonTaskCompleted;
        }

        public void setRealPersonTaskCompleted(boolean realPersonTaskCompleted) {
            isRealPersonTaskCompleted = realPersonTaskCompleted;
        }

        public boolean isNoviceTaskCompleted() {
            return isNoviceTaskCompleted;
        }

        public void setNoviceTaskCompleted(boolean noviceTaskCompleted) {
            isNoviceTaskCompleted = noviceTaskCompleted;
        }
    }
}

/*
 * Task-progress response. DataBean carries summary text, three float money values, a completion
 * flag and a list of TaskProgress items, each with an int task id, a name, reward text and a
 * completion flag. getType returns DataBean.class, since the nested list's element type is
 * declared on its field.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

public class TaskProgressEntity extends BaseEntity<TaskProgressEntity.DataBean> {
    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {

        private String content;
        /**
         * coin, coinSum and extractMoney are separate floats; nothing here derives one from
         * another or checks that coin stays within coinSum.
         */
        private float coin;
        private float coinSum;
        private float extractMoney;
        private boolean taskComplete;
        private List<TaskProgress> taskProgress;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public float getCoin() {
            return coin;
        }

        public void setCoin(float coin) {
            this.coin = coin;
        }

        public float getCoinSum() {
            return coinSum;
        }

        public void setCoinSum(float coinSum) {
            this.coinSum = coinSum;
        }

        public float getExtractMoney() {
            return extractMoney;
        }

        public void setExtractMoney(float extractMoney) {
            this.extractMoney = extractMoney;
        }

        /**
         * The overall flag is stored on its own and is not computed from the items' isComplete
         * values, so the two can disagree.
         */
        public boolean isTaskComplete() {
            return taskComplete;
        }

        public void setTaskComplete(boolean taskComplete) {
            this.taskComplete = taskComplete;
        }

        public List<TaskProgress> getTaskProgress() {
            return taskProgress;
        }

        public void setTaskProgress(List<TaskProgress> taskProgress) {
            this.taskProgress = taskProgress;
        }

        public static class TaskProgress {
            private String name;
            /**
             * reward is text, unlike the float amounts above, so it cannot be used in arithmetic
             * without parsing.
             */
            private String reward;
            private int taskId;
            private boolean isComplete;

            /**
             * taskId is an int identifier, and this class does not check that it is unique within
             * the list.
             */
            public int getTaskId() {
                return taskId;
            }

            public void setTaskId(int taskId) {
                this.taskId = taskId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getReward() {
                return reward;
            }

            public void setReward(String reward) {
                this.reward = reward;
            }

            public boolean isComplete() {
                return isComplete;
            }

            public void setComplete(boolean complete) {
                isComplete = complete;
            }
        }
    }
}

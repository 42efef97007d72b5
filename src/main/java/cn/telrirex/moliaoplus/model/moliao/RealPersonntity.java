/*
 * Response carrying a single DataBean with a task name and a float reward; getType returns
 * DataBean.class directly, since a non-generic payload needs no TypeToken.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;

public class RealPersonntity extends BaseEntity<RealPersonntity.DataBean> {
    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {
        private String taskName;
        private float taskReward;

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public float getTaskReward() {
            return taskReward;
        }

        public void setTaskReward(float taskReward) {
            this.taskReward = taskReward;
        }
    }
}

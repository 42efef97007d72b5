/*
 * Response wrapper whose data is a single object carrying a task name and a float reward.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;

public class AlbumEntity extends BaseEntity<AlbumEntity.DataBean> {
    /**
     * A plain Class is enough here because DataBean has no generic parameters, so BaseEntity's
     * parser binds straight to it.
     */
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

/*
 * Response wrapper whose data carries a task name and a float reward. BaseEntity parses it into
 * DataBean through the plain class returned from getType.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;

public class BindPhoneEntity extends BaseEntity<BindPhoneEntity.DataBean> {
    @Override
    public Type getType() {
        return DataBean.class;
    }


    /**
     * Both fields stay at null and 0.0 until they are set or filled from the payload.
     */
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

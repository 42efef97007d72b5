/*
 * Response wrapper whose data is one object carrying a real name, an id number, and a task name
 * with its float reward. getType hands BaseEntity the DataBean class to parse into.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;

public class AuthEntity extends BaseEntity<AuthEntity.DataBean> {
    @Override
    public Type getType() {
        return DataBean.class;
    }

    /**
     * Fields start at null or 0.0 and each is read and replaced on its own. Nothing here checks
     * the format of the name or the id number.
     */
    public static class DataBean {
        private String realname;
        private String idNo;
        private String taskName;
        private float taskReward;

        public String getIdNo() {
            return idNo;
        }

        public String getRealname() {
            return realname;
        }

        public String getTaskName() {
            return taskName;
        }

        public float getTaskReward() {
            return taskReward;
        }

        public void setIdNo(String idNo) {
            this.idNo = idNo;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public void setTaskReward(float taskReward) {
            this.taskReward = taskReward;
        }
    }
}

/*
 * Response whose single DataBean holds a task name and a float reward, along with an int mediaId,
 * a voice URL and an int status code. getType returns DataBean.class for this non-generic payload.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;

public class UpdataVoiceEntity extends BaseEntity<UpdataVoiceEntity.DataBean> {
    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {
        private String taskName;
        private int mediaId;
        private String voiceUrl;
        /**
         * taskReward is a float, so fractional rewards are kept but are subject to float rounding.
         */
        private float taskReward;
        /**
         * status is a raw int code with no meaning assigned here, and it stays 0 when unset.
         */
        private int status;

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public int getMediaId() {
            return mediaId;
        }

        public void setMediaId(int mediaId) {
            this.mediaId = mediaId;
        }

        public String getVoiceUrl() {
            return voiceUrl;
        }

        public void setVoiceUrl(String voiceUrl) {
            this.voiceUrl = voiceUrl;
        }

        public float getTaskReward() {
            return taskReward;
        }

        public void setTaskReward(float taskReward) {
            this.taskReward = taskReward;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}

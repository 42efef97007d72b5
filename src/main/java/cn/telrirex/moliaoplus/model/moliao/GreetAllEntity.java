/*
 * Models a set of greetings with a current count and a maximum count. Each greeting in the list
 * carries its text or a voice clip URL with its duration, an owner id, an approval status, an id,
 * create and update times, and a selection flag. The payload is one DataBean that wraps the list,
 * so getType returns its class.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

public class GreetAllEntity extends BaseEntity<GreetAllEntity.DataBean> {

    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {

        /**
         * Nothing here ties currentCount to maxCount or to the list size; both values are stored
         * as received.
         */
        private int currentCount;
        private List<Dio> list;
        private int maxCount;

        public int getCurrentCount() {
            return currentCount;
        }

        public List<Dio> getList() {
            return list;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public void setCurrentCount(int currentCount) {
            this.currentCount = currentCount;
        }

        public void setList(List<Dio> list) {
            this.list = list;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public static class Dio {
            private String greetingContent;
            private long userId;
            /**
             * Kept as a raw int, and this class gives no meaning to particular values.
             */
            private int approvalStatus;
            /**
             * Declared int, so values above 2147483647 cannot be held.
             */
            private int id;
            private String updateTime;
            private String createTime;

            /**
             * Null when the payload omits it, unlike the primitive fields, which fall back to 0.
             */
            private String voiceUrl;

            public int getVoiceDuration() {
                return voiceDuration;
            }

            public void setVoiceDuration(int voiceDuration) {
                this.voiceDuration = voiceDuration;
            }

            /**
             * Primitive int, so it reads 0 when the payload omits it.
             */
            private int voiceDuration;

            public String getVoiceUrl() {
                return voiceUrl;
            }

            public void setVoiceUrl(String voiceUrl) {
                this.voiceUrl = voiceUrl;
            }

            public boolean isSelect() {
                return isSelect;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }

            /**
             * Private, false by default, and changed through setSelect. Name-based binding would
             * read the key isSelect.
             */
            private boolean isSelect;

            public String getGreetingContent() {
                return greetingContent;
            }

            public long getUserId() {
                return userId;
            }

            public int getApprovalStatus() {
                return approvalStatus;
            }

            public int getId() {
                return id;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setGreetingContent(String greetingContent) {
                this.greetingContent = greetingContent;
            }

            public void setUserId(long userId) {
                this.userId = userId;
            }

            public void setApprovalStatus(int approvalStatus) {
                this.approvalStatus = approvalStatus;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }
        }
    }

}

/*
 * Response carrying one activity record: its content text, begin and end times as unparsed
 * strings, and a boolean status. getType returns DataBean.class because the payload is a single
 * object.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;

public class ShowActivityEntity extends BaseEntity<ShowActivityEntity.DataBean> {
    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {
        private String activityContent;
        /**
         * Begin and end times stay as strings; nothing here parses them or checks that the begin
         * time comes before the end time.
         */
        private String beginTime;
        private String endTime;
        private boolean status;

        public String getActivityContent() {
            return activityContent;
        }

        public void setActivityContent(String activityContent) {
            this.activityContent = activityContent;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }
    }
}

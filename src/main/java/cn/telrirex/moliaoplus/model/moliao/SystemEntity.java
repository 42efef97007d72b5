/*
 * Holds system notices as one DataBean whose records give each notice's time and content as
 * strings. getType returns the DataBean class, matching the single-object type argument.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class SystemEntity extends BaseEntity<SystemEntity.DataBean> {
    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {
        private List<Records> records;

        public List<Records> getRecords() {
            return records;
        }

        public static class Records {
            private String noticeTime;
            private String content;

            public String getNoticeTime() {
                return noticeTime;
            }

            public String getContent() {
                return content;
            }

        }
    }
}

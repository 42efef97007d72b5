/*
 * Holds a list of official notices, each with a time, a title, content and a web page URL. getType
 * returns the List<DataBean> type that matches the class's type argument.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class OfficialEntity extends BaseEntity<List<OfficialEntity.DataBean>> {
    @Override
    public Type getType() {
        // The anonymous TypeToken subclass keeps the element type of List<DataBean>, which
        // List.class alone would lose to erasure.
        return new TypeToken<List<DataBean>>() {}.getType();
    }

    public static class DataBean {
        private String noticeTime;
        private String content;
        private String h5Url;
        private String title;

        public String getNoticeTime() {
            return noticeTime;
        }

        public String getContent() {
            return content;
        }

        public String getH5Url() {
            return h5Url;
        }

        public String getTitle() {
            return title;
        }

    }
}

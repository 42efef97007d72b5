/*
 * Models a list of banners, each with an id, an image URL, an h5Url and a title. Because the
 * payload is List<DataBean>, getType returns a TypeToken-built type rather than a class literal.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class MyBannerListEntity extends BaseEntity<List<MyBannerListEntity.DataBean>> {

    public static class DataBean {
        private int id;
        private String adverImageUrl;
        private String h5Url;
        private String title;

        public String getAdverImageUrl() {
            return this.adverImageUrl;
        }

        public String getH5Url() {
            return this.h5Url;
        }

        public int getId() {
            return this.id;
        }

        public String getTitle() {
            return this.title;
        }

        public void setAdverImageUrl(String adverImageUrl) {
            this.adverImageUrl = adverImageUrl;
        }

        public void setH5Url(String h5Url) {
            this.h5Url = h5Url;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    @Override
    public Type getType() {
        // The anonymous subclass keeps List<DataBean> available at runtime, which erasure would
        // otherwise drop.
        return new TypeToken<List<DataBean>>() {
        }.getType();
    }

}

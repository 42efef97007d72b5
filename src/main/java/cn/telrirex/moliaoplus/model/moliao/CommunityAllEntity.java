/*
 * Response wrapper whose data is a list of community posts. Each post has its id, author id,
 * avatar, nickname, text, release time, type, media URLs, online state and two flags. getType
 * returns a TypeToken for List<DataBean> so elements parse as DataBean. The post class is
 * Serializable, so a post can be written with Java serialization as long as its field values are
 * serializable at run time.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class CommunityAllEntity extends BaseEntity<List<CommunityAllEntity.DataBean>> {
    @Override
    public Type getType() {
        return new TypeToken<List<DataBean>>() {}.getType();
    }

    public static class DataBean implements Serializable {

        private long id;
        private long userId;
        private String avatarUrl;
        private String content;
        private String releaseTime;
        private boolean accostFlag;
        private String nickName;
        private int type;
        private String videoUrls;
        private int onlineState;
        private String videoScreenshotUrls;
        /**
         * Defaults to false; only setGone or an isGone key in the payload changes it.
         */
        private boolean isGone;
        /**
         * Declared as List, so Java serialization of a post succeeds only when the runtime list is
         * itself serializable, as the ArrayList Gson builds is.
         */
        private List<String> urls;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getContent() {
            return content;
        }

        /**
         * getCover returns videoScreenshotUrls and getVideo returns videoUrls. JSON keys must
         * match these field names, not the accessor names.
         */
        public String getCover() {
            return videoScreenshotUrls;
        }

        public long getId() {
            return id;
        }

        /**
         * String forms of the numeric ids, e.g. id 77 gives "77"; an id that was never set gives
         * "0".
         */
        public String getIds() {
            return String.valueOf(id);
        }

        public String getNickName() {
            return nickName;
        }

        public int getOnlineState() {
            return onlineState;
        }

        public String getReleaseTime() {
            return releaseTime;
        }

        public int getType() {
            return type;
        }

        public List<String> getUrls() {
            return urls;
        }

        public long getUserId() {
            return userId;
        }

        public String getUserIds() {
            return String.valueOf(userId);
        }

        public String getVideo() {
            return videoUrls;
        }

        public boolean isAccostFlag() {
            return accostFlag;
        }

        public boolean isGone() {
            return isGone;
        }

        public void setAccostFlag(boolean accostFlag) {
            this.accostFlag = accostFlag;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setGone(boolean gone) {
            isGone = gone;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setOnlineState(int onlineState) {
            this.onlineState = onlineState;
        }

        public void setReleaseTime(String releaseTime) {
            this.releaseTime = releaseTime;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUrls(List<String> urls) {
            this.urls = urls;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        /**
         * This setter is named after the field, while the getter for the same value is getCover.
         */
        public void setVideoScreenshotUrls(String videoScreenshotUrls) {
            this.videoScreenshotUrls = videoScreenshotUrls;
        }

        public void setVideoUrls(String videoUrls) {
            this.videoUrls = videoUrls;
        }
    }
}

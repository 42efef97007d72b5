/*
 * Models a response whose payload is a list of interaction records, each a DataBean holding who
 * interacted (user id, nickname, avatar), the message content, a numeric type, media URLs
 * (litimgUrl, cover, video) and the interaction time as a string. The entity binds BaseEntity's
 * type parameter to List<DataBean>, and its getType override returns the matching runtime Type, so
 * the generic argument and that method must be changed together.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class InteractMsgEntity extends BaseEntity<List<InteractMsgEntity.DataBean>> {

    /**
     * Plain mutable holder with one getter and one setter per field and no validation, so any
     * field reads as null or zero until it is set.
     */
    public static class DataBean {
        private int id;
        private long interactionUserId;
        private String nickName;
        private String avatarUrl;
        private String content;
        private int type;
        private String litimgUrl;
        private String cover;
        private String video;
        private String interactionTime;

        public String getAvatarUrl() {
            return this.avatarUrl;
        }

        public String getContent() {
            return this.content;
        }

        public String getCover() {
            return this.cover;
        }

        public int getId() {
            return this.id;
        }

        public String getInteractionTime() {
            return this.interactionTime;
        }

        public long getInteractionUserId() {
            return this.interactionUserId;
        }

        public String getLitimgUrl() {
            return this.litimgUrl;
        }

        /**
         * The accessor is spelled getNickname while the field is nickName; setNickname writes that
         * same field.
         */
        public String getNickname() {
            return this.nickName;
        }

        /**
         * Returns the record's int type field, which is unrelated to the entity-level getType that
         * returns a reflection Type.
         */
        public int getType() {
            return this.type;
        }

        public String getVideo() {
            return this.video;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setInteractionTime(String interactionTime) {
            this.interactionTime = interactionTime;
        }

        public void setInteractionUserId(long interactionUserId) {
            this.interactionUserId = interactionUserId;
        }

        public void setLitimgUrl(String litimgUrl) {
            this.litimgUrl = litimgUrl;
        }

        public void setNickname(String nickName) {
            this.nickName = nickName;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setVideo(String video) {
            this.video = video;
        }
    }

    @Override
    public Type getType() {
        // A class literal cannot express List<DataBean> because generics are erased at runtime, so
        // an anonymous TypeToken subclass captures the full parameterized type; it must stay in
        // step with the generic argument in the extends clause.
        return new TypeToken<List<DataBean>>() {}.getType();
    }

}

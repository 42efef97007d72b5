/*
 * Response wrapper whose data is one post's detail. It carries author and status ids, profile
 * fields, release time, a chat room id, like, follow, read and comment data, text, cover, video,
 * voice and an image list. getType returns the plain DataBean class because the payload is a
 * single object. Several setters take Integer and unbox it into int fields, so they fail on null
 * at run time.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

public class CommunityDetailEntity extends BaseEntity<CommunityDetailEntity.DataBean> {
    @Override
    public Type getType() {
        return DataBean.class;
    }

    public static class DataBean {

        private long userId;
        private long userStatusId;
        private String nickName;
        private String signature;
        private int gender;
        private int age;
        private String releaseTime;
        private String avatarUrl;
        private String chatroomId;
        /**
         * isLike and isFollow are read through getLike and getFollow. Gson binds them from keys
         * named isLike and isFollow, because it maps by field name.
         */
        private boolean isLike;
        private int likeNum;
        private boolean isFollow;
        private int readNum;
        private int commentNum;
        private String content;
        private String cover;
        private String video;
        private String voice;
        private List<String> imgs;

        public int getAge() {
            return age;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getChatroomId() {
            return chatroomId;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public String getContent() {
            return content;
        }

        public String getCover() {
            return cover;
        }

        public boolean getFollow() {
            return isFollow;
        }

        public int getGender() {
            return gender;
        }

        /**
         * Returns the stored list itself, so changes made by the caller alter this bean. It is
         * null when the payload had no imgs.
         */
        public List<String> getImgs() {
            return imgs;
        }

        public boolean getLike() {
            return isLike;
        }

        public int getLikeNum() {
            return likeNum;
        }

        /**
         * Reads nickName; setNickname writes the same field.
         */
        public String getNickname() {
            return nickName;
        }

        public int getReadNum() {
            return readNum;
        }

        public String getReleaseTime() {
            return releaseTime;
        }

        public String getSignature() {
            return signature;
        }

        public long getUserId() {
            return userId;
        }

        /**
         * Decimal text of userId, and getUserStatusIds does the same for the separate
         * userStatusId. For example 42 gives "42", and an unset id gives "0".
         */
        public String getUserIds() {
            return String.valueOf(userId);
        }

        public long getUserStatusId() {
            return userStatusId;
        }

        public String getUserStatusIds() {
            return String.valueOf(userStatusId);
        }

        public String getVideo() {
            return video;
        }

        public String getVoice() {
            return voice;
        }

        /**
         * Unboxes the Integer argument, so null throws NullPointerException. setCommentNum,
         * setGender, setLikeNum and setReadNum behave the same way.
         */
        public void setAge(Integer desc) {
            this.age = desc;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setChatroomId(String chatroomId) {
            this.chatroomId = chatroomId;
        }

        public void setCommentNum(Integer desc) {
            this.commentNum = desc;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setFollow(boolean follow) {
            isFollow = follow;
        }

        public void setGender(Integer desc) {
            this.gender = desc;
        }

        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
        }

        public void setLike(boolean like) {
            isLike = like;
        }

        public void setLikeNum(Integer desc) {
            this.likeNum = desc;
        }

        public void setNickname(String nickname) {
            this.nickName = nickname;
        }

        public void setReadNum(Integer desc) {
            this.readNum = desc;
        }

        public void setReleaseTime(String releaseTime) {
            this.releaseTime = releaseTime;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public void setUserStatusId(long userStatusId) {
            this.userStatusId = userStatusId;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public void setVoice(String voice) {
            this.voice = voice;
        }
    }
}

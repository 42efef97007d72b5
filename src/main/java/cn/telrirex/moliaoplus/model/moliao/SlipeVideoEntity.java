/*
 * Video-feed response whose payload is a list of DataBean items, each with a poster's id, nickname
 * and avatar, cover and video strings, a like count and relationship flags. getType builds
 * List<DataBean> through a Gson TypeToken. Unlike RecommendEntity's bean, the boolean accessors
 * here keep the is- prefix, and setUserId takes a primitive long, so no null unboxing can happen.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

/**
 * 视频信息bean
 */
public class SlipeVideoEntity extends BaseEntity<List<SlipeVideoEntity.DataBean>> {
    @Override
    public Type getType() {
        return new TypeToken<List<DataBean>>() {
        }.getType();
    }

    public static class DataBean {
        private long userId;
        private String nickName;
        private String avatarUrl;
        private int beckoning;
        /**
         * dis is kept as text rather than a number, so any units or formatting stay as received.
         */
        private String dis;
        /**
         * intimacy is a float stored as received; no scaling or rounding happens here.
         */
        private float intimacy;
        private boolean isRealname;
        private String cover;
        /**
         * video holds the string as given; this bean neither loads it nor checks it.
         */
        private String video;
        private boolean isBlock;
        private boolean isLike;
        private boolean isFollow;
        private boolean isFriend;
        /**
         * likeCount is a long, so counts beyond the int range still fit.
         */
        private long likeCount;

        public long getUserId() {
            return userId;
        }

        /**
         * Decimal text of userId, for example 123456 becomes "123456".
         */
        public String getUserIds() {
            return String.valueOf(userId);
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getNickname() {
            return nickName;
        }

        public void setNickname(String nickName) {
            this.nickName = nickName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public int getBeckoning() {
            return beckoning;
        }

        public void setBeckoning(int beckoning) {
            this.beckoning = beckoning;
        }

        public String getDis() {
            return dis;
        }

        public void setDis(String dis) {
            this.dis = dis;
        }

        public float getIntimacy() {
            return intimacy;
        }

        public void setIntimacy(float intimacy) {
            this.intimacy = intimacy;
        }

        /**
         * Each setter writes exactly the field its getter reads, so every flag round-trips
         * unchanged.
         */
        public boolean isRealname() {
            return isRealname;
        }

        public void setRealname(boolean realName) {
            isRealname = realName;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public boolean isBlock() {
            return isBlock;
        }

        public void setBlock(boolean block) {
            isBlock = block;
        }

        public boolean isLike() {
            return isLike;
        }

        public void setLike(boolean like) {
            isLike = like;
        }

        public boolean isFollow() {
            return isFollow;
        }

        public void setFollow(boolean follow) {
            isFollow = follow;
        }

        public boolean isFriend() {
            return isFriend;
        }

        public void setFriend(boolean friend) {
            isFriend = friend;
        }

        public long getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(long likeCount) {
            this.likeCount = likeCount;
        }
    }
}

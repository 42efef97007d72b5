/*
 * Recommendation-list response whose payload is a list of DataBean profiles; getType builds
 * List<DataBean> through a Gson TypeToken so the element type is kept. Each DataBean holds profile
 * fields and relationship flags. Most boolean accessors use a get- prefix and drop the is- from
 * the field name, and several setters take boxed types.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class RecommendEntity extends BaseEntity<List<RecommendEntity.DataBean>> {
    @Override
    public Type getType() {
        return new TypeToken<List<DataBean>>() {
        }.getType();
    }

    /**
     * Serializable, so instances can go through Java serialization; every field is a primitive or
     * a String, and both of those are serializable.
     */
    public static class DataBean implements Serializable {
        private long userId;
        private String nickName;
        private String avatarUrl;
        private int beckoning;
        private String cover;
        private String litimgUrl;
        private boolean isFriend;
        private boolean isLike;
        private boolean isBlock;
        private boolean isFollow;
        private String dis;
        private float intimacy;
        private int gender;
        private boolean isRealname;
        /**
         * online, gender and isVip are stored as raw int codes, and this class gives no meaning to
         * particular values.
         */
        private int online;
        private boolean isHeart;
        private int isVip;

        public long getUserId() {
            return userId;
        }

        /**
         * Decimal text form of userId, for example 7 gives "7".
         */
        public String getUserIds() {
            return String.valueOf(userId);
        }

        /**
         * Takes a Long and unboxes it into the primitive field, so passing null throws
         * NullPointerException.
         */
        public void setUserId(Long userId) {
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

        /**
         * Boxed overload beside the int version: a call with an Integer argument selects this one,
         * and a null Integer throws NullPointerException on unboxing.
         */
        public void setBeckoning(Integer beckoning) {
            this.beckoning = beckoning;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getLitimgUrl() {
            return litimgUrl;
        }

        public void setLitimgUrl(String litimgUrl) {
            this.litimgUrl = litimgUrl;
        }

        public boolean getFriend() {
            return isFriend;
        }

        public void setFriend(boolean Friend) {
            isFriend = Friend;
        }

        public boolean getLike() {
            return isLike;
        }

        public void setLike(boolean like) {
            isLike = like;
        }

        public boolean getBlock() {
            return isBlock;
        }

        public void setBlock(boolean block) {
            isBlock = block;
        }

        public boolean getFollow() {
            return isFollow;
        }

        public void setFollow(boolean follow) {
            isFollow = follow;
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

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public boolean getRealname() {
            return isRealname;
        }

        public void setRealname(boolean realname) {
            isRealname = realname;
        }

        public int getOnline() {
            return online;
        }

        public void setOnline(int online) {
            this.online = online;
        }

        /**
         * Unlike the other flags in this bean, this accessor keeps the is- prefix.
         */
        public boolean isHeart() {
            return isHeart;
        }

        public void setHeart(boolean heart) {
            isHeart = heart;
        }

        public int getIsVip() {
            return isVip;
        }

        /**
         * Unboxes into the int field, so a null argument throws NullPointerException; getIsVip
         * returns the int as stored.
         */
        public void setIsVip(Integer isVip) {
            this.isVip = isVip;
        }
    }
}

/*
 * Describes a list payload of user rows, which getType exposes as List<DataBean> through a
 * TypeToken. Each DataBean carries profile text, counters, status ints and relationship booleans,
 * and its accessors read or write the fields directly. Several setters take a boxed Integer or
 * Long and unbox it into a primitive field, and getUserIds turns the numeric id into text.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class NearbyEntity extends BaseEntity<List<NearbyEntity.DataBean>> {

    /**
     * Uses the same capture as the other list payloads: an anonymous TypeToken subclass keeps the
     * List<DataBean> element type that erasure would drop.
     */
    @Override
    public Type getType() {
        return new TypeToken<List<DataBean>>() {}.getType();
    }

    public static class DataBean {
        private int beckoning;
        private int age;
        private int intimacy;
        /**
         * The is-prefixed booleans are exposed without their prefix: isBlock through getBlock and
         * setBlock, isFollow through getFollow, isFriend through getFriend, and isRealname through
         * getRealname. isHeart keeps its prefix as isHeart() and setHeart.
         */
        private boolean isBlock;
        private boolean isFollow;
        private boolean isFriend;
        private boolean isHeart;
        private  int gender;
        private int isNvip;
        private int isVip;
        private int newUser;
        private int online;
        private String avatarUrl;
        /**
         * dis and height are kept as Strings, so any numeric use needs parsing by the caller.
         */
        private String dis;
        private String height;
        private String litimgUrl;
        private String nickName;
        private String occupation;
        private String prortraitUrl;
        private String signature;
        private boolean isRealname;
        private long userId;

        /**
         * Starts at -1 instead of 0, and the only accessor touching it in this class is
         * getNicknameColor.
         */
        private int nicknameColor = -1;

        public int getAge() {
            return age;
        }

        /**
         * age is a primitive int but the setter takes an Integer, so auto-unboxing throws
         * NullPointerException when null is passed. setBeckoning, setIntimacy and setIsVip behave
         * the same way, while setIsNvip takes a plain int.
         */
        public void setAge(Integer age) {
            this.age = age;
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

        public void setBeckoning(Integer beckoning) {
            this.beckoning = beckoning;
        }

        public boolean getBlock() {
            return isBlock;
        }

        public void setBlock(boolean block) {
            isBlock = block;
        }

        public String getDis() {
            return dis;
        }

        public void setDis(String dis) {
            this.dis = dis;
        }

        public boolean getFollow() {
            return isFollow;
        }

        public void setFollow(boolean follow) {
            isFollow = follow;
        }

        public boolean getFriend() {
            return isFriend;
        }

        public void setFriend(boolean friend) {
            isFriend = friend;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public boolean isHeart() {
            return isHeart;
        }

        public void setHeart(boolean heart) {
            isHeart = heart;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public int getIntimacy() {
            return intimacy;
        }

        public void setIntimacy(Integer intimacy) {
            this.intimacy = intimacy;
        }

        public int getIsNvip() {
            return isNvip;
        }

        public void setIsNvip(int isNvip) {
            this.isNvip = isNvip;
        }

        public int getIsVip() {
            return isVip;
        }

        public void setIsVip(Integer isVip) {
            this.isVip = isVip;
        }

        public String getLitimgUrl() {
            return litimgUrl;
        }

        public void setLitimgUrl(String litimgUrl) {
            this.litimgUrl = litimgUrl;
        }

        /**
         * The field is nickName, but this accessor pair spells the property Nickname.
         */
        public String getNickname() {
            return nickName;
        }

        public void setNickname(String nickname) {
            nickName = nickname;
        }

        public int getNicknameColor() {
            return nicknameColor;
        }

        public int getNewUser() {
            return newUser;
        }

        public void setNewUser(int newUser) {
            this.newUser = newUser;
        }

        public String getOccupation() {
            return occupation;
        }

        public void setOccupation(String occupation) {
            this.occupation = occupation;
        }

        public int getOnline() {
            return online;
        }

        public void setOnline(int online) {
            this.online = online;
        }

        public String getPrortraitUrl() {
            return prortraitUrl;
        }

        public void setPrortraitUrl(String prortraitUrl) {
            this.prortraitUrl = prortraitUrl;
        }

        public boolean getRealname() {
            return isRealname;
        }

        public void setRealname(boolean realname) {
            isRealname = realname;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public long getUserId() {
            return userId;
        }

        /**
         * Decimal text of userId made with String.valueOf. For example, 2048 gives "2048", and a
         * row whose id was never set gives "0".
         */
        public String getUserIds() {
            return String.valueOf(userId);
        }

        /**
         * Takes a Long and unboxes it into the long field, so passing null throws
         * NullPointerException. getUserId returns 0 until this runs.
         */
        public void setUserId(Long userId) {
            this.userId = userId;
        }
    }
}

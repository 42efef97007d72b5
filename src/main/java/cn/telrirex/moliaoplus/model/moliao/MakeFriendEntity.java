/*
 * Carries a list of candidate users. Each DataBean holds an id, nickname, avatar, age, gender,
 * occupation, region, litimg URL, signature, online state, beckoning and intimacy numbers, a
 * height string, and realPeopleFlag and accostFlag booleans. All fields are mutable through
 * getters and setters, and getUserIds also offers the id as text. Because the payload is
 * List<DataBean>, getType builds its type through a Gson TypeToken.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class MakeFriendEntity extends BaseEntity<List<MakeFriendEntity.DataBean>> {

    public static class DataBean {
        private long userId;
        private String nickName;
        private String avatarUrl;
        private int age;
        private int gender;

        public String getOccupation() {
            return occupation;
        }

        public void setOccupation(String occupation) {
            this.occupation = occupation;
        }

        private String occupation;

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        private String region;
        private String litimgUrl;
        private String signature;
        
        /**
         * Exposed through getOnline and setOnline rather than under the field's own name.
         */
        private int onlineState;

        public int getBeckoning() {
            return beckoning;
        }

        public void setBeckoning(int beckoning) {
            this.beckoning = beckoning;
        }

        private int beckoning;

        public int getIntimacy() {
            return intimacy;
        }

        public void setIntimacy(int intimacy) {
            this.intimacy = intimacy;
        }

        /**
         * Declared after its accessors, as occupation, region and beckoning are; field order does
         * not affect behavior.
         */
        private int intimacy;
        private boolean realPeopleFlag;
        /**
         * Kept as text, so any numeric comparison requires the caller to parse it.
         */
        private String height;
        /**
         * Read with isAccostFlag and changed in place with setAccostFlag.
         */
        private boolean accostFlag;

        /**
         * Decimal text of userId with no special case, so 0L gives "0" and 987L gives "987".
         */
        public String getUserIds() {
            return String.valueOf(userId);
        }

        public long getUserId() {
            return this.userId;
        }

        public String getNickname() {
            return this.nickName;
        }

        public String getAvatarUrl() {
            return this.avatarUrl;
        }

        public int getAge() {
            return this.age;
        }

        public int getGender() {
            return this.gender;
        }

        public String getLitimgUrl() {
            return this.litimgUrl;
        }

        public String getSignature() {
            return this.signature;
        }

        public String getHeight() {
            return this.height;
        }

        public int getOnline() {
            return this.onlineState;
        }

        public boolean isAccostFlag() {
            return this.accostFlag;
        }

        public boolean isRealPeopleFlag() {
            return this.realPeopleFlag;
        }

        public void setAccostFlag(boolean accostFlag) {
            this.accostFlag = accostFlag;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setLitimgUrl(String litimgUrl) {
            this.litimgUrl = litimgUrl;
        }

        public void setNickname(String nickName) {
            this.nickName = nickName;
        }

        public void setOnline(int onlineState) {
            this.onlineState = onlineState;
        }

        public void setRealPeopleFlag(boolean realPeopleFlag) {
            this.realPeopleFlag = realPeopleFlag;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }

    @Override
    public Type getType() {
        // The anonymous TypeToken subclass keeps the List<DataBean> element type, which runtime
        // erasure would otherwise drop.
        return new TypeToken<List<DataBean>>() {
        }.getType();
    }

}

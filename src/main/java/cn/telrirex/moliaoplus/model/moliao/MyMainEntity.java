/*
 * Holds the decoded payload of a user's own profile as one object. MyMainEntity binds BaseEntity
 * to the nested DataBean and reports DataBean.class as the payload type. DataBean carries profile
 * strings, numeric levels and counters, yes/no flags, and nested data: lists of LabelDTO and
 * HeartTypeDTO, a list of AlbumListEntity.DataBean, and one ContactDTO whose UserInfo holds lists
 * of LoveAllEntity.DataBean.Dio. Every accessor reads or writes its field directly, with no
 * checks, copies or fallbacks, so a getter hands back the bean's own list or null if it was never
 * set. Several accessor names do not match the fields they touch, so check the body before relying
 * on a name.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The type argument is the single DataBean rather than a List, so the payload is one profile
 * object.
 */
public class MyMainEntity extends BaseEntity<MyMainEntity.DataBean> {

    /**
     * A plain class literal is enough here because DataBean is not generic; the list payloads
     * elsewhere need a TypeToken instead.
     */
    @Override
    public Type getType() {
        return DataBean.class;
    }

    /**
     * Fields start at Java defaults (0, false, null) until written, except nicknameColor, which
     * starts at -1.
     */
    public static class DataBean {
        /**
         * Album entries reuse AlbumListEntity.DataBean, so any change to that class changes what
         * this list holds.
         */
        private List<AlbumListEntity.DataBean> albums;
        private String avatarUrl;
        private String birth;
        private String cover;
        private int gender;
        private String idNo;
        private String mobile;
        private String nickName;
        private String prortraitUrl;
        /**
         * This String is separate from the boolean realPeopleFlag. getRealPeople and setRealPeople
         * touch this field, while getIsRealPeople and setIsRealPeople touch the boolean.
         */
        private String realPeople;
        private String realname;
        private String region;
        private String signature;
        private long userId;
        private String video;
        private String voice;

        /**
         * The initializer gives -1 instead of 0, so a bean that never receives a value reports -1.
         * DataBean has a getter for this field but no setter.
         */
        private int nicknameColor = -1;         // 昵称颜色
        private int ballImage;                  // 小球图片
        private int charmLevel;                 // 魅力等级
        private int wealthLevel;                // 财富等级
        /**
         * isNvip and isVip are ints, not booleans, and their accessors pass the number through
         * unchanged, so callers compare against numeric values.
         */
        private int isNvip;
        private int isVip;
        private int fansCount;
        private int followCount;
        private int voiceStatus;                // 语音审核状态
        private int second;
        private int realnameDiamonds;
        /**
         * Reached through getIsRealPeople and setIsRealPeople, not through getRealPeople, which
         * returns the String realPeople.
         */
        private boolean realPeopleFlag;       // 是否真人认证
        private boolean bindMobile;            // 是否绑定手机
        private boolean bindQq;                 // 是否绑定QQ
        private boolean bindWechat;             // 是否绑定微信
        /**
         * Reached through getRealnameAuth and setRealnameAuth. Nothing in this class ties it to
         * the realname String.
         */
        private boolean realNameFlag;         // 是否实名认证
        private boolean firstRecharge;       // 是否首冲
        private boolean redPackageShow;         // 是否显示红包
        private List<LabelDTO> label;        // 个人标签
        /**
         * label and userLabels are two independent lists of the same LabelDTO type, and no code
         * here copies or merges one into the other.
         */
        private List<LabelDTO> userLabels;
        private List<HeartTypeDTO> heartType;
        /**
         * heartType and userHeartType are likewise two independent lists of HeartTypeDTO, each
         * with its own getter and setter.
         */
        private List<HeartTypeDTO> userHeartType;
        private ContactDTO contact;

        /**
         * Unlike the other nested beans, this one implements Serializable, so its labelId, name
         * and public isSelect field all travel through Java serialization.
         */
        public static class LabelDTO implements Serializable {

            private int labelId;
            private String name;
            /**
             * A public field with no accessor, read and written directly; every new instance
             * starts at false.
             */
            public boolean isSelect;

            public int getLabelId() {
                return labelId;
            }

            public void setLabelId(int labelId) {
                this.labelId = labelId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Has the same shape as LabelDTO (a name, a numeric id and a public selection flag) but
         * does not implement Serializable.
         */
        public static class HeartTypeDTO {

            private String name;
            private int typeId;
            /**
             * Spelled isSelected here but isSelect in LabelDTO, so code that toggles selection on
             * both types must use the two different names.
             */
            public boolean isSelected;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getTypeId() {
                return typeId;
            }

            public void setTypeId(int typeId) {
                this.typeId = typeId;
            }
        }


        /**
         * Groups contact and agreement strings, a version string and one nested UserInfo. Each
         * accessor is a direct field read or write.
         */
        public static class ContactDTO {

            private String email;
            private String privacyAgreement;
            private String problem;
            private String qqGroup;
            private String userAgreement;
            private UserInfo userInfo;
            private String version;

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public String getPrivacyAgreement() {
                return privacyAgreement;
            }

            public void setPrivacyAgreement(String privacyAgreement) {
                this.privacyAgreement = privacyAgreement;
            }

            public String getProblem() {
                return problem;
            }

            public void setProblem(String problem) {
                this.problem = problem;
            }

            public String getQqGroup() {
                return qqGroup;
            }

            public void setQqGroup(String qqGroup) {
                this.qqGroup = qqGroup;
            }

            public String getUserAgreement() {
                return userAgreement;
            }

            public void setUserAgreement(String userAgreement) {
                this.userAgreement = userAgreement;
            }

            public UserInfo getUserInfo() {
                return userInfo;
            }

            public void setUserInfo(UserInfo userInfo) {
                this.userInfo = userInfo;
            }

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }
        }

        /**
         * Mixes single String attributes with list fields of LoveAllEntity.DataBean.Dio. The list
         * fields and their setters use ArrayList rather than List, so callers must pass ArrayList
         * instances.
         */
        public static class UserInfo implements Cloneable{
            private ArrayList<LoveAllEntity.DataBean.Dio> bookCartoon;
            private String car;
            private String education;
            private String emotion;
            private ArrayList<LoveAllEntity.DataBean.Dio> exercise;
            private ArrayList<LoveAllEntity.DataBean.Dio> food;
            private String height;
            private String hometown;
            private String house;
            private String juzhu;
            private ArrayList<LoveAllEntity.DataBean.Dio> movie;
            private ArrayList<LoveAllEntity.DataBean.Dio> music;
            private String occupation;
            private String school;
            private ArrayList<LoveAllEntity.DataBean.Dio> travel;
            private String weight;
            private String yearIncome;


            /**
             * Delegates to Object.clone, which copies field references only. The Strings are
             * immutable, but the copy and the original share the same ArrayList objects, so adding
             * to getMusic() on one shows up on the other. Callers must cast the Object result to
             * UserInfo.
             */
            @Override
            public Object clone() {
                try {
                    return super.clone();
                } catch (CloneNotSupportedException e) {
                    // Returns null instead of rethrowing. Object.clone throws this only for
                    // classes that do not implement Cloneable, and UserInfo and any subclass of it
                    // do implement it.
                    return null;
                }
            }

            public ArrayList<LoveAllEntity.DataBean.Dio> getBookCartoon() {
                return bookCartoon;
            }

            public void setBookCartoon(ArrayList<LoveAllEntity.DataBean.Dio> bookCartoon) {
                this.bookCartoon = bookCartoon;
            }

            public String getCar() {
                return car;
            }

            public void setCar(String car) {
                this.car = car;
            }

            public String getEducation() {
                return education;
            }

            public void setEducation(String education) {
                this.education = education;
            }

            public String getEmotion() {
                return emotion;
            }

            public void setEmotion(String emotion) {
                this.emotion = emotion;
            }

            public ArrayList<LoveAllEntity.DataBean.Dio> getExercise() {
                return exercise;
            }

            public void setExercise(ArrayList<LoveAllEntity.DataBean.Dio> exercise) {
                this.exercise = exercise;
            }

            public ArrayList<LoveAllEntity.DataBean.Dio> getFood() {
                return food;
            }

            public void setFood(ArrayList<LoveAllEntity.DataBean.Dio> food) {
                this.food = food;
            }

            public String getHeight() {
                return height;
            }

            public void setHeight(String height) {
                this.height = height;
            }

            public String getHometown() {
                return hometown;
            }

            public void setHometown(String hometown) {
                this.hometown = hometown;
            }

            public String getHouse() {
                return house;
            }

            public void setHouse(String house) {
                this.house = house;
            }

            public String getJuzhu() {
                return juzhu;
            }

            public void setJuzhu(String juzhu) {
                this.juzhu = juzhu;
            }

            public ArrayList<LoveAllEntity.DataBean.Dio> getMovie() {
                return movie;
            }

            public void setMovie(ArrayList<LoveAllEntity.DataBean.Dio> movie) {
                this.movie = movie;
            }

            public ArrayList<LoveAllEntity.DataBean.Dio> getMusic() {
                return music;
            }

            public void setMusic(ArrayList<LoveAllEntity.DataBean.Dio> music) {
                this.music = music;
            }

            public String getOccupation() {
                return occupation;
            }

            public void setOccupation(String occupation) {
                this.occupation = occupation;
            }

            public String getSchool() {
                return school;
            }

            public void setSchool(String school) {
                this.school = school;
            }

            public ArrayList<LoveAllEntity.DataBean.Dio> getTravel() {
                return travel;
            }

            public void setTravel(ArrayList<LoveAllEntity.DataBean.Dio> travel) {
                this.travel = travel;
            }

            public String getWeight() {
                return weight;
            }

            public void setWeight(String weight) {
                this.weight = weight;
            }

            public String getYearIncome() {
                return yearIncome;
            }

            public void setYearIncome(String yearIncome) {
                this.yearIncome = yearIncome;
            }
        }

        /**
         * Returns the stored list itself, so changes a caller makes to it change this bean. It is
         * null until setAlbums runs.
         */
        public List<AlbumListEntity.DataBean> getAlbums() {
            return albums;
        }

        public void setAlbums(List<AlbumListEntity.DataBean> albums) {
            this.albums = albums;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public int getBallImage() {
            return ballImage;
        }

        public void setBallImage(int ballImage) {
            this.ballImage = ballImage;
        }

        /**
         * Boolean accessors in DataBean use both the get prefix (getBindMobile, getBindQq,
         * getBindWechat, getIsRealPeople, getRealnameAuth) and the is prefix (isFirstRecharge,
         * isRedPackageShow), so match the exact name when calling.
         */
        public boolean getBindMobile() {
            return bindMobile;
        }

        public void setBindMobile(boolean bindMobile) {
            this.bindMobile = bindMobile;
        }

        public boolean getBindQq() {
            return bindQq;
        }

        public void setBindQq(boolean bindQq) {
            this.bindQq = bindQq;
        }

        public boolean getBindWechat() {
            return bindWechat;
        }

        public void setBindWechat(boolean bindWechat) {
            this.bindWechat = bindWechat;
        }

        public String getBirth() {
            return birth;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public int getCharmLevel() {
            return charmLevel;
        }

        public void setCharmLevel(int charmLevel) {
            this.charmLevel = charmLevel;
        }

        /**
         * Returns the nested ContactDTO, which is null until setContact runs, so
         * getContact().getUserInfo() needs a null check on both levels.
         */
        public ContactDTO getContact() {
            return contact;
        }

        public void setContact(ContactDTO contact) {
            this.contact = contact;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public int getFansCount() {
            return fansCount;
        }

        public void setFansCount(int fansCount) {
            this.fansCount = fansCount;
        }

        public boolean isFirstRecharge() {
            return firstRecharge;
        }

        public void setFirstRecharge(boolean firstRecharge) {
            this.firstRecharge = firstRecharge;
        }

        public int getFollowCount() {
            return followCount;
        }

        public void setFollowCount(int followCount) {
            this.followCount = followCount;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public List<HeartTypeDTO> getHeartType() {
            return heartType;
        }

        public void setHeartType(List<HeartTypeDTO> heartType) {
            this.heartType = heartType;
        }

        public String getIdNo() {
            return idNo;
        }

        public void setIdNo(String idNo) {
            this.idNo = idNo;
        }

        public int getIsNvip() {
            return isNvip;
        }

        public void setIsNvip(int isNvip) {
            this.isNvip = isNvip;
        }

        /**
         * Returns the boolean realPeopleFlag. The similar-looking getRealPeople returns the String
         * realPeople instead.
         */
        public boolean getIsRealPeople() {
            return realPeopleFlag;
        }

        /**
         * The parameter is named realPeople but the value goes into realPeopleFlag; the String
         * field of that name is untouched.
         */
        public void setIsRealPeople(boolean realPeople) {
            this.realPeopleFlag = realPeople;
        }

        public int getIsVip() {
            return isVip;
        }

        public void setIsVip(int isVip) {
            this.isVip = isVip;
        }

        public List<LabelDTO> getLabel() {
            return label;
        }

        public void setLabel(List<LabelDTO> label) {
            this.label = label;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        /**
         * Reads the field nickName; the accessor pair spells the property Nickname with a
         * lowercase n.
         */
        public String getNickname() {
            return nickName;
        }

        public void setNickname(String nickname) {
            this.nickName = nickname;
        }

        /**
         * Gives -1 for any bean whose field was never written, because of the field's initializer
         * and the lack of a setter in DataBean.
         */
        public int getNicknameColor() {
            return nicknameColor;
        }

        public String getPrortraitUrl() {
            return prortraitUrl;
        }

        public void setPrortraitUrl(String prortraitUrl) {
            this.prortraitUrl = prortraitUrl;
        }

        public String getRealPeople() {
            return realPeople;
        }

        public void setRealPeople(String realPeople) {
            this.realPeople = realPeople;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        /**
         * Reads realNameFlag; the String realname has its own getRealname.
         */
        public boolean getRealnameAuth() {
            return realNameFlag;
        }

        /**
         * Writes realNameFlag under the accessor name RealnameAuth, so a search for the field name
         * will not find this setter.
         */
        public void setRealnameAuth(boolean realnameAuth) {
            this.realNameFlag = realnameAuth;
        }

        public int getRealnameDiamonds() {
            return realnameDiamonds;
        }

        public void setRealnameDiamonds(int realnameDiamonds) {
            this.realnameDiamonds = realnameDiamonds;
        }

        public boolean isRedPackageShow() {
            return redPackageShow;
        }

        public void setRedPackageShow(boolean show) {
            redPackageShow = show;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public int getSecond() {
            return second;
        }

        public void setSecond(int second) {
            this.second = second;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        /**
         * Returns userHeartType, the second HeartTypeDTO list, which is independent of
         * getHeartType.
         */
        public List<HeartTypeDTO> getUserHeartType() {
            return userHeartType;
        }

        public void setUserHeartType(List<HeartTypeDTO> userHeartType) {
            this.userHeartType = userHeartType;
        }

        public long getUserId() {
            return userId;
        }

        /**
         * Formats the long id as decimal text with String.valueOf. For example, userId 10086 gives
         * "10086", and an unset id gives "0" because the field defaults to 0.
         */
        public String getUserIds() {
            return String.valueOf(userId);
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public List<LabelDTO> getUserLabels() {
            return userLabels;
        }

        public void setUserLabels(List<LabelDTO> userLabels) {
            this.userLabels = userLabels;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getVoice() {
            return voice;
        }

        public void setVoice(String voice) {
            this.voice = voice;
        }

        public int getVoiceStatus() {
            return voiceStatus;
        }

        public void setVoiceStatus(int voiceStatus) {
            this.voiceStatus = voiceStatus;
        }

        public int getWealthLevel() {
            return wealthLevel;
        }

        public void setWealthLevel(int wealthLevel) {
            this.wealthLevel = wealthLevel;
        }
    }
}

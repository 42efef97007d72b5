/*
 * Holds one user's profile as a plain data holder. UserInfoEditEntity binds BaseEntity's type
 * parameter to the nested DataBean, and getType hands back DataBean.class so the payload type is
 * available at runtime as a reflection Type. DataBean keeps scalar profile values next to lists of
 * small nested holders and two grouping objects, Hobby and UserInfoDetailResponse, whose category
 * lists reuse LoveAllEntity.DataBean.Dio. Accessors do no checks and make no copies. Only the two
 * price getters and the getUserIds methods change a value on the way out, and a few accessors use
 * names that differ from their fields.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UserInfoEditEntity extends BaseEntity<UserInfoEditEntity.DataBean> {
    @Override
    public Type getType() {
        // A class literal is enough here because DataBean has no type arguments. A generic payload
        // such as List<DataBean> would need a TypeToken to keep its element type.
        return DataBean.class;
    }

    /**
     * Several accessors here do not follow their field names: getOnline and setOnline work on
     * onlineState, and getUserIds formats userId. Code that binds by field name and code that
     * binds by getter or setter name therefore see different keys, so renaming a field and
     * renaming its accessor are not the same change.
     */
    public static class DataBean {
        /**
         * Primitive fields such as this one read as false or 0 when never set. The String, List
         * and object fields read as null, so callers must null-check those before use.
         */
        private boolean accostFlag;
        private int age;
        /**
         * List fields are stored and returned by reference. A caller that adds to or clears a
         * returned list changes this bean's state too.
         */
        private List<String> albums;
        private String avatarUrl;
        private String birth;
        private int charmLevel;
        private String charmMedal;
        private String constellation;
        private String dis;
        private List<String> encountersUserLabels;
        private boolean followFlag;
        private int gender;
        private List<GuardianResponseList> guardianResponseList;
        private List<HeartType> heartType;
        private List<HeartbeatUserType> heartbeatUserType;
        private Hobby hobby;
        private List<LabelInfo> labelInfo;
        private List<String> labelList;
        private String nickName;
        /**
         * Only reachable through getOnline and setOnline, so a property-based binder sees a
         * property called online rather than onlineState.
         */
        private int onlineState;
        /**
         * Held as a float but read and written through int accessors. A fractional part survives
         * only if the field is filled without calling setPrice, and it is still dropped by
         * getPrice.
         */
        private float price;
        private boolean realPeopleFlag;
        private boolean realnameFlag;
        private String region;
        private int second;
        private String signature;
        private String topGuardAvatarUrl;
        /**
         * Same int-facing accessors as price, so the same truncation applies when reading.
         */
        private float topPrice;
        private List<UserEvaluateTypeResponseList> userEvaluateTypeResponseList;
        /**
         * Shares the HeartType element type with heartType. The two lists are separate references,
         * and nothing here keeps their contents in step.
         */
        private List<HeartType> userHeartType;
        /**
         * A primitive long, so an unset id is 0 rather than null. That 0 is what getUserId and
         * getUserIds report until setUserId runs.
         */
        private long userId;
        private UserInfoDetailResponse userInfoDetailResponse;
        /**
         * Uses the same LabelInfo element type as labelInfo, while labelList holds plain Strings.
         * Code moving labels between these three lists has to convert between LabelInfo and String
         * itself.
         */
        private List<LabelInfo> userLabels;
        private String video;
        private String videoCover;
        private boolean vipFlag;
        private int vipType;
        private String voice;
        private int voiceStatus;
        private int wealthLevel;
        private String wealthMedal;

        public int getAge() {
            return age;
        }

        public List<String> getAlbums() {
            return albums;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getBirth() {
            return birth;
        }

        public int getCharmLevel() {
            return charmLevel;
        }

        public String getCharmMedal() {
            return charmMedal;
        }

        public String getConstellation() {
            return constellation;
        }

        public String getDis() {
            return dis;
        }

        public List<String> getEncountersUserLabels() {
            return encountersUserLabels;
        }

        public int getGender() {
            return gender;
        }

        public List<GuardianResponseList> getGuardianResponseList() {
            return guardianResponseList;
        }

        public List<HeartType> getHeartType() {
            return heartType;
        }

        public List<HeartbeatUserType> getHeartbeatUserType() {
            return heartbeatUserType;
        }

        public Hobby getHobby() {
            return hobby;
        }

        public List<LabelInfo> getLabelInfo() {
            return labelInfo;
        }

        public List<String> getLabelList() {
            return labelList;
        }

        public String getNickName() {
            return nickName;
        }

        /**
         * Returns onlineState unchanged; the shorter name is the only difference from a plain
         * getter.
         */
        public int getOnline() {
            return onlineState;
        }

        /**
         * The cast truncates toward zero: a stored 12.8 returns 12 and -0.5 returns 0. By Java's
         * narrowing rules, values beyond int range clamp to Integer.MAX_VALUE or
         * Integer.MIN_VALUE, and NaN gives 0.
         */
        public int getPrice() {
            return (int) price;
        }

        public String getRegion() {
            return region;
        }

        public int getSecond() {
            return second;
        }

        public String getSignature() {
            return signature;
        }

        public String getTopGuardAvatarUrl() {
            return topGuardAvatarUrl;
        }

        /**
         * Truncates the same way as getPrice: a stored 99.99 comes back as 99.
         */
        public int getTopPrice() {
            return (int) topPrice;
        }

        public List<UserEvaluateTypeResponseList> getUserEvaluateTypeResponseList() {
            return userEvaluateTypeResponseList;
        }

        public List<HeartType> getUserHeartType() {
            return userHeartType;
        }

        public long getUserId() {
            return userId;
        }

        /**
         * Formats the id as decimal text, so 10086 gives "10086". It never returns null, because
         * the field is a primitive long, and an unset id gives "0".
         */
        public String getUserIds() {
            return String.valueOf(userId);
        }

        public UserInfoDetailResponse getUserInfoDetailResponse() {
            return userInfoDetailResponse;
        }

        public List<LabelInfo> getUserLabels() {
            return userLabels;
        }

        public String getVideo() {
            return video;
        }

        public String getVideoCover() {
            return videoCover;
        }

        public int getVipType() {
            return vipType;
        }

        public String getVoice() {
            return voice;
        }

        public int getVoiceStatus() {
            return voiceStatus;
        }

        public int getWealthLevel() {
            return wealthLevel;
        }

        public String getWealthMedal() {
            return wealthMedal;
        }

        public boolean isAccostFlag() {
            return accostFlag;
        }

        public boolean isFollowFlag() {
            return followFlag;
        }

        public boolean isRealPeopleFlag() {
            return realPeopleFlag;
        }

        public boolean isRealnameFlag() {
            return realnameFlag;
        }

        public boolean isVipFlag() {
            return vipFlag;
        }

        public void setAccostFlag(boolean accostFlag) {
            this.accostFlag = accostFlag;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setAlbums(List<String> albums) {
            this.albums = albums;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public void setCharmLevel(int charmLevel) {
            this.charmLevel = charmLevel;
        }

        public void setCharmMedal(String charmMedal) {
            this.charmMedal = charmMedal;
        }

        public void setConstellation(String constellation) {
            this.constellation = constellation;
        }

        public void setDis(String dis) {
            this.dis = dis;
        }

        public void setEncountersUserLabels(List<String> encountersUserLabels) {
            this.encountersUserLabels = encountersUserLabels;
        }

        public void setFollowFlag(boolean followFlag) {
            this.followFlag = followFlag;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setGuardianResponseList(List<GuardianResponseList> guardianResponseList) {
            this.guardianResponseList = guardianResponseList;
        }

        public void setHeartType(List<HeartType> heartType) {
            this.heartType = heartType;
        }

        public void setHeartbeatUserType(List<HeartbeatUserType> heartbeatUserType) {
            this.heartbeatUserType = heartbeatUserType;
        }

        public void setHobby(Hobby hobby) {
            this.hobby = hobby;
        }

        public void setLabelInfo(List<LabelInfo> labelInfo) {
            this.labelInfo = labelInfo;
        }

        public void setLabelList(List<String> labelList) {
            this.labelList = labelList;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setOnline(int onlineState) {
            this.onlineState = onlineState;
        }

        /**
         * The int widens to float exactly only up to 16,777,216. A larger value such as 16,777,217
         * is stored as 16,777,216, so getPrice may not return the number that was set.
         */
        public void setPrice(int price) {
            this.price = price;
        }

        public void setRealPeopleFlag(boolean realPeopleFlag) {
            this.realPeopleFlag = realPeopleFlag;
        }

        public void setRealnameFlag(boolean realnameFlag) {
            this.realnameFlag = realnameFlag;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setSecond(int second) {
            this.second = second;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setTopGuardAvatarUrl(String topGuardAvatarUrl) {
            this.topGuardAvatarUrl = topGuardAvatarUrl;
        }

        /**
         * Subject to the same int-to-float widening limit as setPrice.
         */
        public void setTopPrice(int topPrice) {
            this.topPrice = topPrice;
        }

        public void setUserEvaluateTypeResponseList(List<UserEvaluateTypeResponseList> userEvaluateTypeResponseList) {
            this.userEvaluateTypeResponseList = userEvaluateTypeResponseList;
        }

        public void setUserHeartType(List<HeartType> userHeartType) {
            this.userHeartType = userHeartType;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public void setUserInfoDetailResponse(UserInfoDetailResponse userInfoDetailResponse) {
            this.userInfoDetailResponse = userInfoDetailResponse;
        }

        public void setUserLabels(List<LabelInfo> userLabels) {
            this.userLabels = userLabels;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public void setVideoCover(String videoCover) {
            this.videoCover = videoCover;
        }

        public void setVipFlag(boolean vipFlag) {
            this.vipFlag = vipFlag;
        }

        public void setVipType(int vipType) {
            this.vipType = vipType;
        }

        public void setVoice(String voice) {
            this.voice = voice;
        }

        public void setVoiceStatus(int voiceStatus) {
            this.voiceStatus = voiceStatus;
        }

        public void setWealthLevel(int wealthLevel) {
            this.wealthLevel = wealthLevel;
        }

        public void setWealthMedal(String wealthMedal) {
            this.wealthMedal = wealthMedal;
        }

        /**
         * Only a two-argument constructor is declared, so Java supplies no no-argument one and new
         * HeartType() does not compile. isSelect is not a constructor parameter and starts false.
         */
        public static class HeartType {
            /**
             * Private and reached only through isSelect and setSelect, so a property-based binder
             * sees a property named select.
             */
            private boolean isSelect;
            private int id;
            private String name;

            public HeartType(int id, String name) {
                this.id = id;
                this.name = name;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public boolean isSelect() {
                return isSelect;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Changes only the selection marker; id and name stay as the constructor or their
             * setters left them.
             */
            public void setSelect(boolean select) {
                isSelect = select;
            }
        }

        /**
         * Groups six category lists of LoveAllEntity.DataBean.Dio elements under plural names.
         * UserInfoDetailResponse holds lists of the same element type under singular names such as
         * movie and music, so code copying between the two must map each name by hand.
         */
        public static class Hobby {
            /**
             * Declared as ArrayList rather than List, so the setters accept only ArrayList
             * instances. A List from elsewhere must be wrapped first, for example with new
             * ArrayList<>(list).
             */
            private ArrayList<LoveAllEntity.DataBean.Dio> bookCartoons;
            private ArrayList<LoveAllEntity.DataBean.Dio> exercises;
            private ArrayList<LoveAllEntity.DataBean.Dio> foods;
            private ArrayList<LoveAllEntity.DataBean.Dio> movies;
            private ArrayList<LoveAllEntity.DataBean.Dio> musics;
            private ArrayList<LoveAllEntity.DataBean.Dio> travels;

            public ArrayList<LoveAllEntity.DataBean.Dio> getBookCartoons() {
                return this.bookCartoons;
            }

            public ArrayList<LoveAllEntity.DataBean.Dio> getExercises() {
                return this.exercises;
            }

            public ArrayList<LoveAllEntity.DataBean.Dio> getFoods() {
                return this.foods;
            }

            public ArrayList<LoveAllEntity.DataBean.Dio> getMovies() {
                return this.movies;
            }

            public ArrayList<LoveAllEntity.DataBean.Dio> getMusics() {
                return this.musics;
            }

            public ArrayList<LoveAllEntity.DataBean.Dio> getTravels() {
                return this.travels;
            }

            public void setBookCartoons(ArrayList<LoveAllEntity.DataBean.Dio> bookCartoons) {
                this.bookCartoons = bookCartoons;
            }

            public void setExercises(ArrayList<LoveAllEntity.DataBean.Dio> exercises) {
                this.exercises = exercises;
            }

            public void setFoods(ArrayList<LoveAllEntity.DataBean.Dio> foods) {
                this.foods = foods;
            }

            public void setMovies(ArrayList<LoveAllEntity.DataBean.Dio> movies) {
                this.movies = movies;
            }

            public void setMusics(ArrayList<LoveAllEntity.DataBean.Dio> musics) {
                this.musics = musics;
            }

            public void setTravels(ArrayList<LoveAllEntity.DataBean.Dio> travels) {
                this.travels = travels;
            }
        }

        /**
         * Has the same id, num, type, typeName and userId fields as UserEvaluateTypeResponseList,
         * plus typeId. Unlike that class, it exposes userId only as a long, with no getUserIds
         * string form.
         */
        public static class HeartbeatUserType {
            private int id;
            private int num;
            private int type;
            private int typeId;
            private String typeName;
            private long userId;

            public int getId() {
                return this.id;
            }

            public int getNum() {
                return this.num;
            }

            public int getType() {
                return this.type;
            }

            public int getTypeId() {
                return this.typeId;
            }

            public String getTypeName() {
                return this.typeName;
            }

            public long getUserId() {
                return this.userId;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setTypeId(int typeId) {
                this.typeId = typeId;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            public void setUserId(long userId) {
                this.userId = userId;
            }
        }

        /**
         * Each element pairs a user id with display data and an intimacy value. intimacy is kept
         * as a float and returned unchanged, unlike the price fields of DataBean, which are
         * truncated on read.
         */
        public static class GuardianResponseList {
            private String avatarUrl;
            private int guardDay;
            private float intimacy;
            private String nickName;
            private long userId;

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public int getGuardDay() {
                return guardDay;
            }

            public float getIntimacy() {
                return intimacy;
            }

            public String getNickName() {
                return nickName;
            }

            public long getUserId() {
                return userId;
            }

            /**
             * Returns the id as decimal text; an unset id gives "0" rather than null.
             */
            public String getUserIds() {
                return String.valueOf(userId);
            }

            public void setAvatarUrl(String avatarUrl) {
                this.avatarUrl = avatarUrl;
            }

            public void setGuardDay(int guardDay) {
                this.guardDay = guardDay;
            }

            public void setIntimacy(float intimacy) {
                this.intimacy = intimacy;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setUserId(long userId) {
                this.userId = userId;
            }
        }

        /**
         * isSelect is a public field with no accessors, so callers read and write it directly.
         * Neither constructor sets it, so it starts false.
         */
        public static class LabelInfo {
            private int labelId;
            private String name;
            public boolean isSelect;

            /**
             * Needs to be written out because declaring the two-argument constructor removes
             * Java's implicit default one. It leaves labelId at 0 and name null until the setters
             * run.
             */
            public LabelInfo() {
            }

            public int getLabelId() {
                return labelId;
            }

            public String getName() {
                return name;
            }

            public void setLabelId(int labelId) {
                this.labelId = labelId;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Sets id and name in one step; isSelect stays false and must be set on the field
             * afterwards if needed.
             */
            public LabelInfo(int labelId, String name) {
                this.labelId = labelId;
                this.name = name;
            }
        }

        /**
         * Mirrors HeartbeatUserType without typeId, and it adds getUserIds for code that needs the
         * id as a string.
         */
        public static class UserEvaluateTypeResponseList {
            private int id;
            private int num;
            private int type;
            private String typeName;
            private long userId;

            public int getId() {
                return this.id;
            }

            public int getNum() {
                return this.num;
            }

            public int getType() {
                return this.type;
            }

            public String getTypeName() {
                return this.typeName;
            }

            public long getUserId() {
                return this.userId;
            }

            /**
             * Same decimal formatting as the other getUserIds methods: 7 gives "7", and an unset
             * id gives "0".
             */
            public String getUserIds() {
                return String.valueOf(userId);
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            public void setUserId(long userId) {
                this.userId = userId;
            }
        }

        /**
         * Mixes free-text attributes held as Strings with six Dio lists under singular names.
         * Values that look numeric, such as height, weight and yearIncome, are Strings too, so
         * callers wanting numbers must parse them and handle null or non-numeric text themselves.
         */
        public static class UserInfoDetailResponse {
            private ArrayList<LoveAllEntity.DataBean.Dio> bookCartoon;
            private String car;
            private String education;
            private String emotion;
            private ArrayList<LoveAllEntity.DataBean.Dio> exercise;
            private ArrayList<LoveAllEntity.DataBean.Dio> food;
            private String height;
            private String hometown;
            private String house;
            private ArrayList<LoveAllEntity.DataBean.Dio> movie;
            private ArrayList<LoveAllEntity.DataBean.Dio> music;
            private String occupation;
            private String placeResidence;
            /**
             * Separate from DataBean's own region field. Setting one leaves the other untouched,
             * and nothing here reconciles them.
             */
            private String region;
            private String school;
            private ArrayList<LoveAllEntity.DataBean.Dio> travel;
            private String weight;
            private String yearIncome;

            public ArrayList<LoveAllEntity.DataBean.Dio> getBookCartoon() {
                return this.bookCartoon;
            }

            public String getCar() {
                return this.car;
            }

            public String getEducation() {
                return this.education;
            }

            public String getEmotion() {
                return this.emotion;
            }

            public ArrayList<LoveAllEntity.DataBean.Dio> getExercise() {
                return this.exercise;
            }

            public ArrayList<LoveAllEntity.DataBean.Dio> getFood() {
                return this.food;
            }

            public String getHeight() {
                return this.height;
            }

            public String getHometown() {
                return this.hometown;
            }

            public String getHouse() {
                return this.house;
            }

            public ArrayList<LoveAllEntity.DataBean.Dio> getMovie() {
                return this.movie;
            }

            public ArrayList<LoveAllEntity.DataBean.Dio> getMusic() {
                return this.music;
            }

            public String getOccupation() {
                return this.occupation;
            }

            public String getPlaceResidence() {
                return this.placeResidence;
            }

            public String getRegion() {
                return this.region;
            }

            public String getSchool() {
                return this.school;
            }

            public ArrayList<LoveAllEntity.DataBean.Dio> getTravel() {
                return this.travel;
            }

            public String getWeight() {
                return this.weight;
            }

            public String getYearIncome() {
                return this.yearIncome;
            }

            /**
             * Like every list setter in this class, it keeps the passed ArrayList itself. Later
             * changes the caller makes to that list show up through getBookCartoon.
             */
            public void setBookCartoon(ArrayList<LoveAllEntity.DataBean.Dio> bookCartoon) {
                this.bookCartoon = bookCartoon;
            }

            public void setCar(String car) {
                this.car = car;
            }

            public void setEducation(String education) {
                this.education = education;
            }

            public void setEmotion(String emotion) {
                this.emotion = emotion;
            }

            public void setExercise(ArrayList<LoveAllEntity.DataBean.Dio> exercise) {
                this.exercise = exercise;
            }

            public void setFood(ArrayList<LoveAllEntity.DataBean.Dio> food) {
                this.food = food;
            }

            public void setHeight(String height) {
                this.height = height;
            }

            public void setHometown(String hometown) {
                this.hometown = hometown;
            }

            public void setHouse(String house) {
                this.house = house;
            }

            public void setMovie(ArrayList<LoveAllEntity.DataBean.Dio> movie) {
                this.movie = movie;
            }

            public void setMusic(ArrayList<LoveAllEntity.DataBean.Dio> music) {
                this.music = music;
            }

            public void setOccupation(String occupation) {
                this.occupation = occupation;
            }

            public void setPlaceResidence(String placeResidence) {
                this.placeResidence = placeResidence;
            }

            public void setRegion(String region) {
                this.region = region;
            }

            public void setSchool(String school) {
                this.school = school;
            }

            public void setTravel(ArrayList<LoveAllEntity.DataBean.Dio> travel) {
                this.travel = travel;
            }

            public void setWeight(String weight) {
                this.weight = weight;
            }

            public void setYearIncome(String yearIncome) {
                this.yearIncome = yearIncome;
            }
        }
    }
}

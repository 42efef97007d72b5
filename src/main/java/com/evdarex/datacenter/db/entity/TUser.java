/*
 * Holds one user's profile as a Room row in the user table keyed by userId, and lets the same
 * object travel between Android components as a Parcelable. The copy constructor and newInstance
 * build instances in memory. getShowName, isVip and getAge derive display values from the stored
 * fields. The Parcel constructor and writeToParcel must read and write the seventeen fields in the
 * same order.
 */
package com.evdarex.datacenter.db.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "user")
public class TUser implements Parcelable {
    @PrimaryKey
    private long userId;
    private String nickName;
    private String chatNo;
    private String portrait;
    private int gender;
    private String sign;
    private String region;
    /**
     * birthday, star and vip are boxed so they can hold null; getAge and isVip treat null as no
     * value, and the Parcel code keeps null through writeValue/readValue.
     */
    private Long birthday;
    private String job;
    private Integer star;
    private String remark;
    private int level;
    private int charmLvl;
    private Integer vip;
    private boolean isCertified;
    private boolean isCharged;
    private boolean isRealPerson;

    public TUser() {
    }

    /**
     * Field-by-field copy; every field is a primitive, a String or a boxed number, all immutable,
     * so the copy shares no mutable state with other.
     */
    public TUser(TUser other) {
        userId = other.userId;
        nickName = other.nickName;
        chatNo = other.chatNo;
        portrait = other.portrait;
        gender = other.gender;
        sign = other.sign;
        region = other.region;
        birthday = other.birthday;
        job = other.job;
        star = other.star;
        remark = other.remark;
        level = other.level;
        charmLvl = other.charmLvl;
        vip = other.vip;
        isCertified = other.isCertified;
        isCharged = other.isCharged;
        isRealPerson = other.isRealPerson;
    }

    /**
     * Builds a user with only the id set; every other field stays at its Java default (null, 0 or
     * false).
     */
    public static TUser newInstance(long userId) {
        TUser user = new TUser();
        user.setUserId(userId);
        return user;
    }

    // The remark the self user gave this user wins over the nick name.
    public String getShowName() {
        // TextUtils.isEmpty treats both null and "" as empty, so either falls back to nickName,
        // which may itself be null.
        return TextUtils.isEmpty(remark) ? nickName : remark;
    }

    public boolean isVip() {
        // Null and any value of 0 or below count as not VIP; for example vip 0 gives false and vip
        // 2 gives true.
        return vip != null && vip > 0;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getChatNo() {
        return chatNo;
    }

    public void setChatNo(String chatNo) {
        this.chatNo = chatNo;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public Long getBirthday() {
        return birthday;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    /**
     * Whole years from the birthday (ms) to now; 0 when no birthday is known.
     */
    public int getAge() {
        if (birthday == null) {
            return 0;
        }
        // Both calendars use the device's default time zone and locale, so the birthday millis are
        // read as a local date.
        java.util.Calendar now = java.util.Calendar.getInstance();
        java.util.Calendar birth = java.util.Calendar.getInstance();
        birth.setTimeInMillis(birthday);
        // Start from the plain year difference and subtract one if this year's birthday has not
        // yet arrived. Example: born in month 5 on day 15, now month 5 day 14 and 24 calendar
        // years later gives 24, then day 14 < 15, so the result is 23.
        int age = now.get(java.util.Calendar.YEAR) - birth.get(java.util.Calendar.YEAR);
        int nowMonth = now.get(java.util.Calendar.MONTH);
        int birthMonth = birth.get(java.util.Calendar.MONTH);
        // For a leap-day birthday, the 28th of the second month in a non-leap year still counts as
        // before the birthday, so the age only rises on the first day of the next month.
        boolean beforeBirthday = nowMonth < birthMonth || (nowMonth == birthMonth
                && now.get(java.util.Calendar.DAY_OF_MONTH) < birth.get(java.util.Calendar.DAY_OF_MONTH));
        return beforeBirthday ? age - 1 : age;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public Integer getStar() {
        return star;
    }

    public void setStar(Integer star) {
        this.star = star;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCharmLvl() {
        return charmLvl;
    }

    public void setCharmLvl(int charmLvl) {
        this.charmLvl = charmLvl;
    }

    public Integer getVip() {
        return vip;
    }

    public void setVip(Integer vip) {
        this.vip = vip;
    }

    public boolean getIsCertified() {
        return isCertified;
    }

    public void setIsCertified(boolean isCertified) {
        this.isCertified = isCertified;
    }

    public boolean getIsCharged() {
        return isCharged;
    }

    public void setIsCharged(boolean isCharged) {
        this.isCharged = isCharged;
    }

    public boolean getIsRealPerson() {
        return isRealPerson;
    }

    public void setIsRealPerson(boolean isRealPerson) {
        this.isRealPerson = isRealPerson;
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them; a new field has to go
     * at the same position in both.
     */
    protected TUser(Parcel in) {
        userId = in.readLong();
        nickName = in.readString();
        chatNo = in.readString();
        portrait = in.readString();
        gender = in.readInt();
        sign = in.readString();
        region = in.readString();
        // readValue with the boxed class's loader gives back null when null was written, which
        // readLong/readInt could not.
        birthday = (Long) in.readValue(Long.class.getClassLoader());
        job = in.readString();
        star = (Integer) in.readValue(Integer.class.getClassLoader());
        remark = in.readString();
        level = in.readInt();
        charmLvl = in.readInt();
        vip = (Integer) in.readValue(Integer.class.getClassLoader());
        // Booleans travel as one byte each: 1 for true, 0 for false.
        isCertified = in.readByte() != 0;
        isCharged = in.readByte() != 0;
        isRealPerson = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeString(nickName);
        dest.writeString(chatNo);
        dest.writeString(portrait);
        dest.writeInt(gender);
        dest.writeString(sign);
        dest.writeString(region);
        dest.writeValue(birthday);
        dest.writeString(job);
        dest.writeValue(star);
        dest.writeString(remark);
        dest.writeInt(level);
        dest.writeInt(charmLvl);
        dest.writeValue(vip);
        dest.writeByte((byte) (isCertified ? 1 : 0));
        dest.writeByte((byte) (isCharged ? 1 : 0));
        dest.writeByte((byte) (isRealPerson ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild a TUser from a Parcel through the protected constructor and
     * to allocate typed arrays.
     */
    public static final Creator<TUser> CREATOR = new Creator<TUser>() {
        @Override
        public TUser createFromParcel(Parcel in) {
            return new TUser(in);
        }

        @Override
        public TUser[] newArray(int size) {
            return new TUser[size];
        }
    };
}

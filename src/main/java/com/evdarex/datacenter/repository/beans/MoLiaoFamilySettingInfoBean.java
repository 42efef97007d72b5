/*
 * Collects a family's settings-screen data in one object: the viewer's role, the owner's user
 * record, the name, description, portrait and notice texts, and six on/off flags. Every member is
 * a plain field with a getter and setter, so values are only what the caller sets.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class MoLiaoFamilySettingInfoBean {
    /**
     * This is a boxed Integer, unlike the other numbers, so it can be null when no role was set.
     * Unboxing it into an int would throw on null.
     */
    private Integer role;
    private TUser owner;
    private int applyUnhandledNum; // 入族申请未处理数量
    private String name;
    private String desc;
    private String portrait;
    private String notice;
    /**
     * The six flags default to false until set. Their is-prefixed field names pair with accessors
     * such as isPublic and setPublic.
     */
    private boolean isPublic;
    private boolean isShutUpVisitor;
    private boolean isFreeJoin;
    private boolean isTop;
    private boolean isQuiet;

    public void setRole(Integer role) {
        this.role = role;
    }

    public Integer getRole() {
        return role;
    }

    public void setOwner(TUser owner) {
        this.owner = owner;
    }

    public TUser getOwner() {
        return owner;
    }

    /**
     * Stores the count as given; it stays 0 if this is never called.
     */
    public void setApplyUnhandledNum(int unhandledNum) {
        this.applyUnhandledNum = unhandledNum;
    }

    public int getApplyUnhandledNum() {
        return applyUnhandledNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getNotice() {
        return notice;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setShutUpVisitor(boolean shutUpVisitor) {
        isShutUpVisitor = shutUpVisitor;
    }

    public boolean isShutUpVisitor() {
        return isShutUpVisitor;
    }

    public void setFreeJoin(boolean freeJoin) {
        isFreeJoin = freeJoin;
    }

    public boolean isFreeJoin() {
        return isFreeJoin;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setQuiet(boolean quiet) {
        isQuiet = quiet;
    }

    public boolean isQuiet() {
        return isQuiet;
    }
}

package com.evdarex.sliao.ui.message.family.bean;

/**
 * The member a FamilyMemberListItemPopup acts on: role (0 owner, 1 vice, 2 member) and mute state.
 */
public class FamilyMemberBeanPopup {
    private final Integer role;
    private final boolean mute;

    public FamilyMemberBeanPopup(Integer role, boolean mute) {
        this.role = role;
        this.mute = mute;
    }

    public Integer getRole() {
        return role;
    }

    public boolean isMute() {
        return mute;
    }
}

/*
 * Immutable description of one permission group request: the group name plus three flags for tip
 * display, a settings shortcut and one-time prompting.
 */
package com.evdarex.centralhub.services.permission;

public class PermissionApplyInfo {
    private final String group;//权限组别
    private final boolean showTip;//是否提示用户权益
    private final boolean showSetting;//是否提供跳转设置页面
    private final boolean onlyOnce;//是否只弹一次


    /**
     * Shorthand for callers that do not care about one-time prompting: onlyOnce is set to false.
     */
    public PermissionApplyInfo(String group, boolean showTip, boolean showSetting) {
        this(group, showTip, showSetting, false);
    }

    public PermissionApplyInfo(String group, boolean showTip, boolean showSetting, boolean onlyOnce) {
        this.group = group;
        this.showTip = showTip;
        this.showSetting = showSetting;
        this.onlyOnce = onlyOnce;
    }

    public String getGroup() {
        return group;
    }

    public boolean isShowTip() {
        return showTip;
    }

    public boolean isShowSetting() {
        return showSetting;
    }

    public boolean isOnlyOnce() {
        return onlyOnce;
    }
}

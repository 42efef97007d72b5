/*
 * Immutable set of the texts for one permission group: the group, a title and message, a tip, the
 * settings-screen info and an only-once flag. All fields are final and set in the package-private
 * constructor, so only this package creates instances and none can be changed after.
 */
package com.evdarex.common.services.permission;

/**
 * Texts shown when one permission group is requested. A null title or message skips the
 * explanation dialog.
 */
class PermissionTipInfo {
    private final String group;
    private final String title;
    private final String message;
    private final String tip;
    /**
     * Carries its own show flag and tip for the settings step.
     */
    private final PermissionSettingInfo settingInfo;
    private final boolean onlyOnce;

    PermissionTipInfo(String group, String title, String message, String tip, PermissionSettingInfo settingInfo, boolean onlyOnce) {
        this.group = group;
        this.title = title;
        this.message = message;
        this.tip = tip;
        this.settingInfo = settingInfo;
        this.onlyOnce = onlyOnce;
    }

    public String getGroup() {
        return group;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getTip() {
        return tip;
    }

    public PermissionSettingInfo getSettingInfo() {
        return settingInfo;
    }

    public boolean isOnlyOnce() {
        return onlyOnce;
    }
}

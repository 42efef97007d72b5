package com.evdarex.common.services.permission;

/**
 * Whether to offer the system settings screen after a refusal, and the text that explains it.
 */
class PermissionSettingInfo {
    private final boolean show;
    private final String tip;

    PermissionSettingInfo(boolean show, String tip) {
        this.show = show;
        this.tip = tip;
    }

    public boolean isShow() {
        return show;
    }

    public String getTip() {
        return tip;
    }
}

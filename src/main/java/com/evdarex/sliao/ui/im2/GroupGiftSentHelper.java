/*
 * Receives user info cache change events and takes no action on them.
 */
package com.evdarex.sliao.ui.im2;

import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;

public class GroupGiftSentHelper {
    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent event) {
    }
}

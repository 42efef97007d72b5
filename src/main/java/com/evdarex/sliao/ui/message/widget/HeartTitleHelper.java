/*
 * Declares handlers for four events: the user's own info changes, cached user info, online state
 * and intimacy info. Every body is empty, so receiving any of these events changes nothing in this
 * class.
 */
package com.evdarex.sliao.ui.message.widget;

import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserIntimacyInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserOnlineInfoMemoryCacheChangedEvent;

public class HeartTitleHelper {
    public void onSelfUserInfoChanged(SelfUserInfoChangedEvent event) {
    }

    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent event) {
    }

    public void onUserOnlineInfoMemoryCacheChanged(UserOnlineInfoMemoryCacheChangedEvent event) {
    }

    public void onUserIntimacyInfoMemoryCacheChanged(UserIntimacyInfoMemoryCacheChangedEvent event) {
    }
}

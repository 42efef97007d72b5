/*
 * A DialogFragment with one public handler that takes a user-info memory-cache-changed event.
 */
package com.evdarex.sliao.ui.user.widget;

import androidx.fragment.app.DialogFragment;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;

public class IntimacyLevelUpDialog extends DialogFragment {
    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent event) {
    }
}

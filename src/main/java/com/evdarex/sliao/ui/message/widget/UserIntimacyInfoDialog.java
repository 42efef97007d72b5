/*
 * A dialog fragment with handlers for the user's own info and cached user info changes; both
 * bodies are empty.
 */
package com.evdarex.sliao.ui.message.widget;

import androidx.fragment.app.DialogFragment;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;

public class UserIntimacyInfoDialog extends DialogFragment {
    public void onSelfUserInfoChanged(SelfUserInfoChangedEvent event) {
    }

    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent event) {
    }
}

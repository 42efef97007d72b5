/*
 * A DialogFragment whose two public handlers take the user info and user extend info memory cache
 * change events.
 */
package com.evdarex.sliao.ui.call.dialog;

import androidx.fragment.app.DialogFragment;
import com.evdarex.datacenter.event.UserExtendInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;

public class VideoAndVoiceApplyDialog extends DialogFragment {
    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent event) {
    }

    public void onUserExtendInfoMemoryCacheChanged(UserExtendInfoMemoryCacheChangedEvent event) {
    }
}

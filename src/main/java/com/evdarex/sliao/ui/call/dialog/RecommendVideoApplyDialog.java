/*
 * A DialogFragment with two public handlers, one taking a self user info change event and one a
 * user info memory cache change event.
 */
package com.evdarex.sliao.ui.call.dialog;

import androidx.fragment.app.DialogFragment;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;

public class RecommendVideoApplyDialog extends DialogFragment {
    public void onSelfUserInfoChanged(SelfUserInfoChangedEvent event) {
    }

    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent event) {
    }
}

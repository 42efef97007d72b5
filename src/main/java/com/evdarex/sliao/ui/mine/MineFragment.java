/*
 * A plain fragment exposing two public handlers, one taking the self user info change event and
 * one the VIP change event.
 */
package com.evdarex.sliao.ui.mine;

import androidx.fragment.app.Fragment;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.VipChangedEvent;

public class MineFragment extends Fragment {
    public void onSelfUserInfoChanged(SelfUserInfoChangedEvent event) {
    }

    public void onVipChanged(VipChangedEvent event) {
    }
}

/*
 * A Fragment whose handler for home task change events has an empty body, so the event changes
 * nothing here.
 */
package com.evdarex.sliao.ui.home;

import androidx.fragment.app.Fragment;

import com.evdarex.datacenter.event.MoLiaoHomeTaskChangedEvent;

public class HomeOnRecommendCityFragment extends Fragment {
    public void onMoLiaoHomeTaskChangedEvent(MoLiaoHomeTaskChangedEvent event) {
    }
}

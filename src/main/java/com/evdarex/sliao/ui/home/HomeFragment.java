/*
 * A Fragment whose handler for task list change events has an empty body, so the event has no
 * effect here.
 */
package com.evdarex.sliao.ui.home;

import androidx.fragment.app.Fragment;

import com.evdarex.datacenter.event.MoLiaoTaskListChangedEvent;

public class HomeFragment extends Fragment {
    public void onMoLiaoTaskListChanged(MoLiaoTaskListChangedEvent event) {
    }
}

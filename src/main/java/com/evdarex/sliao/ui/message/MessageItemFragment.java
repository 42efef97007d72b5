package com.evdarex.sliao.ui.message;

import androidx.fragment.app.Fragment;

import com.evdarex.datacenter.event.MoLiaoMessageTasksChangedEvent;
import com.evdarex.datacenter.event.NewVisitorNumChangedEvent;
import com.evdarex.datacenter.event.SystemNotifyUnreadNumChangedEvent;

public class MessageItemFragment extends Fragment {
    public void onSystemNotifyUnreadNumChanged(SystemNotifyUnreadNumChangedEvent event) {
    }

    public void onMoLiaoMessageTasksChangedEvent(MoLiaoMessageTasksChangedEvent event) {
    }

    public void onNewVisitorNumChanged(NewVisitorNumChangedEvent event) {
    }
}

package com.evdarex.sliao.ui.message;

import androidx.appcompat.app.AppCompatActivity;

import com.evdarex.datacenter.event.MoLiaoChatTaskChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;

public class PrivateChatActivity extends AppCompatActivity {
    private long mUserId;

    public long getUserId_2() {
        return mUserId;
    }

    public void showSendGiftDialog() {
    }

    public void onMoLiaoChatTaskChanged(MoLiaoChatTaskChangedEvent event) {
    }

    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent event) {
    }
}

package com.evdarex.sliao.ui.message.family;

import androidx.appcompat.app.AppCompatActivity;

import com.evdarex.datacenter.event.MoLiaoFamilyInfoChangedEvent;

public class FamilyChatActivity extends AppCompatActivity {
    public void onMoLiaoFamilyInfoChanged(MoLiaoFamilyInfoChangedEvent event) {
    }
}

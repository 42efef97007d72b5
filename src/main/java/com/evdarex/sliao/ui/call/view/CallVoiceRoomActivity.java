/*
 * Voice call screen. It adds a speaker button to the shared call rows, showing it and marking it
 * selected from the model. The model is a robot voice model when a match is pending and a direct
 * one otherwise.
 */
package com.evdarex.sliao.ui.call.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.call.model.CallDirectVoiceRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallRobotDirectVoiceRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallVoiceRoomViewModel;

public class CallVoiceRoomActivity extends CallRoomActivity<CallVoiceRoomViewModel> {

    private TextView speakerTV;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_call_voice_room;
    }

    @Override
    protected Class<CallVoiceRoomViewModel> getViewModelClass() {
        return CallVoiceRoomViewModel.class;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        speakerTV = findViewById(R.id.tv_speaker);
        // Each tap toggles between speaker and earpiece in the model.
        speakerTV.setOnClickListener(v -> getViewModel().switchSpeaker());
    }

    @Override
    protected void onViewModelCreate() {
        super.onViewModelCreate();
        CallVoiceRoomViewModel vm = getViewModel();
        bindCall(vm.getAvatar(), vm.getName(), vm.getIsShowTip(), vm.getTip(), vm.getIsShowTime(), vm.getTime(),
                vm.getIsShowQuiet(), vm.getIsQuietOn(), vm.getIsShowHangUp(), vm::switchQuiet, vm::hangup,
                vm.getWillNotEnoughMoney());
        vm.getIsShowSpeaker().observe(this, show -> speakerTV.setVisibility(show ? View.VISIBLE : View.GONE));
        // The selected state mirrors whether the speaker is on.
        vm.getIsSpeakerOn().observe(this, on -> speakerTV.setSelected(on));
    }

    @Override
    protected CallVoiceRoomViewModel createViewModel(TUser other, boolean matching) {
        // A pending match selects the robot model.
        return matching ? new CallRobotDirectVoiceRoomViewModel(other) : new CallDirectVoiceRoomViewModel(other);
    }
}

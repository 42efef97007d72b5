/*
 * Video call screen. It adds a switch-camera button to the shared call rows and hands the local
 * and remote video containers to the model. The model is a robot video model when a match is
 * pending and a direct one otherwise.
 */
package com.evdarex.sliao.ui.call.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.call.model.CallDirectVideoRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallRobotDirectVideoRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallVideoRoomViewModel;

public class CallVideoRoomActivity extends CallRoomActivity<CallVideoRoomViewModel> {

    private TextView switchCameraTV;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_call_video_room;
    }

    @Override
    protected Class<CallVideoRoomViewModel> getViewModelClass() {
        return CallVideoRoomViewModel.class;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        switchCameraTV = findViewById(R.id.tv_switch_camera);
        // The model is looked up at click time, so the listener can be set before the model
        // exists.
        switchCameraTV.setOnClickListener(v -> getViewModel().switchCamera());
    }

    @Override
    protected void onViewModelCreate() {
        super.onViewModelCreate();
        CallVideoRoomViewModel vm = getViewModel();
        // Binds the shared rows first, which also sets up hang-up, the recharge prompt and closing
        // when the room is left.
        bindCall(vm.getAvatar(), vm.getName(), vm.getIsShowTip(), vm.getTip(), vm.getIsShowTime(), vm.getTime(),
                vm.getIsShowQuiet(), vm.getIsQuietOn(), vm.getIsShowHangUp(), vm::switchQuiet, vm::hangup,
                vm.getWillNotEnoughMoney());
        vm.getIsShowSwitchCamera().observe(this, show -> switchCameraTV.setVisibility(show ? View.VISIBLE : View.GONE));
        // Gives the model the local and remote frame containers to render into.
        vm.setupView(this, findViewById(R.id.fl_local), findViewById(R.id.fl_remote), null);
    }

    @Override
    protected CallVideoRoomViewModel createViewModel(TUser other, boolean matching) {
        // A pending match selects the robot model.
        return matching ? new CallRobotDirectVideoRoomViewModel(other) : new CallDirectVideoRoomViewModel(other);
    }
}

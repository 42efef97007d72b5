/*
 * Match screen layout for CallMatchActivity. It supplies the layout and status-bar view and fills
 * the base class's view fields.
 */
package com.evdarex.sliao.ui.call.view;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evdarex.sliao.R;

public class RandomCallMatchActivity extends CallMatchActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_call_match;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        // The fields are assigned before super.onViewCreated, so they are all set by the time the
        // base method runs.
        returnIV = findViewById(R.id.iv_return);
        stateTipIV = findViewById(R.id.tv_state_tip);
        stateTip2TV = findViewById(R.id.tv_state_tip2);
        avatarApertureIV = findViewById(R.id.iv_avatar_aperture);
        avatarIV = findViewById(R.id.iv_user_avatar);
        matchStartBTN = findViewById(R.id.btn_match_start);
        matchCancelBTN = findViewById(R.id.btn_match_cancel);
        super.onViewCreated(savedInstanceState);
    }
}

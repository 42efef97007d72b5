/*
 * Binds four toggles to NotifyRepository. Each starts from its stored value and writes straight
 * back through the matching setter on every change, with no server call involved.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;

import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.IosLikeToggleButton;
import com.evdarex.uikit.activity.BaseActivity;

/**
 * New-message alerts: notify, show on top, sound, vibration; each toggle is stored at once.
 */
public class NewMessageSettingsActivity extends BaseActivity {

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        ((CustomActionBar) findViewById(R.id.actionbar)).setStyle(getString(R.string.app_mine_new_message_title));
        NotifyRepository repository = NotifyRepository.getInstance();
        // Each setter is passed as the toggle listener, so a flip is stored as soon as it happens.
        bind(R.id.toggle_notify, repository.isMessageNotifyOpen(), repository::setMessageNotifyOpen);
        bind(R.id.toggle_top, repository.isMessageTopOpen(), repository::setMessageTopOpen);
        bind(R.id.toggle_sound, repository.isMessageSoundOpen(), repository::setMessageSoundOpen);
        bind(R.id.toggle_vibration, repository.isMessageVibrationOpen(), repository::setMessageVibrationOpen);
    }

    /**
     * Sets the shown state before attaching the listener. Setting the initial state therefore
     * cannot reach the listener and write the same value back.
     */
    private void bind(int id, boolean on, IosLikeToggleButton.OnToggleChanged listener) {
        IosLikeToggleButton toggle = findViewById(id);
        if (on) {
            toggle.setToggleOn();
        } else {
            toggle.setToggleOff();
        }
        toggle.setOnToggleChanged(listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_new_message_settings;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}

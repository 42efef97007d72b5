/*
 * Asks for the youth mode password. The confirm button passes the typed text to
 * CommonRepository.closeTeen. A true result routes to the main screen and false shows a failure
 * toast.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.widget.EditText;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

/**
 * Shown while youth mode is on. The youth mode password closes it and leads to the main screen.
 */
public class TeenCloseActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_teen_close;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        EditText passwordET = findViewById(R.id.et_password);
        findViewById(R.id.btn_confirm).setOnClickListener((ThrottleClickListener) v -> {
            // The check returns at once, so routing or the toast happens in the same click.
            if (CommonRepository.getInstance().closeTeen(passwordET.getText().toString())) {
                RouterImpl.getInstance().toMain(this, false);
            } else {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_teen_close_failed);
            }
        });
    }

    /**
     * Back does not finish or leave this screen. moveTaskToBack(true) sends the whole task to the
     * background even if this is not its root activity.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
}

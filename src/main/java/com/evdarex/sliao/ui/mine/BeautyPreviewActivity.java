/*
 * Starts the beauty engine and writes into the preview's state text whether it came up ready. The
 * result is handled on the main thread. On failure, a toast shows the error and the state text
 * keeps its layout value.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.faceunity.nama.utils.FaceUnityUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Beauty preview: starts the beauty engine (its resources were checked by the caller) and shows
 * whether it is ready over the preview area.
 */
public class BeautyPreviewActivity extends BaseActivity {

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        ((CustomActionBar) findViewById(R.id.actionbar)).setStyle(getString(R.string.app_mine_beauty_title));
        TextView stateTV = findViewById(R.id.tv_state);
        // AutoDispose given only the activity picks the closing lifecycle event that matches the
        // state at subscribe time, so the result is dropped once the activity closes.
        FaceUnityUtil.init()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(ready -> stateTV.setText(ready ? R.string.app_mine_beauty_ready : R.string.app_common_video_module_not_init),
                        CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_beauty_preview;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}

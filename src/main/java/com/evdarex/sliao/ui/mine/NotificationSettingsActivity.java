/*
 * Drives four toggles from two kinds of storage. Call notify and fate are read from and written to
 * NotifyRepository and MoLiaoRepository directly. Moment notify and recommendation come from the
 * server setting. Recommendation starts from its local copy in MoLiaoRepository until the server
 * answers. Changes to those two are sent to the server, and a failed request flips the toggle back
 * and toasts the error. The local recommendation copy is updated only after the server accepts.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.IosLikeToggleButton;
import com.evdarex.uikit.activity.BaseActivity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Notifications: call notify and fate are stored here; moments notify and the opposite-sex
 * recommendation are settings on the server (the recommendation is also kept locally).
 */
public class NotificationSettingsActivity extends BaseActivity {

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        ((CustomActionBar) findViewById(R.id.actionbar)).setStyle(getString(R.string.app_mine_notification_title));
        IosLikeToggleButton callToggle = findViewById(R.id.toggle_call_notify);
        IosLikeToggleButton fateToggle = findViewById(R.id.toggle_fate);
        IosLikeToggleButton recommendToggle = findViewById(R.id.toggle_recommend);
        IosLikeToggleButton momentToggle = findViewById(R.id.toggle_moment);
        // Recommendation starts from its local copy. Moment has no local value and keeps the
        // layout default until the server answers.
        setState(callToggle, NotifyRepository.getInstance().isCallNotifyOpen());
        setState(fateToggle, MoLiaoRepository.getInstance().isFateOpen());
        setState(recommendToggle, MoLiaoRepository.getInstance().isRecommendOpen());
        // The server values overwrite both toggles. A failure leaves them as set above and toasts
        // the error.
        NotifyRepository.getInstance().getMomentAndRecommendSetting()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(info -> {
                    setState(momentToggle, info.isContentNotification());
                    setState(recommendToggle, info.isOppositeSexRecommend());
                }, CentralHub.getService(IToast.class)::toastThrowable);
        // Local-only settings, each written the moment it is flipped.
        callToggle.setOnToggleChanged(NotifyRepository.getInstance()::setCallNotifyOpen);
        fateToggle.setOnToggleChanged(MoLiaoRepository.getInstance()::setFateOpen);
        // On success the local copy follows the server. On failure the toggle is set back to !on,
        // the state before the flip, and the local copy is left alone.
        recommendToggle.setOnToggleChanged(on -> NotifyRepository.getInstance().setRecommendOpen(on)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(ok -> MoLiaoRepository.getInstance().setRecommendOpen(on), throwable -> {
                    setState(recommendToggle, !on);
                    CentralHub.getService(IToast.class).toastThrowable(throwable);
                }));
        // Moment notify is kept only on the server, so success needs no local write and failure
        // only restores !on.
        momentToggle.setOnToggleChanged(on -> NotifyRepository.getInstance().setMomentNotifyOpen(on)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(ok -> {
                }, throwable -> {
                    setState(momentToggle, !on);
                    CentralHub.getService(IToast.class).toastThrowable(throwable);
                }));
    }

    /**
     * Maps a boolean onto the toggle's two setters.
     */
    private void setState(IosLikeToggleButton toggle, boolean on) {
        if (on) {
            toggle.setToggleOn();
        } else {
            toggle.setToggleOff();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_notification_settings;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}

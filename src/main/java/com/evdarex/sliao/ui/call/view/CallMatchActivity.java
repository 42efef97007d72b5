/*
 * Runs the voice or video call matching screen. It reads a match type and an auto-start flag from
 * saved state or the launch extras, and it supplies a factory that builds CallMatchViewModel with
 * that type. It then binds the view model's LiveData to the back, start and cancel buttons, the
 * rotating aperture around the avatar and a timeout dialog. Start, cancel and exit each call the
 * view model's reactive streams on the main thread, with a loading indicator shown until they
 * finish. The protected view fields are not assigned here, and they must be non-null before
 * onViewCreated runs.
 */
package com.evdarex.sliao.ui.call.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.datacenter.PermissionException;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.call.model.CallMatchViewModel;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.uikit.activity.LifecycleToastViewModelActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

/**
 * Implements HasDefaultViewModelProviderFactory so the view model is built by the type-carrying
 * factory below, and implements the fragment listener so confirm clicks from the voice dialog come
 * back here.
 */
public abstract class CallMatchActivity extends LifecycleToastViewModelActivity<CallMatchViewModel>
        implements HasDefaultViewModelProviderFactory, CommonWhiteDialogFragment.CommonWhiteDialogFragmentListener {
    private static final String NAME = CallMatchActivity.class.getName();

    /**
     * The keys are prefixed with the class name so they cannot clash with other entries in the
     * same bundle or intent extras.
     */
    private static final String ARG_TYPE = NAME + ".arg_type";
    private static final String ARG_AUTO_START = NAME + ".arg_auto_start";

    private static final String FRAGMENT_TAG_PREFIX = CallMatchActivity.class.getName() + "_";
    /**
     * This one tag does two jobs: it stops a second voice dialog from being shown, and it routes
     * that dialog's confirm click.
     */
    private static final String FRAGMENT_TAG_RECORD_VOICE = FRAGMENT_TAG_PREFIX + "record_voice";

    /**
     * Type 1 means voice and 2 means video; with any other value startMatch returns without doing
     * anything. When autoStart is true, matching begins as soon as the view model observers are
     * registered.
     */
    public static Bundle createBundle(int type, boolean autoStart) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        bundle.putBoolean(ARG_AUTO_START, autoStart);
        return bundle;
    }

    protected ImageView returnIV;
    protected TextView stateTipIV;
    protected TextView stateTip2TV;
    protected ImageView avatarApertureIV;
    protected ImageView avatarIV;
    protected Button matchStartBTN;
    protected Button matchCancelBTN;

    private int mType;
    private boolean mAutoStart;
    private ObjectAnimator rechargeBgAnimator;
    private CommonWhiteDialog mTimeoutDialog;

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state is preferred over the intent extras, so a recreated activity keeps the
        // values written in onSaveInstanceState. When there is no saved state, the intent must
        // carry extras, because bundle is read without a null check.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }

        // A missing key yields 0 and false, so startMatch would do nothing and auto start stays
        // off.
        mType = bundle.getInt(ARG_TYPE);
        mAutoStart = bundle.getBoolean(ARG_AUTO_START);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_TYPE, mType);
        outState.putBoolean(ARG_AUTO_START, mAutoStart);
    }

    @Override
    protected Class<CallMatchViewModel> getViewModelClass() {
        return CallMatchViewModel.class;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        //设置打开屏幕不锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        returnIV.setOnClickListener((ThrottleClickListener) v -> exit());
        matchStartBTN.setOnClickListener((ThrottleClickListener) v -> startMatch());
        // The cancel result is discarded. The loading indicator is hidden in doFinally on both
        // success and error, and any error is shown as a toast.
        matchCancelBTN.setOnClickListener((ThrottleClickListener) v -> {
            CentralHub.getService(ILoading.class).showLoading();
            getViewModel().cancel()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
        });
    }

    @Override
    protected void onViewModelCreate() {
        super.onViewModelCreate();
        CallMatchViewModel viewModel = getViewModel();
        viewModel.getIsShowBack().observe(this, isShow -> {
            returnIV.setVisibility(isShow ? View.VISIBLE : View.GONE);
        });
        viewModel.getAvatar().observe(this, avatarPath -> {
            ImageUtil.getInstance().loadAvatar(this, avatarPath, avatarIV, null);
        });
        // true starts the endless rotation and switches the tip to the matching text; false stops
        // the rotation, hides the aperture and restores the idle tip.
        viewModel.getIsShowMatchAnimation().observe(this, isShow -> {
            if (isShow) {
                playApertureAnimation();
                stateTipIV.setText(R.string.app_match_video_match_title_tip_matching);
            } else {
                stopAvatarApture();
                stateTipIV.setText(R.string.app_match_video_match_title_tip);
            }
        });
        viewModel.getIsShowStart().observe(this, isShow -> {
            matchStartBTN.setVisibility(isShow ? View.VISIBLE : View.GONE);
        });
        viewModel.getIsShowCancel().observe(this, isShow -> {
            matchCancelBTN.setVisibility(isShow ? View.VISIBLE : View.GONE);
        });
        // The dialog is shown or dismissed purely from this flag, so the view model alone decides
        // when the timeout prompt is visible.
        viewModel.getIsShowTimeout().observe(this, isShowTimeout -> {
            if (isShowTimeout) {
                showTimeoutDialog();
            } else {
                hideTimeoutDialog();
            }
        });
        // Auto start runs only after every observer above has been registered.
        if (mAutoStart) {
            startMatch();
        }
    }

    private void startMatch() {
        int type = this.mType;
        // 1: voice match, 2: video match
        if (type == 1) {
            // Matching is refused with a toast while the dynamic voice module is not ready, and no
            // loading indicator is shown in that case.
            if (!CentralHub.getService(IDyResourceHelper.class).checkVoiceCallReady()) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_common_voice_module_not_init);
                return;
            }

        } else if (type == 2) {
            if (!CentralHub.getService(IDyResourceHelper.class).checkVideoCallReady()) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_common_video_module_not_init);
                return;
            }
        } else {
            // An unknown type returns silently, without a toast or a loading indicator.
            return;
        }
        CentralHub.getService(ILoading.class).showLoading();
        getViewModel().start()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), e -> {
                    // API error code 14 opens the voice identification prompt instead of a toast.
                    // Permission errors are swallowed, and every other error is toasted.
                    if (e instanceof ApiException && ((ApiException) e).getCode() == 14) {
                        showVoiceDialog();
                    } else if (e instanceof PermissionException) {
                        // 权限异常不提示
                    } else {
                        CentralHub.getService(IToast.class).toastThrowable(e);
                    }
                });
    }

    private void exit() {
        // getValue can be null before the view model sets the flag; Boolean.TRUE.equals treats
        // null as false, so in that case the screen exits straight away.
        Boolean isShowCancel = getViewModel().getIsShowCancel().getValue();
        // The cancel button is visible, so a match is running, and the user has to confirm before
        // leaving.
        if (Boolean.TRUE.equals(isShowCancel)) {
            CommonWhiteDialog dialog = new CommonWhiteDialog(this);
            dialog.setContent(getString(R.string.app_match_exit_dialog_content));
            dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                    doExit();
                }
            });
            dialog.show();
        } else {
            doExit();
        }
    }

    /**
     * The screen finishes only after cancel succeeds; on an error the toast is shown and the
     * activity stays open.
     */
    private void doExit() {
        CentralHub.getService(ILoading.class).showLoading();
        getViewModel().cancel()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(ok -> {
                    finish();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void playApertureAnimation() {
        // The animator is created lazily: it turns the aperture once every 2000 ms at constant
        // speed and restarts forever. Because the repeat is infinite, onAnimationEnd fires only
        // when the animator is stopped, and it clears the field so the next play builds a fresh
        // animator.
        if (rechargeBgAnimator == null) {
            rechargeBgAnimator = ObjectAnimator.ofFloat(avatarApertureIV, "rotation", 0, 360);
            rechargeBgAnimator.setInterpolator(new LinearInterpolator());
            rechargeBgAnimator.setDuration(2 * 1000);
            rechargeBgAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rechargeBgAnimator.setRepeatMode(ValueAnimator.RESTART);
            rechargeBgAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    rechargeBgAnimator = null;
                }
            });
        }
        rechargeBgAnimator.start();
        avatarApertureIV.setVisibility(View.VISIBLE);
    }

    private void stopAvatarApture() {
        // The field is cleared here as well as in onAnimationEnd, so stopping twice or stopping
        // before any play only hides the view.
        if (rechargeBgAnimator != null) {
            rechargeBgAnimator.cancel();
            rechargeBgAnimator = null;
        }
        avatarApertureIV.setVisibility(View.GONE);
    }

    /**
     * Stops the animator and dismisses the timeout dialog, so neither outlives the window.
     */
    @Override
    protected void onDestroyView() {
        stopAvatarApture();
        hideTimeoutDialog();
    }

    /**
     * Back presses go through exit, so they get the same confirmation and cancel-before-finish as
     * the return icon.
     */
    @Override
    public void onBackPressed() {
        exit();
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The factory captures mType at the moment it is requested, so initBeforeView must already
        // have read the type by then.
        return new CallMatchViewModelFactory(mType);
    }

    private static class CallMatchViewModelFactory implements ViewModelProvider.Factory {

        private final int mType;

        public CallMatchViewModelFactory(int type) {
            mType = type;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // The requested class is ignored and a CallMatchViewModel is always built, so asking
            // for any other class throws ClassCastException.
            return modelClass.cast(new CallMatchViewModel(mType));
        }
    }

    private void showVoiceDialog() {
        // Looking up the tag stops repeated code 14 errors from stacking dialogs. showNow commits
        // synchronously, so the next lookup already sees this fragment.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_RECORD_VOICE);
        if (fragment == null) {
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_common_dialog_title),
                    getString(R.string.app_activity_match_voice_dialog_context),
                    getString(R.string.app_voice_identify),
                    null,
                    null
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_RECORD_VOICE);
        }
    }

    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment fragment) {

    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment fragment) {
        String tag = fragment.getTag();
        // Only the voice dialog is expected here; any other tag throws an Error.
        if (tag.equals(FRAGMENT_TAG_RECORD_VOICE)) {
            RouterImpl.getInstance().toVoiceIdentify(this);
        } else {
            throw new Error("Wrong common white dialog tag: " + tag);
        }
    }

    private void showTimeoutDialog() {
        // The dialog is built once and reused on every timeout. Confirm only tells the view model,
        // and the dialog is closed by hideTimeoutDialog once the timeout flag becomes false.
        if (mTimeoutDialog == null) {
            mTimeoutDialog = new CommonWhiteDialog(CallMatchActivity.this);
            mTimeoutDialog.setContent(getString(R.string.app_match_timeout_content));
            mTimeoutDialog.disableCancel();
            mTimeoutDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    getViewModel().onTimeoutConfirmed();
                }

                @Override
                public void onCancel(CommonWhiteDialog dialog) {

                }
            });
        }

        mTimeoutDialog.show();
    }

    private void hideTimeoutDialog() {
        // This does nothing if the dialog was never created, so it can run from both the observer
        // and onDestroyView.
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismiss();
        }
    }
}

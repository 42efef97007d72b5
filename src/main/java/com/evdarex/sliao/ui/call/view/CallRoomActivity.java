/*
 * Shared base for the call room screens. initBeforeView reads the other user from the intent.
 * onViewCreated finds the shared views. Subclasses then call bindCall from onViewModelCreate to
 * wire those views to their model. The screen supplies its own default ViewModelProvider factory,
 * which builds the model through createViewModel. That factory runs after initBeforeView has set
 * mOther, and it decides between the robot and direct model from whether the match repository
 * holds a detail at that moment.
 */
package com.evdarex.sliao.ui.call.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.NotEnoughMoneyManager;
import com.evdarex.sliao.ui.call.model.CallRoomViewModel;
import com.evdarex.uikit.activity.LifecycleToastViewModelActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;
import java.util.function.Supplier;

/**
 * The call room screens' shared part (CallVoiceRoomActivity, CallVideoRoomActivity): the other
 * user, the avatar, name, tip, time, quiet and hang-up rows, and the model, the robot call's while
 * a match is pending and the direct call's otherwise.
 */
public abstract class CallRoomActivity<VM extends CallRoomViewModel> extends LifecycleToastViewModelActivity<VM>
        implements HasDefaultViewModelProviderFactory {

    /**
     * The key is prefixed with the class name so it does not clash with other extras in the same
     * intent.
     */
    private static final String ARG_USER = CallRoomActivity.class.getName() + ".arg_user";

    /**
     * The bundle's entries must end up among the launching intent's extras, since initBeforeView
     * reads the user with getParcelableExtra.
     */
    public static Bundle createBundle(TUser other) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_USER, other);
        return bundle;
    }

    private TUser mOther;
    private ImageView avatarIV;
    private TextView nameTV;
    private TextView tipTV;
    private TextView timeTV;
    private TextView quietTV;
    private TextView hangUpTV;

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // This extra is required. The model constructors read the user's portrait and name, so a
        // missing extra fails when the model is built.
        mOther = getIntent().getParcelableExtra(ARG_USER);
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // The views must be found here, before bindCall uses them. Subclasses call
        // super.onViewCreated before reading their own extra views.
        avatarIV = findViewById(R.id.iv_user_avatar);
        nameTV = findViewById(R.id.tv_user_name);
        tipTV = findViewById(R.id.tv_tip);
        timeTV = findViewById(R.id.tv_time);
        quietTV = findViewById(R.id.tv_quiet);
        hangUpTV = findViewById(R.id.tv_hang_up);
    }

    /**
     * Binds the shared rows to the model's values and actions; the screen closes after hang-up or
     * when the room is left, and offers the recharge when the money will not pay the next minute.
     */
    protected void bindCall(LiveData<String> avatar, LiveData<String> name, LiveData<Boolean> isShowTip, LiveData<String> tip,
                            LiveData<Boolean> isShowTime, LiveData<Long> time, LiveData<Boolean> isShowQuiet,
                            LiveData<Boolean> isQuietOn, LiveData<Boolean> isShowHangUp, Runnable switchQuiet,
                            Supplier<Single<Boolean>> hangup, LiveData<Void> willNotEnoughMoney) {
        quietTV.setOnClickListener(v -> switchQuiet.run());
        // The hang-up request is tied to this screen's ON_DESTROY. Any success finishes the screen
        // whatever boolean it carries; an error is toasted and the screen stays open.
        hangUpTV.setOnClickListener(v -> hangup.get()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(ok -> finish(), CentralHub.getService(IToast.class)::toastThrowable));
        avatar.observe(this, url -> ImageUtil.getInstance().loadAvatar(this, url, avatarIV, null));
        name.observe(this, nameTV::setText);
        isShowTip.observe(this, show -> tipTV.setVisibility(show ? View.VISIBLE : View.GONE));
        tip.observe(this, tipTV::setText);
        isShowTime.observe(this, show -> timeTV.setVisibility(show ? View.VISIBLE : View.GONE));
        // Minutes are whole minutes and are not wrapped into hours. For example, 125000 ms shows
        // as 02:05 and 3600000 ms as 60:00.
        time.observe(this, ms -> timeTV.setText(String.format(Locale.getDefault(), "%02d:%02d", ms / 60000, ms / 1000 % 60)));
        isShowQuiet.observe(this, show -> quietTV.setVisibility(show ? View.VISIBLE : View.GONE));
        isQuietOn.observe(this, on -> quietTV.setSelected(on));
        isShowHangUp.observe(this, show -> hangUpTV.setVisibility(show ? View.VISIBLE : View.GONE));
        // The other user's id is passed to the recharge prompt.
        willNotEnoughMoney.observe(this, v -> NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(mOther.getUserId()));
        // The screen also closes whenever the model reports the room as left, for example when the
        // call ends from the other side.
        getViewModel().getIsLeaveRoom().observe(this, leave -> {
            if (leave) {
                finish();
            }
        });
    }

    /**
     * The model for the call with the other user: the robot call's while matching, else the direct
     * call's.
     */
    protected abstract VM createViewModel(TUser other, boolean matching);

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Copied to a local so the factory uses the user read in initBeforeView.
        TUser other = mOther;
        return new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                // The cast succeeds because subclasses request their model's base class, which
                // both choices of createViewModel extend.
                return modelClass.cast(createViewModel(other, MoLiaoMatchRepository.getInstance().getDetail() != null));
            }
        };
    }
}

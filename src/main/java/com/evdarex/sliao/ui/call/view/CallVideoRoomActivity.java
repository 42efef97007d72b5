package com.evdarex.sliao.ui.call.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.call.model.CallDirectVideoRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallRobotDirectVideoRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallVideoRoomViewModel;
import com.evdarex.uikit.activity.LifecycleToastViewModelActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

public class CallVideoRoomActivity extends LifecycleToastViewModelActivity<CallVideoRoomViewModel>
        implements HasDefaultViewModelProviderFactory {

    private static final String ARG_USER = CallVideoRoomActivity.class.getName() + ".arg_user";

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
    private TextView switchCameraTV;
    private TextView hangUpTV;

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        mOther = getIntent().getParcelableExtra(ARG_USER);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_call_video_room;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected Class<CallVideoRoomViewModel> getViewModelClass() {
        return CallVideoRoomViewModel.class;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        avatarIV = findViewById(R.id.iv_user_avatar);
        nameTV = findViewById(R.id.tv_user_name);
        tipTV = findViewById(R.id.tv_tip);
        timeTV = findViewById(R.id.tv_time);
        quietTV = findViewById(R.id.tv_quiet);
        hangUpTV = findViewById(R.id.tv_hang_up);
        quietTV.setOnClickListener(v -> getViewModel().switchQuiet());
        switchCameraTV = findViewById(R.id.tv_switch_camera);
        switchCameraTV.setOnClickListener(v -> getViewModel().switchCamera());
        hangUpTV.setOnClickListener(v -> getViewModel().hangup()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(ok -> finish(), CentralHub.getService(IToast.class)::toastThrowable));
    }

    @Override
    protected void onViewModelCreate() {
        super.onViewModelCreate();
        CallVideoRoomViewModel vm = getViewModel();
        vm.getAvatar().observe(this, url -> ImageUtil.getInstance().loadAvatar(this, url, avatarIV, null));
        vm.getName().observe(this, nameTV::setText);
        vm.getIsShowTip().observe(this, show -> tipTV.setVisibility(show ? View.VISIBLE : View.GONE));
        vm.getTip().observe(this, tipTV::setText);
        vm.getIsShowTime().observe(this, show -> timeTV.setVisibility(show ? View.VISIBLE : View.GONE));
        vm.getTime().observe(this, ms -> timeTV.setText(String.format(Locale.getDefault(), "%02d:%02d", ms / 60000, ms / 1000 % 60)));
        vm.getIsShowQuiet().observe(this, show -> quietTV.setVisibility(show ? View.VISIBLE : View.GONE));
        vm.getIsQuietOn().observe(this, on -> quietTV.setSelected(on));
        vm.getIsShowHangUp().observe(this, show -> hangUpTV.setVisibility(show ? View.VISIBLE : View.GONE));
        vm.getIsShowSwitchCamera().observe(this, show -> switchCameraTV.setVisibility(show ? View.VISIBLE : View.GONE));
        vm.setupView(this, findViewById(R.id.fl_local), findViewById(R.id.fl_remote), null);
        vm.getIsLeaveRoom().observe(this, leave -> {
            if (leave) {
                finish();
            }
        });
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        TUser other = mOther;
        return new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                if (MoLiaoMatchRepository.getInstance().getDetail() != null) {
                    return modelClass.cast(new CallRobotDirectVideoRoomViewModel(other));
                }
                return modelClass.cast(new CallDirectVideoRoomViewModel(other));
            }
        };
    }
}

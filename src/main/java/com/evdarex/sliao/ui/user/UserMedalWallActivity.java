/*
 * Shows a three-column grid of medals for the user whose id arrives in the launch bundle, with a
 * header title and a line counting lit medals. Once the views exist, onViewCreated compares that
 * id with the locally stored self user to set isSelf, then starts the medal request and, only for
 * another user, a profile request that fills the title. Both replies are handled on the main
 * thread and are dropped once the activity's lifecycle ends. Tapping a medal opens a detail dialog
 * that is also told whether the wall belongs to the viewer.
 */
package com.evdarex.sliao.ui.user;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoUserMedalWallBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.widget.UserMedalWallDialog;
import com.evdarex.sliao.util.ImageViewUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

public class UserMedalWallActivity extends BaseActivity {

    /**
     * Deriving the key prefix from the class name keeps this extra apart from keys other screens
     * put in their bundles.
     */
    private static final String NAME = UserMedalWallActivity.class.getName();
    private static final String EXT_USER_ID = NAME + ".userId";

    private ImageView headerBack;
    private TextView headerTitleTV;
    private TextView lightTV;
    private RecyclerView medalRV;

    private BaseQuickAdapter<MoLiaoUserMedalWallBean.MedalBean, BaseViewHolder> mMedalAdapter;

    private long userId;
    private final int pageNo = 1;

    private boolean isSelf = false;

    /**
     * Builds the extras a caller attaches to the launching intent; initBeforeView and
     * onSaveInstanceState use the same key, so the id only reaches this screen when it is passed
     * this way.
     */
    public static Bundle createBundle(long userId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_USER_ID, userId);
        return bundle;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // After recreation the saved state, written by onSaveInstanceState, wins over the intent;
        // if the key is absent, getLong returns 0.
        Bundle extras = (savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
        userId = extras.getLong(EXT_USER_ID);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXT_USER_ID, userId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_user_medal_wall;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // Relies on initBeforeView having already set userId; with no locally cached self user the
        // wall is treated as another user's.
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        isSelf = (selfUserInfo != null && selfUserInfo.getUserId() == userId);

        headerBack = findViewById(R.id.header_back);
        lightTV = findViewById(R.id.tv_light);
        headerTitleTV = findViewById(R.id.header_title);
        medalRV = findViewById(R.id.rv_medal);

        headerBack.setOnClickListener((ThrottleClickListener) view -> finish());

        // Each row binds one medal's name and icon and styles it by whether it has been earned.
        mMedalAdapter = new BaseQuickAdapter<MoLiaoUserMedalWallBean.MedalBean, BaseViewHolder>(R.layout.app_item_user_medal_wall) {
            @Override
            protected void convert(BaseViewHolder helper, MoLiaoUserMedalWallBean.MedalBean item) {
                ImageView ivMedalIcon = helper.getView(R.id.iv_medal_icon);
                helper.setText(R.id.tv_medal_name, item.getMedal().getName());
                ImageUtil.getInstance().loadImage(UserMedalWallActivity.this, item.getMedal().getIcon(), ivMedalIcon, 0, null);
                // Both branches set the filter, alpha and text colour explicitly because holders
                // are recycled; without the else branch a reused row would keep the greyed,
                // half-transparent look of an unearned medal.
                if (!item.isGotten()) {
                    ImageViewUtil.setImageFilter(ivMedalIcon, 3);
                    ivMedalIcon.setAlpha(0.5f);
                    helper.setTextColor(R.id.tv_medal_name, Color.parseColor("#898785"));
                } else {
                    ImageViewUtil.setImageFilter(ivMedalIcon, 0);
                    ivMedalIcon.setAlpha(1f);
                    helper.setTextColor(R.id.tv_medal_name, Color.parseColor("#b98541"));
                }
            }
        };
        // The clicked item is looked up by adapter position, and the activity's isSelf flag is
        // forwarded to the dialog.
        mMedalAdapter.setOnItemClickListener((adapter, view, position) -> {
            MoLiaoUserMedalWallBean.MedalBean medalBean = mMedalAdapter.getItem(position);
            showUserMedalWallDialog(medalBean, isSelf);
        });
        medalRV.setLayoutManager(new GridLayoutManager(this, 3));
        medalRV.setAdapter(mMedalAdapter);

        // The medal request runs for every user; only another user's wall needs a profile lookup,
        // while the own wall gets a fixed title at once.
        getUserMedalWallData();
        if (!isSelf) {
            getUserInfo();
        } else {
            headerTitleTV.setText("我的勋章墙");
        }
    }

    /**
     * Prefers cached profile data; the subscription is disposed at ON_DESTROY so a late reply
     * never touches a destroyed view, and a failure only shows a toast, leaving the title empty.
     */
    private void getUserInfo() {
        UserRepository.getInstance().getUserInfoPreferLocal(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        userInfo -> headerTitleTV.setText(String.format(Locale.getDefault(), "%s的勋章墙", userInfo.getNickName())),
                        CentralHub.getService(IToast.class)::toastThrowable
                );
    }

    /**
     * Each reply replaces the whole adapter list, and the count line reads gotten over total, so 5
     * earned out of 12 renders as 5/12 after the label; errors are shown as a toast and leave the
     * grid unchanged.
     */
    private void getUserMedalWallData() {
        MoLiaoRepository.getInstance().getUserMedalWall(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        medalWallBean -> {
                            mMedalAdapter.setList(medalWallBean.getMedals());
                            lightTV.setText(String.format(Locale.getDefault(), "点亮数  %d/%d", medalWallBean.getGottenNum(), medalWallBean.getTotalNum()));
                        },
                        CentralHub.getService(IToast.class)::toastThrowable
                );
    }

    /**
     * A new dialog is built on every tap and no reference to it is kept by the activity.
     */
    private void showUserMedalWallDialog(MoLiaoUserMedalWallBean.MedalBean medalBean, boolean isSelf) {
        UserMedalWallDialog dialog = new UserMedalWallDialog(this, medalBean, isSelf);
        dialog.show();
    }
}

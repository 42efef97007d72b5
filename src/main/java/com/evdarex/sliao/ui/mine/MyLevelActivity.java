/*
 * Shows the signed-in user's own wealth level (type 0) or charm level (type 1). The type comes
 * from launch extras built by createBundle, or from saved state after re-creation. onViewCreated
 * styles the shared views for that type and starts two server requests. The level-detail request
 * fills the progress bar, the current and next level labels and the accumulated value. The
 * user-info request fills the avatar, the level number and a title looked up in locally cached
 * config. The two results update different views, so it does not matter which arrives first, and
 * both are delivered on the main thread.
 */
package com.evdarex.sliao.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ResourceUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SpanUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

public class MyLevelActivity extends BaseActivity {

    private static final String NAME = MyLevelActivity.class.getName();
    /**
     * Key used both in launch extras and in saved instance state; the class-name prefix keeps it
     * from clashing with other extras.
     */
    private static final String LEVEL_TYPE = NAME + ".level_type";

    private TextView mTvWealthLvLow;
    private TextView mTvWealthLvHigh;
    private TextView mTvLackWealth;
    private ProgressBar mPbWealth;
    private CustomActionBar mActionbar;
    private TextView wealthAndChargeTV;
    private TextView levelNumTV;
    private ImageView userAvatarIV;
    private ImageView userFrameIV;
    private Group isChromGP;
    private TextView userTitleTV;
    private TextView sendGiftTV;

    // 0: wealth level, 1: charm level
    private int type=0;
    /**
     * Builds the extras to launch this screen with. A type other than 0 or 1 matches neither
     * branch in onViewCreated, so only getUserInfo runs and it only loads the avatar.
     */
    public static Bundle createBundle(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(LEVEL_TYPE,type);
        return bundle;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_my_level;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state takes priority over the intent so a re-created activity keeps its type; a
        // missing key reads as 0, the wealth screen.
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        type=bundle.getInt(LEVEL_TYPE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the type so initBeforeView can read it back when the activity is re-created.
        outState.putInt(LEVEL_TYPE,type);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        mActionbar = findViewById(R.id.actionbar);
        mTvLackWealth = findViewById(R.id.tv_lack_wealth);
        mPbWealth = findViewById(R.id.pb_wealth);
        mTvWealthLvLow = findViewById(R.id.tv_wealth_lv_low);
        mTvWealthLvHigh = findViewById(R.id.tv_wealth_lv_high);
        wealthAndChargeTV = findViewById(R.id.tv_wealth_and_charge);
        levelNumTV = findViewById(R.id.tv_level_num);
        userAvatarIV = findViewById(R.id.iv_user_avatar);
        userFrameIV = findViewById(R.id.iv_user_frame);
        userTitleTV = findViewById(R.id.tv_user_title);
        isChromGP = findViewById(R.id.gp_is_chrom);
        sendGiftTV = findViewById(R.id.tv_send_gift);

        // The same views serve both types. Each branch picks its own progress drawable, avatar
        // frame and label colours, and sets whether the charm-only group shows, before starting
        // its own detail request.
        if(type==0){
            mActionbar.setLeftStyle(getString(R.string.app_mine_my_level_my_level_level));
            mPbWealth.setProgressDrawable(ResourceUtils.getDrawable(R.drawable.app_my_level_progressbar_wealth_bar));
            userFrameIV.setImageResource(R.mipmap.app_user_up_level_dialog_avatar_frame_wealth);
            isChromGP.setVisibility(View.GONE);
            mTvWealthLvLow.setTextColor(Color.parseColor("#A7C2FE"));
            mTvWealthLvHigh.setTextColor(Color.parseColor("#B682FE"));
            sendGiftTV.setText(R.string.app_mine_my_level_tip_send);
            getSelfLevelDetail();
        } else if (type==1){
            mActionbar.setLeftStyle(getString(R.string.app_mine_my_level_my_charm_level));
            sendGiftTV.setText(R.string.app_mine_my_level_tip_obtain);
            mPbWealth.setProgressDrawable(ResourceUtils.getDrawable(R.drawable.app_my_level_progressbar_charm_bar));
            userFrameIV.setImageResource(R.mipmap.app_user_up_level_dialog_avatar_frame_charm);
            isChromGP.setVisibility(View.VISIBLE);
            mTvWealthLvLow.setTextColor(Color.parseColor("#B682FE"));
            mTvWealthLvHigh.setTextColor(Color.parseColor("#F77291"));
            getSelfCharmLevelDetail();
        }
        // Runs for either type; which level and title it shows depends on type.
        getUserInfo();
    }

    private void getUserInfo() {
        // This subscription is disposed explicitly at ON_DESTROY. Errors in it and in both detail
        // requests go to the toast service.
        SelfRepository.getInstance().getSelfUserInfoFromServer().observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(tUser -> {
                    ImageUtil.getInstance().loadAvatar(this, tUser.getPortrait(), userAvatarIV, null);
                    if(type==0){
                        // The level number is appended first, then a newline and a label;
                        // setFontSize(14, true) applies to the last appended span only, so only
                        // the label is drawn at 14dp.
                        SpanUtils.with(levelNumTV).append(String.valueOf(tUser.getLevel())).append("\n"+"等级")
                                .setFontSize(14,true).create();
                        // The title comes from locally cached config. If the config or the entry
                        // for this level is null, the title view keeps whatever it showed before.
                        ConfigsBean configsBean = CommonRepository.getInstance().getLevelConfigFromLocal();
                        if(configsBean!=null){
                            ConfigsBean.ExpBean expBean = configsBean.getLevelConfig(tUser.getLevel());
                            if(expBean!=null){
                                userTitleTV.setText(expBean.getTitle());
                            }
                        }
                    } else if (type==1){
                        SpanUtils.with(levelNumTV).append(String.valueOf(tUser.getCharmLvl())).append("\n"+"等级")
                                .setFontSize(14,true).create();
                        com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean configsBean = CommonRepository.getInstance().getCharmLevelConfigFromLocal();
                        if(configsBean!=null){
                            com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean.ExpBean expBean = configsBean.getLevelConfig(tUser.getCharmLvl());
                            if(expBean!=null){
                                // A gender value of 0 selects the woman title; any other value
                                // uses the general title.
                                userTitleTV.setText(tUser.getGender()==0?expBean.getWomanTitle():expBean.getTitle());
                            }
                        }
                    }
                }, ((IToast) CentralHub.getService(IToast.class))::toastThrowable);
    }

    /**
     * Fills the same views as getSelfLevelDetail but from the charm endpoint, and labels the value
     * as charm.
     */
    private void getSelfCharmLevelDetail() {
        SelfRepository.getInstance().getSelfCharmLevelDetail().observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(selfLevelBean -> {
                    mTvLackWealth.setText(String.format(Locale.getDefault(), getString(R.string.app_mine_my_level_next_tip), selfLevelBean.getLack()));
                    mTvWealthLvLow.setText(String.format(getResources().getString(R.string.app_mine_my_level_lv),selfLevelBean.getLevel()));
                    mTvWealthLvHigh.setText(String.format(getResources().getString(R.string.app_mine_my_level_lv),selfLevelBean.getNextLevel()));
                    // The progress fraction is scaled by 100 and truncated. A non-zero result
                    // below 5 is raised to 5 so a small amount still shows on the bar. For
                    // example, 0.034 gives 3, which is shown as 5, while 0 stays 0.
                    int wealthProgress = (int) (selfLevelBean.getProgress() * 100);
                    mPbWealth.setProgress(wealthProgress < 5 && wealthProgress > 0 ? 5 : wealthProgress);

                    // Values above 100000 are shown in units of ten thousand with two decimals and
                    // a "w" suffix, so 123456 becomes "12.35w". Exactly 100000 is shown as
                    // "100000". The decimal separator follows the default locale.
                    String chargeStr = selfLevelBean.getExp() > 100000 ? String.format(Locale.getDefault(), "%.2fw", (selfLevelBean.getExp() * 1.0) / 10000) : String.valueOf(selfLevelBean.getExp());
                    SpanUtils.with(wealthAndChargeTV).append(chargeStr).append("\n"+"魅力值")
                            .setFontSize(14,true).create();
                }, ((IToast) CentralHub.getService(IToast.class))::toastThrowable);
    }

    /**
     * Wealth counterpart of getSelfCharmLevelDetail; only the endpoint and the value label differ.
     */
    private void getSelfLevelDetail() {
        SelfRepository.getInstance().getSelfLevelDetail()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(selfLevelBean -> {
                    mTvLackWealth.setText(String.format(Locale.getDefault(), getString(R.string.app_mine_my_level_next_tip), selfLevelBean.getLack()));
                    mTvWealthLvLow.setText(String.format(getResources().getString(R.string.app_mine_my_level_lv),selfLevelBean.getLevel()));
                    mTvWealthLvHigh.setText(String.format(getResources().getString(R.string.app_mine_my_level_lv),selfLevelBean.getNextLevel()));
                    int wealthProgress = (int) (selfLevelBean.getProgress() * 100);
                    mPbWealth.setProgress(wealthProgress < 5 && wealthProgress > 0 ? 5 : wealthProgress);

                    String chargeStr = selfLevelBean.getExp() > 100000 ? String.format(Locale.getDefault(), "%.2fw", (selfLevelBean.getExp() * 1.0) / 10000) : String.valueOf(selfLevelBean.getExp());
                    SpanUtils.with(wealthAndChargeTV).append(chargeStr).append("\n"+"财富值")
                            .setFontSize(14,true).create();
                }, ((IToast) CentralHub.getService(IToast.class))::toastThrowable);
    }
}

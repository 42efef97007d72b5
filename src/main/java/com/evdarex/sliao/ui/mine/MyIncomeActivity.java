/*
 * Shows the wallet: the coin balance and its cash equivalent, and, for users whose gender is 0,
 * the rating level, income ratios and days until the next rating. Data is fetched again on every
 * onResume, so the screen updates after returning from the exchange or withdraw pages. Withdrawing
 * checks the server's user info for real-person status, then for real-name certification, then
 * checks the withdraw state, and only then opens the withdraw web page. Each failed step shows its
 * own dialog instead.
 */
package com.evdarex.sliao.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ActivityUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.CertifyDialogManager;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.CustomerServiceHelper;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Calendar;
import java.util.Locale;

/**
 * 我的钱包
 */
public class MyIncomeActivity extends BaseActivity {
    private CustomActionBar mActionbar;
    private ImageView explainIV; //说明按钮
    private ImageView levelIV; //用户等级
    private TextView levelTipTV; //等级提示
    private TextView ratioChatTV; //消息 收益 对应文字的ui
    private TextView ratioCallTV; //语音视频 收益 对应文字的UI
    private TextView ratioGiftTV; //礼物 收益 对应文字的ui
    private Group ratioGP; //收益组
    private TextView mTvWithdrawal;//可提现
    private TextView mTvCoinLiao; //喵币
    private Button mWithdrawalBTN; //提现按钮
    private Button coinExchangeBTN; //喵币兑换
    private TextView guideTV; //点击跳转指南网页
    /**
     * The last coin count received from the server, used to derive the withdrawable amount.
     */
    private long num;


    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_my_wallet;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        explainIV = findViewById(R.id.iv_explain);
        levelIV = findViewById(R.id.iv_level);
        levelTipTV = findViewById(R.id.tv_level_tip);
        ratioChatTV = findViewById(R.id.tv_ratio_chat);
        ratioCallTV = findViewById(R.id.tv_ratio_call);
        ratioGiftTV = findViewById(R.id.tv_ratio_gift);
        ratioGP = findViewById(R.id.gp_ratio);
        mTvWithdrawal = findViewById(R.id.tv_withdrawal);
        mTvCoinLiao = findViewById(R.id.tv_coin_liao);
        mWithdrawalBTN = findViewById(R.id.btn_withdrawal);
        coinExchangeBTN = findViewById(R.id.btn_coin_exchange);
        guideTV = findViewById(R.id.tv_guide);
        explainIV.setOnClickListener((ThrottleClickListener) v -> {
            ConfigBean bean = CommonRepository.getInstance().getApiConfigFromLocal();
            RouterImpl.getInstance().toWeb(this, bean.getUserRatingIntroUrl());
        });
        mWithdrawalBTN.setOnClickListener((ThrottleClickListener) v -> {
            toWithdraw();
        });

        // The action bar's right menu opens the coin detail records.
        mActionbar.setStyle(getString(R.string.app_my_wallet_title), getString(R.string.app_my_wallet_record), v -> RouterImpl.getInstance().toLiaoCoinDetail(this));
        mActionbar.getHeaderMenuText().setTextColor(Color.parseColor("#B1B7C8"));
        coinExchangeBTN.setOnClickListener((ThrottleClickListener) v -> {
            RouterImpl.getInstance().toCoinExchangeActivity(this);
        });
        guideTV.setOnClickListener((ThrottleClickListener) v -> RouterImpl.getInstance().toWeb(this, CommonRepository.getInstance().getServerConfigFromLocal().getData().getGuidePage()));
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // The income ratio group is shown only for gender 0. The same test in getInfos decides
        // whether the rating is requested.
        if (user != null && user.getGender() == 0) {
            ratioGP.setVisibility(View.VISIBLE);
        } else {
            ratioGP.setVisibility(View.GONE);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume, not only on first creation.
        getInfos();
    }

    private void getInfos() {
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Rating data is requested only for gender 0 users. The balance request below runs for
        // everyone.
        if (user != null && user.getGender() == 0) {
            SelfRepository.getInstance()
                    .getSelfRating()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(bean -> {
                        ImageUtil.getInstance().loadImage(this, bean.getIcon(), levelIV, 0, null);
                        // Ratios arrive as fractions and are truncated to whole percents, so 0.355
                        // shows 35%. %% prints a literal percent sign.
                        ratioChatTV.setText(String.format(Locale.getDefault(), "%d%%", (int) (bean.getIncomeRatio().getMessage() * 100)));
                        ratioCallTV.setText(String.format(Locale.getDefault(), "%d%%", (int) (bean.getIncomeRatio().getCall() * 100)));
                        ratioGiftTV.setText(String.format(Locale.getDefault(), "%d%%", (int) (bean.getIncomeRatio().getGift() * 100)));
                        // The server time is truncated to midnight in the device's default time
                        // zone, so the count below is taken from the start of today.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(CommonRepository.getInstance().getServerTime());
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        // 距下次评级的天数, 从今日零点起算
                        int days = (int) Math.ceil(Math.max(1, bean.getNextRatingTime() - calendar.getTimeInMillis()) * 1.0 / (1000 * 60 * 60 * 24));
                        if (days == 1) {
                            levelTipTV.setText(getString(R.string.app_my_wallet_level_tip_today));
                        } else if (days == 2) {
                            levelTipTV.setText(getString(R.string.app_my_wallet_level_tip_tomorrow));
                        } else {
                            levelTipTV.setText(String.format(Locale.getDefault(), getString(R.string.app_my_wallet_level_tip), days - 1));
                        }
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        }

        // The balance text is set whether or not the local config is cached.
        SelfRepository.getInstance()
                .getSelfCoinNum(2)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> {
                    mTvCoinLiao.setText(String.valueOf(bean.getNum()));
                    num = bean.getNum();
                    com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
                    if (configBean != null) {
                        // Coins divided by the withdraw ratio give the cash amount. For example,
                        // 1500 coins at a ratio of 100 show ￥15.00. When the hall config is not
                        // cached locally, the withdrawable text keeps its previous value.
                        double withdrawable = num * 1D / configBean.getWithdrawRatio();
                        mTvWithdrawal.setText(String.format(Locale.getDefault(), "￥%.2f", withdrawable));
                    }


                }, CentralHub.getService(IToast.class)::toastThrowable);

    }

    /**
     * 跳转到提现页面
     */
    private void toWithdraw() {
        // Each request shows its own loading indicator, and doFinally hides it on success, error
        // or disposal. These requests are disposed only at ON_DESTROY, not at the default
        // lifecycle end.
        CentralHub.getService(ILoading.class).showLoading();
        SelfRepository.getInstance()
                .getSelfUserInfoFromServer()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(selfInfo -> {
                    // The checks run in a fixed order: real person first, then real-name
                    // certification. Only a user who passes both reaches the withdraw state
                    // request.
                    if (!selfInfo.getIsRealPerson()) {
                        CertifyDialogManager.getInstance().showRealPersonDialog(this);
                    } else if (!selfInfo.getIsCertified()) {
                        CertifyDialogManager.getInstance().showRealNameDialog(this);
                    } else {
                        CentralHub.getService(ILoading.class).showLoading();
                        MoLiaoRepository.getInstance()
                                .getWithdrawState()
                                .observeOn(AndroidSchedulers.mainThread())
                                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(bean -> {
                                    // A false state shows the forbidden dialog. Otherwise the
                                    // withdraw URL from the local API config opens in the web
                                    // page.
                                    if (!bean.isState()) {
                                        showWithdrawForbiddenDialog();
                                    } else {
                                        ConfigBean apiConfigFromLocal = CommonRepository.getInstance()
                                                .getApiConfigFromLocal();
                                        RouterImpl.getInstance().toWeb(this, apiConfigFromLocal.getWithdrawUrl());
                                    }
                                }, CentralHub.getService(IToast.class)::toastThrowable);
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * 显示提现禁止弹窗
     */
    private void showWithdrawForbiddenDialog() {
        // Cancel only dismisses the dialog. Confirm dismisses it and then opens customer service
        // from whichever activity is on top.
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setContent(getString(R.string.app_withdraw_forbidden));
        dialog.setConfirm(getString(R.string.app_common_customer_service));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                CustomerServiceHelper.getInstance()
                        .toService(ActivityUtils.getTopActivity(), null);
            }
        });
        dialog.show();
    }

}

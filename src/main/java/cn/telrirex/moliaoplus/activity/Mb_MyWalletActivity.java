/*
 * Wallet screen that shows the diamond balance, the coin balance and the withdrawable money from
 * getMyWallet. For user type 2 it also shows a withdrawal section and asks getCashOutList for
 * recent cash-outs; the cash-out text is filled in 12 seconds after the list arrives. The wallet
 * response is kept in mStatisData, and the withdrawal button reads it to build the web page URL.
 * The wallet is loaded again when a "PAY_SUCESS" or "REFRESH_MY_WALLET" message arrives, and on
 * the first restart after the withdrawal page was opened.
 */
package cn.telrirex.moliaoplus.activity;

import helper.UrlUtils;
import com.evdarex.sliao.ui.common.web.WebActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.CashOutListEntity;
import cn.telrirex.moliaoplus.model.moliao.MyWalletEntity;

import com.vd.baselibrary.base.BaseAppCompatActivity;

import java.util.List;

import cache.MobileCache;

import network.ApiClient;

import util.ToastUtils;

public class Mb_MyWalletActivity extends BaseAppCompatActivity {

    private MyWalletEntity.DataBean mStatisData;// 提现及统计数据
    /**
     * Latest cash-out list from the server; showAutoMoneyText builds the scrolling text from it.
     */
    private List<CashOutListEntity.DataBean> mCashOutList;
    private TextView tvDiamond;//钻石余额
    private TextView tvLiaobi;//聊币
    private TextView tvTixianMoney;//可提现金额
    private TextView tvAutoShow;//自动显示
    private View layoutAutoShow;//自动显示 布局
    private boolean mNeedRefresh = false;//刷新标记

    public static TextView coinTextOf(Mb_MyWalletActivity mb_myWalletActivity) {

        return mb_myWalletActivity.tvLiaobi;
    }

    public static Activity activityOf(Mb_MyWalletActivity mb_myWalletActivity) {

        return mb_myWalletActivity.getActivity();
    }

    /**
     * Stores the wallet data and returns the stored value, so callbacks can write the private
     * field.
     */
    public static MyWalletEntity.DataBean setStatisData(Mb_MyWalletActivity mb_myWalletActivity,
            MyWalletEntity.DataBean data) {

        mb_myWalletActivity.mStatisData = data;
        return mb_myWalletActivity.mStatisData;
    }

    public static TextView diamondTextOf(Mb_MyWalletActivity mb_myWalletActivity) {

        return mb_myWalletActivity.tvDiamond;
    }

    public static TextView moneyTextOf(Mb_MyWalletActivity mb_myWalletActivity) {

        return mb_myWalletActivity.tvTixianMoney;
    }

    /**
     * Raw List passed from the callback; it ends in updateCashOutList, which stores it and shows
     * the text.
     */
    public static void setCashOutList(Mb_MyWalletActivity mb_myWalletActivity, List list) {

        mb_myWalletActivity.updateCashOutList(list);
    }

    private void loadCashOutList() {
        //没有权限 直接返回
        if (MobileCache.getUserType() != 2) {
            layoutAutoShow.setVisibility(View.GONE);
            return;
        }
        // Loading is hidden in both callbacks, so the indicator does not stay up after a failure.
        showLoading("");//加载提示
        ApiClient.execute(ApiClient.getService().getCashOutList(),
                new ApiClient.ApiCallback< CashOutListEntity>(getActivity()) {
                    @Override public void onError(String msg) {
                        hideLoading();
                    }

                    @Override public void onSuccess(@NonNull CashOutListEntity res) {
                        hideLoading();
                        // With no data, the stored list and the text are left as they were.
                        if (res.getData() == null) return;
                        setCashOutList(Mb_MyWalletActivity.this, res.getData());
                    }
                });
    }

    public static TextView autoShowTextOf(Mb_MyWalletActivity mb_myWalletActivity) {

        return mb_myWalletActivity.tvAutoShow;
    }

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, Mb_MyWalletActivity.class);
        activity.startActivity(intent);
    }

    @Override public int getLayoutId() {
        return R.layout.md_activity_my_wallet;
    }

    /**
     * Sets up the title bar, the details button, the view fields and the click targets before
     * either request starts, because both callbacks write into these views.
     */
    @Override public void initView(Bundle savedInstanceState) {
        setNavTitle(getString(R.string.aml_title_my_wallet));
        setStatusBar(true, R.color.transparent_base);
        setRightButton(getString(R.string.aml_title_right_details),
                new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        //钻石记录
                        Mb_MyDiamondDetailActivity.start(Mb_MyWalletActivity.this.getActivity());
                    }
                });
        tvDiamond = (TextView) findViewById(R.id.tvDiamond);
        tvLiaobi = (TextView) findViewById(R.id.tvLiaobi);
        tvTixianMoney = (TextView) findViewById(R.id.tvTixianMoney);
        tvAutoShow = (TextView) findViewById(R.id.tvAutoShow);
        layoutAutoShow = findViewById(R.id.layoutAutoShow);
        // All three buttons use this activity as listener; noFastClick tells them apart by id.
        findViewById(R.id.tvCharge).setOnClickListener(this);
        findViewById(R.id.tvDetail).setOnClickListener(this);
        findViewById(R.id.tvTixian).setOnClickListener(this);
        // The withdrawal section follows the same user-type-2 rule as loadCashOutList.
        findViewById(R.id.layoutTixian).setVisibility(
                MobileCache.getUserType() == 2 ? View.VISIBLE
                        : View.GONE);//不支持提现，直接隐藏
        loadWallet();
        loadCashOutList();//自动显示列表
    }

    private void loadWallet() {
        showLoading("");
        ApiClient.execute(ApiClient.getService().getMyWallet(),
                new ApiClient.ApiCallback< MyWalletEntity>(getActivity()) {
                    @Override public void onError(String msg) {
                        super.onError(msg);
                        hideLoading();
                    }

                    @Override public void onSuccess(@NonNull MyWalletEntity res) {
                        hideLoading();
                        // On null data the labels keep their previous text and mStatisData is not
                        // replaced.
                        if (res.getData() != null) {
                            setStatisData(Mb_MyWalletActivity.this, res.getData());
                            diamondTextOf(Mb_MyWalletActivity.this).setText(
                                    String.valueOf(res.getData().getDiamonds()));
                            // Coin and money are put into format string resources; diamonds are
                            // shown as a plain number.
                            coinTextOf(Mb_MyWalletActivity.this).setText(
                                    getString(R.string.aml_str_format_coin,
                                            res.getData().getCoin()));
                            moneyTextOf(Mb_MyWalletActivity.this).setText(
                                    getString(R.string.aml_str_format_yuan,
                                            res.getData().getMoney()));
                        }
                    }
                });
    }

    @Override public void handleMessage2(String message) {
        // message must be non-null, since equals is called on it; both recognized messages just
        // reload the wallet.
        if (message.equals("PAY_SUCESS")) {
            //支付成功，刷新信息
            loadWallet();
        }else if (message.equals("REFRESH_MY_WALLET")) {
            loadWallet();
        }
    }

    @Override public void noFastClick(View v) {
        super.noFastClick(v);
        switch (v.getId()) {
            case R.id.tvCharge:
                //用户充值
                Mb_RechargeDiamondActivity.launch(getActivity());
                break;
            case R.id.tvDetail:
                //我的明细
                Mb_CoinDetailsActivity.launch(getActivity());
                break;
            case R.id.tvTixian:
                //提现
                MyWalletEntity.DataBean statisData = mStatisData;
                if (statisData == null) {
                    ToastUtils.show(getString(R.string.aml_tip_don_not_worry));
                    return;
                }
                // An empty or null extract URL falls back to the app's default withdrawal URL
                // resource; in both cases the user's URL suffix is appended and the result goes
                // through UrlUtils.format.
                String url = TextUtils.isEmpty(statisData.getExtractUrl())
                        ? getString(R.string.aml_url_app_tx) + MobileCache.getUrlSuffix()
                        : mStatisData.getExtractUrl() + MobileCache.getUrlSuffix();
                // Marks that the web page may change the balance, so onRestart reloads the wallet
                // when the user comes back.
                mNeedRefresh = true;
                getActivity().startActivity(new Intent(getActivity(), WebActivity.class).putExtras(WebActivity.createBundle(UrlUtils.format(url), getString(R.string.aml_str_cash_out))));
                break;
        }
    }

    @Override public void onRestart() {
        super.onRestart();
        // Reloads only once per withdrawal visit; the flag is cleared so later restarts do not
        // refetch.
        if (mNeedRefresh) {
            loadWallet();//刷新
            mNeedRefresh = false;
        }
    }

    private void updateCashOutList(List<CashOutListEntity.DataBean> data) {
        mCashOutList = data;
        showAutoMoneyText();
    }

    private void showAutoMoneyText() {
        // The response can arrive after the user has left, so nothing is drawn on a finishing
        // activity.
        if (isFinishing()) return;
        // A null or empty list leaves the auto-show area as it is.
        if (mCashOutList == null || mCashOutList.isEmpty()) return;
        final StringBuilder strBuilder = new StringBuilder();
        //拼接 text
        for (CashOutListEntity.DataBean bean : mCashOutList) {
            // Null entries are skipped; each other entry adds one formatted piece with its
            // nickname and money, so two entries give two pieces joined in list order.
            if (bean != null)
                strBuilder.append(getString(R.string.aml_str_auto_money_text, bean.getNickName(),
                        String.valueOf(bean.getMoney())));
        }
        // The area becomes visible at once, but its text is set only after the 12000 ms delay;
        // posting on tvAutoShow runs the update on the UI thread.
        layoutAutoShow.setVisibility(View.VISIBLE);
        tvAutoShow.postDelayed(new Runnable() {
            @Override public void run() {
                autoShowTextOf(Mb_MyWalletActivity.this).setText(strBuilder.toString());
            }
        }, 12000);
    }
}

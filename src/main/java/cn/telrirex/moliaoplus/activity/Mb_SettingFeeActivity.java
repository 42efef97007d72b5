/*
 * Lets the user see and change the prices for text, voice and video. loadFee fetches the fee data
 * into feeInfo, and updateViews renders it. Tapping a price row opens a PriceSelectDialog with
 * that channel's allowed prices, but only once feeInfo and its price levels exist. Choosing a
 * price calls setPrice, which sends it to the server and on success calls loadFee again, so the
 * labels show the server's values rather than a local copy. The same int (1 text, 2 voice, 3
 * video) travels from noFastClick through showPriceDialog and the dialog listener into setPrice to
 * choose the channel.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.FeeV2Entity;
import cn.telrirex.moliaoplus.model.moliao.ResultEntity;

import com.vd.baselibrary.base.BaseAppCompatActivity;

import java.util.List;

import dialog.PriceSelectDialog;

import util.ToastUtils;

import network.ApiClient;
import network.ApiClient.ApiCallback;

/**
 * Class: 收费设置
 */

public class Mb_SettingFeeActivity extends BaseAppCompatActivity {

    private TextView msgPriceText;
    private TextView audioPriceText;
    private TextView videoPriceText;
    private TextView contentText;

    /**
     * Null until a load with data succeeds; each later load replaces it as a whole.
     */
    private FeeV2Entity.DataBean feeInfo;

    @Override
    public void initView(Bundle savedInstanceState) {
        setNavTitle(getString(R.string.aml_title_fee_set));
        setStatusBar(true, R.color.transparent_base);
        msgPriceText = (TextView) findViewById(R.id.tvMsgPrice);
        audioPriceText = (TextView) findViewById(R.id.tvAudioPrice);
        videoPriceText = (TextView) findViewById(R.id.tvVideoPrice);
        contentText = (TextView) findViewById(R.id.tvContent);
        findViewById(R.id.tvMsgPrice).setOnClickListener(this);
        findViewById(R.id.tvAudioPrice).setOnClickListener(this);
        findViewById(R.id.tvVideoPrice).setOnClickListener(this);

        loadFee();
    }

    /**
     * Returns true once data is loaded; otherwise it shows a hint, starts a fresh load and returns
     * false, so callers must stop on false.
     */
    private boolean hasFeeInfo() {
        if (feeInfo == null) {
            ToastUtils.showHint();
            loadFee();
            return false;
        }
        return true;
    }

    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
        switch (v.getId()) {
            case R.id.tvMsgPrice:
                // Without the price-level check, showPriceDialog would dereference a null
                // getPriceLevel() and throw.
                if (!hasFeeInfo() || feeInfo.getPriceLevel() == null) {
                    return ;
                }
                showPriceDialog(1);
                break;
            case R.id.tvAudioPrice:
                if (!hasFeeInfo() || feeInfo.getPriceLevel() == null) {
                    return ;
                }
                showPriceDialog(2);
                break;
            case R.id.tvVideoPrice:
                if (!hasFeeInfo() || feeInfo.getPriceLevel() == null) {
                    return ;
                }
                showPriceDialog(3);
                break;
        }
    }

    /**
     * The final m is captured by the listener, so the chosen price goes to the same channel whose
     * list was shown; values other than 1 to 3 only show an unsupported-type toast.
     */
    private void showPriceDialog(final int m) {
        List<FeeV2Entity.DataBean.PriceLevel.Dio> prices = null;
        if (m == 1) { // 文字
            prices = feeInfo.getPriceLevel().getTxtPrices();
        } else if (m == 2) { // 语音
            prices = feeInfo.getPriceLevel().getVoicePrices();
        } else if (m == 3) { // 视频
            prices = feeInfo.getPriceLevel().getVideoPrices();
        } else {
            ToastUtils.showToast(getString(R.string.aml_str_no_support_type));
            return ;
        }
        // A missing or empty list shows a hint instead of an empty dialog.
        if (prices == null || prices.isEmpty()) {
            ToastUtils.showHint();
            return ;
        }
        new PriceSelectDialog(getActivity(), prices)
                .setListener(new PriceSelectDialog.OnPriceSelectListener() {
                    @Override
                    public void onPriceSelected(FeeV2Entity.DataBean.PriceLevel.Dio price) {
                        setPrice(m, price.getPrice());
                    }
                }).show();
    }

    private void loadFee() {
        // The loading indicator is hidden in both onError and onSuccess, so a failed fetch does
        // not leave it on screen.
        showLoading("");
        ApiClient.execute(ApiClient.getService().getFee(), new ApiCallback<FeeV2Entity> (getActivity()) {
            @Override
            public void onError(String error){
                super.onError(error);
                hideLoading();
            }

            @Override
            public void onSuccess(@NonNull FeeV2Entity response) {
                hideLoading();
                // Data-less responses keep the old feeInfo and leave the labels untouched.
                if (response.getData() == null) {
                    return ;
                }
                feeInfo = response.getData();
                updateViews();
            }
        });
    }

    private void updateViews() {
        // If this runs with nothing loaded, it starts a load through hasFeeInfo instead of
        // rendering.
        if (!hasFeeInfo()) {
            return ;
        }
        msgPriceText.setText(getString(R.string.aml_str_format_diamond1, feeInfo.getTxtPrice()));
        // Voice and video share one format string, while text uses its own.
        audioPriceText.setText(getString(R.string.aml_str_format_diamond2, feeInfo.getVoicePrice()));
        videoPriceText.setText(getString(R.string.aml_str_format_diamond2, feeInfo.getVideoPrice()));
        contentText.setText(feeInfo.getContent());
    }

    /**
     * Each branch calls the matching setter endpoint. On success it shows a toast and runs
     * loadFee, which shows loading again and refreshes feeInfo and the labels from the server. For
     * example, picking a video price calls setVideoPrice, then getFee, then updateViews.
     */
    private void setPrice(int levelIndex, int price) {
        showLoading("");
        if (levelIndex == 1) { // 文字
            ApiClient.execute(ApiClient.getService().setTextPrice(price), new ApiCallback<ResultEntity>(getActivity()) {
                @Override
                public void onError(String error){
                    super.onError(error);
                    hideLoading();
                }

                @Override
                public void onSuccess(@NonNull ResultEntity response) {
                    hideLoading();
                    ToastUtils.showToast(getString(R.string.aml_str_set_success));
                    loadFee();
                }
            });
        } else if (levelIndex == 2) { // 语音
            ApiClient.execute(ApiClient.getService().setVoicePrice(price), new ApiCallback<ResultEntity>(getActivity()) {
                @Override
                public void onError(String error){
                    super.onError(error);
                    hideLoading();
                }

                @Override
                public void onSuccess(@NonNull ResultEntity response) {
                    hideLoading();
                    ToastUtils.showToast(getString(R.string.aml_str_set_success));
                    loadFee();
                }
            });
        } else if (levelIndex == 3) { // 视频
            ApiClient.execute(ApiClient.getService().setVideoPrice(price), new ApiCallback<ResultEntity>(getActivity()) {
                @Override
                public void onError(String error){
                    super.onError(error);
                    hideLoading();
                }

                @Override
                public void onSuccess(@NonNull ResultEntity response) {
                    hideLoading();
                    ToastUtils.showToast(getString(R.string.aml_str_set_success));
                    loadFee();
                }
            });
        }
    }

    @Override
    public void handleMessage2(String msg){
    }

    @Override
    public int getLayoutId() {
        return R.layout.md_activity_fee_set;
    }

    /**
     * Launches the screen with a plain intent that carries no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, Mb_SettingFeeActivity.class);
        activity.startActivity(intent);
    }

}

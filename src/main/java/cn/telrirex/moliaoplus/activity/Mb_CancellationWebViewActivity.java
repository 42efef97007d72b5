/*
 * Shows a cancellation notice in a WebView and lets the user delete their account once they tick a
 * checkbox. The page comes from the "Content" extra as an inline HTML string or from the "Url"
 * extra, and scripts on it can call the "JsInteration" bridge. ErrorWebViewClient switches between
 * the WebView and an error view, and tapping the error view reruns initView to retry. The done
 * button runs a chain: checkbox test, confirm dialog, cancelAccount request, then logout on
 * success. The back key and navigateBack step through WebView history before closing the screen.
 */
package cn.telrirex.moliaoplus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.ResultEntity;
import cn.telrirex.moliaoplus.webMethod.Mb_PublicJsInteration;

import com.vd.baselibrary.base.BaseAppCompatActivity;

import helper.DeviceUtils;
import helper.UrlUtils;

import dialog.ConfirmDialog;

import loading.LoadingUtils;

import common.App2;
import util.ToastUtils;

import config.ThresholdConfig;

import display.DensityUtil;

import display.DensityUtil;

import network.ApiClient;

import login.LogoutHelper;

public class Mb_CancellationWebViewActivity extends BaseAppCompatActivity {

    private WebView webView;
    private TextView doneButton;
    private CheckBox agreeCheckBox;
    /**
     * Shown in place of the WebView after a load error. Tapping it reloads the page.
     */
    private TextView errorView;

    @Override
    public int getLayoutId() {
        return R.layout.mb_activity_setting_cancellation;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initView();
    }

    /**
     * Order matters here: setupWebSettings installs a plain WebViewClient, and the Content or Url
     * branch then replaces it with ErrorWebViewClient. "Content" wins when both extras exist. With
     * neither extra, only an error toast appears, and no loading indicator is shown, so none needs
     * dismissing.
     */
    private void initView() {
        setStatusBar(true, R.color.transparent_base);
        errorView = findViewById(R.id.tv_error);
        doneButton = findViewById(R.id.tvDone);
        agreeCheckBox = findViewById(R.id.cbAgree);
        webView = findViewById(R.id.common_webview);
        doneButton.setOnClickListener(this);
        setupWebSettings();
        // Page scripts reach the bridge by the name "JsInteration", so that string must match what
        // the pages call.
        webView.addJavascriptInterface(new Mb_PublicJsInteration(getActivity()), "JsInteration");

        if (getIntent().hasExtra("ContentTitle")) {
            setNavTitle(getIntent().getStringExtra("ContentTitle"));
        }
        if (getIntent().hasExtra("Content")) {
            webView.setHorizontalScrollBarEnabled(false);//水平不显示
            webView.setWebViewClient(new Mb_CancellationWebViewActivity.ErrorWebViewClient());
            String content = getIntent()
                    .getStringExtra("Content");
            LoadingUtils.show(Mb_CancellationWebViewActivity.this);
            // Renders the HTML string as UTF-8 against an "about:blank" base URL, with no history
            // URL.
            webView.loadDataWithBaseURL("about:blank", content,
                    "text/html", "utf-8", null);
        } else if (getIntent().hasExtra("Url")) {
            webView.setHorizontalScrollBarEnabled(false);//水平不显示
            webView.setWebViewClient(new Mb_CancellationWebViewActivity.ErrorWebViewClient());
            String url = getIntent().getStringExtra("Url");
            LoadingUtils.show(Mb_CancellationWebViewActivity.this);
            // The raw extra goes through UrlUtils.format before loading.
            webView.loadUrl(UrlUtils.format(url));
        } else {
            ToastUtils.showError();
        }
    }

    /**
     * hasError belongs to one client instance. Once it is set, later onPageFinished calls leave
     * the error view up but still dismiss the loading indicator. A retry through initView builds a
     * new client, so the flag starts false again.
     */
    public class ErrorWebViewClient extends WebViewClient {
        private boolean hasError = false;

        private ErrorWebViewClient() {}

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!hasError) {
                webView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            }
            // Runs whether or not an error occurred, pairing with the LoadingUtils.show call made
            // before each load.
            LoadingUtils.dismiss(Mb_CancellationWebViewActivity.this);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This overload is called for failed subresources as well as the main page, so one
            // broken resource also swaps in the error view.
            super.onReceivedError(view, request, error);
            webView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retrying re-runs all of setup: the listeners, the JS bridge, the client and
                    // the load with its loading indicator.
                    initView();
                }
            });
            hasError = true;
        }
    }

    /**
     * Applies a second set of settings. The later setLoadWithOverviewMode(false) overrides the
     * earlier true. It also replaces the WebViewClient with one that shrinks wide images after
     * each page, and it makes the nav bar's left region act like the back key.
     */
    private void configureWebView() {
        /* 增加js权限 */
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true); //缩放至屏幕大小
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //支持通过js打开新窗口
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        /* 不缩放 */
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                int powMax = DensityUtil.getScreenWidth(getActivity());
                String pow = String.valueOf(DensityUtil.dp2px(getActivity(), 50.0F));
                // The image limit is the screen width in dp minus 40. For example, a 1080 px
                // screen at density 3 gives 360 - 40 = 320.0, so any image wider than 320.0 is set
                // to 320.0.
                String webImageWidth = String.valueOf(DensityUtil.px2dp(getActivity(), powMax) - 40.0F);
                view.loadUrl("javascript:function ResizeImages() {var myimg,oldwidth;var maxwidth = " +
                        "document.body.clientWidth;for(i=0;i <document.images.length;i++){myimg = document.images[i];" +
                        "if(myimg.width > " + webImageWidth + "){oldwidth = myimg.width;myimg.width =" + webImageWidth + ";}}}");
                // This call only works after the previous loadUrl has defined ResizeImages on the
                // page.
                view.loadUrl("javascript:ResizeImages();");
            }
        });
        findViewById(R.id.nav_left_region).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });
    }

    /**
     * Goes back one page in the WebView's history while there is one, otherwise closes the
     * activity.
     */
    private void navigateBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Sets only a title and "Url", so the URL branch of initView runs.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent();
        intent.setClass(context, Mb_CancellationWebViewActivity.class);
        intent.putExtra("ContentTitle", title);
        intent.putExtra("Url", url);
        context.startActivity(intent);
    }

    private void setupWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient());
        // TEXT_AUTOSIZING is only available from KitKat, so older devices fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    @Override
    public void finish() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        super.finish();
    }

    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
        if (v.getId() == R.id.tvDone) {
            //注销用户
            if (!agreeCheckBox.isChecked()) {
                ToastUtils.show(getString(R.string.aml_tip_please_choose_read));
                return;
            }
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
            confirmDialog.setTitleText(getString(R.string.aml_tip_tip))
                    .setMessage(getString(R.string.aml_tip_if_cancel_user))
                    .setNegativeButton(getString(R.string.aml_tip_cancel), null)
                    .setPositiveButton(getString(R.string.aml_str_sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A loading indicator is shown here and hidden in both callbacks, so a
                            // failed request does not leave it stuck.
                            showLoading("");
                            // The last two arguments are the literals "1.0.0" and 1, not values
                            // read from the device.
                            ApiClient.execute(ApiClient.getService()
                                            .cancelAccount(DeviceUtils.getDeviceId(getActivity()), Build.BRAND,
                                                    getActivity().getString(R.string.moliao_channel), ThresholdConfig.getConfigValue(), DeviceUtils.getVersionName(App2.appContext), "1.0.0", 1),
                                    new ApiClient.ApiCallback<ResultEntity>(getActivity()) {
                                        @Override
                                        public void onError(String errMsg) {
                                            super.onError(errMsg);
                                            hideLoading();
                                        }

                                        @Override
                                        public void onSuccess(@NonNull ResultEntity data) {
                                            hideLoading();
                                            // The call can reach onSuccess while the server still
                                            // reports failure. In that case the user stays logged
                                            // in and only sees a failure toast.
                                            if (data.isSuccess()) {
                                                ToastUtils.show(getString(R.string.aml_tip_user_has_cancel));
                                                LogoutHelper.logout(getActivity());
                                            } else {
                                                ToastUtils.show(getString(R.string.aml_tip_cancel_user_fails));
                                            }
                                        }
                                    });
                        }
                    }).show();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroy is called first, then removeAllViews. The null check covers a WebView that was
        // never looked up.
        if (webView != null) {
            webView.destroy();
            webView.removeAllViews();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so the default back handling never runs. navigateBack
        // decides whether to close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //当webview不是处于第一页面时，返回上一个页面
            navigateBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void handleMessage2(String message) {

    }

}

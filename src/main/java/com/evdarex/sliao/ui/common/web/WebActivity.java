package com.evdarex.sliao.ui.common.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.IntentUtils;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.CustomerServiceHelper;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.StartActivityUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

public class WebActivity extends BaseActivity {
    /**
     * Ties the chooser started in onShowFileChooser to its result in onActivityResult.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 123899;
    private static final String NAME = WebActivity.class.getName();
    private static final String EXT_URL = NAME + ".url";
    private static final String EXT_TITLE = NAME + ".title";
    private String url;
    private String title;
    private WebView webView;
    private ImageView returnIV;
    private TextView titleTV;
    /**
     * Pending file-chooser answer, set in onShowFileChooser and cleared once a result has been
     * delivered.
     */
    private ValueCallback<Uri[]> valueCallback;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or with no pending callback, are ignored.
        if (requestCode == FILE_CHOOSER_REQUEST_CODE && valueCallback != null) {
            onActivityResultAboveL(resultCode, data);
        }
    }

    /**
     * Fills results from ClipData items first, but a non-null data string then replaces them with
     * one Uri. For example, with two clip items and a data string, only the data-string Uri is
     * sent. A cancel or null data sends null, which the WebView takes as no selection.
     */
    private void onActivityResultAboveL(int resultCode, Intent data) {
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            }
            String dataString = data.getDataString();

            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        valueCallback.onReceiveValue(results);
        // Cleared so a later result cannot reach a callback that has already been answered.
        valueCallback = null;
    }

    /**
     * Keys carry the class name as prefix, and initBeforeView reads them back with the same keys.
     */
    public static Bundle createBundle(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(EXT_URL, url);
        bundle.putString(EXT_TITLE, title);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // A first launch reads the intent extras; after recreation the saved state holds the keys
        // written by onSaveInstanceState.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        url = savedInstanceState.getString(EXT_URL);
        title = savedInstanceState.getString(EXT_TITLE);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXT_URL, url);
        outState.putString(EXT_TITLE, title);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        webView = findViewById(R.id.web_view);

        returnIV = findViewById(R.id.iv_return);
        titleTV = findViewById(R.id.tv_title);
        returnIV.setOnClickListener((ThrottleClickListener) v -> {
            if (handleBack()) {
                return;
            }
            finish();
        });

        // Fits the page to the screen width, enables JavaScript and DOM storage for the bridge,
        // blocks windows opened without a user gesture, allows file access and loads mixed content
        // in compatibility mode.
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onReceivedTitle(android.webkit.WebView view, String t) {
                    super.onReceivedTitle(view, t);
                    // The page's own title is shown only when no title was passed in.
                    if (title == null) {
                        titleTV.setText(t);
                    }
                }

                @Override
                public boolean onJsAlert(android.webkit.WebView view, String url, String message, final JsResult result) {
                    // When finishing, returning false leaves the alert to the WebView's default
                    // handling instead of a dialog on a closing activity.
                    if (isFinishing() || isDestroyed()) {
                        return false;
                    }
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(WebActivity.this);
                    alertDialog.setTitle("");
                    alertDialog.setMessage(message);
                    alertDialog.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        result.confirm();
                    });
                    // Not cancelable, so the only way out is the button, which always resolves the
                    // JsResult the page is waiting on.
                    alertDialog.setCancelable(false);
                    alertDialog.create().show();
                    return true;
                }

                @Override
                public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                    if (isFinishing() || isDestroyed()) {
                        return false;
                    }
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(WebActivity.this);
                    alertDialog.setTitle("");
                    alertDialog.setMessage(message);
                    alertDialog.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        result.confirm();
                    });
                    // Cancel resolves the confirm as false, OK as true.
                    alertDialog.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        result.cancel();
                    });
                    alertDialog.setCancelable(false);
                    alertDialog.create().show();
                    return true;
                }

                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    // Answers null at once so the WebView's request does not stay open while the
                    // activity is closing.
                    if (isFinishing() || isDestroyed()) {
                        filePathCallback.onReceiveValue(null);
                        return true;
                    }
                    WebActivity.this.valueCallback = filePathCallback;
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    // Only the first accept type is used; none given means any type.
                    if (fileChooserParams.getAcceptTypes() == null || fileChooserParams.getAcceptTypes().length == 0) {
                        intent.setType("*/*");
                    } else {
                        intent.setType(fileChooserParams.getAcceptTypes()[0]);
                    }
                    StartActivityUtil.getInstance().startActivityForResult(WebActivity.this, Intent.createChooser(intent, "文件选择"), FILE_CHOOSER_REQUEST_CODE);
                    return true;
                }
        });
        if (title != null) {
            titleTV.setText(title);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When an app can handle the link, it is launched and this activity finishes.
                // Otherwise false lets the WebView load the URL itself.
                if (url.startsWith("alipay")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (IntentUtils.isIntentAvailable(intent)) {
                        StartActivityUtil.getInstance().startActivity(WebActivity.this, intent);
                        WebActivity.this.finish();
                        return true;
                    }
                    return false;
                } else if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (IntentUtils.isIntentAvailable(intent)) {
                        StartActivityUtil.getInstance().startActivity(WebActivity.this, intent);
                        WebActivity.this.finish();
                        return true;
                    }
                    return false;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        // The page reaches the bridge as window.moliao, e.g. moliao.getToken(json).
        webView.addJavascriptInterface(new JSInterface(webView), "moliao");
        // Loaded last, after both clients and the bridge are attached, so the first page already
        // has them.
        webView.loadUrl(url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_web;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onBackPressed() {
        if (handleBack()) {
            return;
        }
        super.onBackPressed();
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns true when the back press was used for page history. On the customer-service URL it
     * always returns false, so back closes the screen.
     */
    private boolean handleBack() {
        if (!Objects.equals(url, CustomerServiceHelper.getInstance().getServiceUrl()) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}

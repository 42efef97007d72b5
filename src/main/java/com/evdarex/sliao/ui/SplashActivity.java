/*
 * Runs the app's startup chain as an activity: install, privacy consent, device id request,
 * version check, config check, then routing to either the login screen or token login. Each async
 * step is observed on the main thread and bound by AutoDispose to ON_DESTROY, and each success
 * calls the next step directly. If install, the version check or the config check fails, a
 * single-button retry dialog repeats only that step. A failed device id request still moves on.
 */
package com.evdarex.sliao.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.AppUtils;
import com.faceunity.nama.utils.FaceUnityUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IDeviceId;
import com.evdarex.centralhub.services.IInstallHelper;
import com.evdarex.centralhub.services.IInteraction;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.VoiceActivator;
import com.evdarex.sliao.manager.LoginManager;
import com.evdarex.sliao.manager.RoomUserEnterSoundManager;
import com.evdarex.sliao.manager.UpgradeDialogManager;
import com.evdarex.sliao.manager.announce.AnnouncementManager;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.PrivacyPolicyDialog;
import com.evdarex.uikit.UIKit;
import com.evdarex.uikit.dialog.CommonDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import me.jessyan.autosize.internal.CancelAdapt;

public class SplashActivity extends AppCompatActivity implements CancelAdapt {
    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Each retry dialog is created on its step's first failure and kept, so repeated failures
     * reuse one dialog per step.
     */
    private CommonDialog retryInstallDialog;
    private CommonDialog retryVersionDialog;
    private CommonDialog retryConfigDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A second launch of the splash finishes at once without starting install again, while a
        // recreated instance restarts the chain. The flag is only set here and is never cleared in
        // this class.
        if (savedInstanceState == null && UIKit.getInstance().isSplashActivityLaunched()){
            finish();
            return;
        }
        UIKit.getInstance().setSplashActivityLaunched(true);

        install();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Forwards each user touch or key interaction to the IInteraction service.
        CentralHub.getService(IInteraction.class).onUserInteraction();
    }

    /**
     * First step of the chain. On success the RoomUserEnterSoundManager singleton is created for
     * its side effects before the privacy check; on error the install retry dialog is shown.
     */
    private void install(){
        CentralHub
                .getService(IInstallHelper.class)
                .install()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(b -> {
                    RoomUserEnterSoundManager.getInstance();
                    checkPrivacy();
                }, e -> showRetryInstallDialog());
    }

    /**
     * Without stored consent the privacy dialog holds the chain. Confirming stores consent and
     * resumes at requireIMEI, while cancelling exits the app.
     */
    private void checkPrivacy(){
        if (!CommonRepository.getInstance().isPrivacyAgreed()){
            showPrivacyDialog();
        }else{
            requireIMEI();
        }
    }

    /**
     * Success and error both lead to checkVersion, so the IMEI is requested but never required to
     * continue.
     */
    private void requireIMEI(){
        CentralHub
                .getService(IDeviceId.class)
                .getIMEI()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(s -> checkVersion(), e -> checkVersion());
    }

    private void checkVersion(){
        CommonRepository.getInstance()
                .checkVersion()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    // If an upgrade is available, the upgrade dialog receives checkConfig as its
                    // callback and the chain resumes from that dialog. With no upgrade,
                    // checkConfig runs at once.
                    if (optional.isPresent())
                        UpgradeDialogManager.getInstance().showDialog(optional.get(), this::checkConfig);
                    else checkConfig();
                }, e -> showRetryVersionDialog());
    }

    /**
     * On success the HTTP-ready flag is set and the announcement manager is created before any
     * login routing happens.
     */
    private void checkConfig(){
        CommonRepository.getInstance()
                .checkConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(b -> {
                    VoiceActivator.getInstance().setHttpReady(true);
                    AnnouncementManager.getInstance();
                    // The resource download and FaceUnity init run on their own subscription, not
                    // bound to this activity, and their errors are only logged. checkLogin below
                    // runs without waiting for them.
                    CentralHub.getService(IDyResourceHelper.class)
                            .downloadAll()
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(downloaded -> FaceUnityUtil.init())
                            .subscribe(Functions.emptyConsumer(), e->Log.w(TAG, "Download dy resource exception: " + e.getLocalizedMessage()));
                    checkLogin();
                }, e -> showRetryConfigDialog());
    }

    private void checkLogin(){
        // A missing or empty stored token opens the login screen; any other token is handed to
        // LoginManager for token login with this activity.
        if (TextUtils.isEmpty(SelfRepository.getInstance().getSelfTokenFromLocal())){
            RouterImpl.getInstance().toLogin(this, null);
        }else{
            LoginManager.getInstance().loginByValidToken(this);
        }
    }

    /**
     * The dialog dismisses itself only on confirm; cancel calls exitApp, so no later step runs.
     */
    private void showPrivacyDialog(){
        final PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this);
        dialog.setListener(new PrivacyPolicyDialog.PrivacyPolicyDialogListener() {
            @Override
            public void onPrivacyPolicyDialogCancel(PrivacyPolicyDialog dialog) {
                AppUtils.exitApp();
            }

            @Override
            public void onPrivacyPolicyDialogConfirm(PrivacyPolicyDialog dialog) {
                dialog.dismiss();
                CommonRepository.getInstance().agreePrivacy();
                requireIMEI();
            }
        });
        dialog.show();
    }

    /**
     * The dialog has a single button, so onNegativeClick is not expected and only logs an error.
     * Retry dismisses the dialog and runs install again from the start of the chain.
     */
    private void showRetryInstallDialog(){
        if (retryInstallDialog == null){
            retryInstallDialog = new CommonDialog(this)
                    .setTitle(getString(R.string.app_common_dialog_title))
                    .setMessage(getString(R.string.app_splash_analysis_error))
                    .setSingle(true)
                    .setPositive(getString(R.string.app_common_retry))
                    .setListener(new CommonDialog.Listener() {
                        @Override
                        public void onPositiveClick(CommonDialog dialog) {
                            dialog.dismiss();
                            install();
                        }

                        @Override
                        public void onNegativeClick(CommonDialog dialog) {
                            CentralHub.getService(ILogger.class).e(TAG, "unexpected onNegativeClick");
                        }
                    });
        }
        retryInstallDialog.show();
    }

    /**
     * Retry repeats only checkVersion; the privacy check and IMEI request are not run again.
     */
    private void showRetryVersionDialog(){
        if (retryVersionDialog == null){
            retryVersionDialog = new CommonDialog(this)
                    .setTitle(getString(R.string.app_common_dialog_title))
                    .setMessage(getString(R.string.app_splash_edition_error))
                    .setSingle(true)
                    .setPositive(getString(R.string.app_common_retry))
                    .setListener(new CommonDialog.Listener() {
                        @Override
                        public void onPositiveClick(CommonDialog dialog) {
                            dialog.dismiss();
                            checkVersion();
                        }

                        @Override
                        public void onNegativeClick(CommonDialog dialog) {
                            CentralHub.getService(ILogger.class).e(TAG, "unexpected onNegativeClick");
                        }
                    });
        }
        retryVersionDialog.show();
    }

    /**
     * Retry repeats only checkConfig and does not repeat the version check that already passed.
     */
    private void showRetryConfigDialog(){
        if (retryConfigDialog == null){
            retryConfigDialog = new CommonDialog(this)
                    .setTitle(getString(R.string.app_common_dialog_title))
                    .setMessage(getString(R.string.app_splash_configure_error))
                    .setSingle(true)
                    .setPositive(getString(R.string.app_common_retry))
                    .setListener(new CommonDialog.Listener() {
                        @Override
                        public void onPositiveClick(CommonDialog dialog) {
                            dialog.dismiss();
                            checkConfig();
                        }

                        @Override
                        public void onNegativeClick(CommonDialog dialog) {
                            CentralHub.getService(ILogger.class).e(TAG, "unexpected onNegativeClick");
                        }
                    });
        }
        retryConfigDialog.show();
    }
}

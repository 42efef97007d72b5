package cn.telrirex.moliaoplus.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import cn.telrirex.moliaoplus.R;

import com.vd.baselibrary.base.BaseAppCompatActivity;
import com.vd.mediaz.bean.MediaBean;

import java.io.File;
import java.util.ArrayList;

import picker.MediaPickerHelper;
import common.UserSession;

import login.LoginManager;

import navigation.ActivityNavigator;

import dialog.ConfirmDialog;

import util.ToastUtils;

import util.ClickUtil;
import util.LogUtil;

import permission.PermissionUtils;

public class Mb_ShareAcceptActivity extends BaseAppCompatActivity {
    /**
     * Built lazily and reused. Its positive button is reassigned on every sendMedia call, so the
     * listener always captures the latest medias array.
     */
    private ConfirmDialog sendDialog;
    /**
     * Built lazily once. The negative button finishes the activity, and the positive button is
     * reattached on each showChooseDialog call.
     */
    private ConfirmDialog chooseDialog;//选择分享

    /**
     * Once true, sendMedia skips the confirmation dialog and publishes at once. It is set only
     * after storage permission is confirmed, either in the choose dialog or in the permission
     * result.
     */
    private boolean directRelease = false;//是否直接发布权限申请

    /**
     * The intent carries no action or type. Launched this way, handleIntent finds an empty action
     * and ends in showUnsupportedFormat, which finishes the activity.
     */
    public static void start(Activity mActivity) {
        Intent intent = new Intent();
        intent.setClass(mActivity, Mb_ShareAcceptActivity.class);
        mActivity.startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.app_name));
        setStatusBar(true, R.color.transparent_base);

        // The shared intent is processed once per creation. Later passes come only from the
        // permission flow.
        handleIntent();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mb_activity_share_accept;
    }

    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
    }

    @Override
    public void handleMessage2(String msg) {
    }

    /**
     * Accepts only ACTION_SEND or ACTION_SEND_MULTIPLE with a type containing "image/" or
     * "video/". Each branch that reaches sendMedia returns, and anything else falls through to the
     * unsupported-format exit. For example, ACTION_SEND with type "video/mp4" builds MediaBean("",
     * 1, uri) and a single-item sendMedia call.
     */
    private void handleIntent() {
        String action = getIntent().getAction();
        String type = getIntent().getType();
        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(type) && type != null && (type.contains("image/") || type.contains("video/"))) {
            if (Intent.ACTION_SEND.equals(action)) {
                //发送一条数据
                Uri uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                LogUtil.log("url:" + (uri == null ? "null" : uri.toString()), "type:" + type);
                // A null EXTRA_STREAM skips both branches and falls through to
                // showUnsupportedFormat.
                if (uri != null && type.contains("image/")) {
                    //图片
                    sendMedia(new MediaBean(uri.toString(), 0));
                    return;
                } else if (uri != null && type.contains("video/")) {
                    //视频
                    sendMedia(new MediaBean("", 1, uri.toString()));
                    return;
                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                //发送多个文件
                ArrayList<Uri> listUri = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                LogUtil.log("url.list:" + (listUri == null ? "null" : listUri.size()), "type:" + type);
                // A null or empty list also ends in the unsupported-format exit.
                if (listUri != null && !listUri.isEmpty()) {
                    // The whole batch is treated as one kind, chosen by the type string, and image
                    // is tested first.
                    if (type.contains("image/")) {
                        //图片
                        MediaBean[] medias = new MediaBean[listUri.size()];
                        for (int i = 0; i < listUri.size(); i++) {
                            if (listUri.get(i) != null) {
                                medias[i] = new MediaBean(listUri.get(i).toString(), 0);
                            }
                        }
                        sendMedia(medias);
                        return;
                    } else if (type.contains("video/")) {
                        //视频
                        MediaBean[] medias = new MediaBean[listUri.size()];
                        for (int i = 0; i < listUri.size(); i++) {
                            if (listUri.get(i) != null) {
                                medias[i] = new MediaBean("", 1, listUri.get(i).toString());
                            }
                        }
                        sendMedia(medias);
                        return;
                    }
                }
            }
        }
        // Reached by every case that did not return: a missing action or type, an unmatched type,
        // or a missing stream.
        showUnsupportedFormat();
    }

    /**
     * 选择去向
     */
    private void showChooseDialog() {
        if (chooseDialog == null) {
            chooseDialog = new ConfirmDialog(getActivity())
                    .setTitle("选择分享")
                    .setMessage("选择分享到...")
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
            ;
        }
        chooseDialog.setPositiveButton("分享到动态", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断下权限
                if (PermissionUtils.isPermissionGranted(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //有权限
                    directRelease = true;
                    handleIntent();
                } else {
                    // The answer comes back to onRequestPermissionsResult.
                    PermissionUtils.requestPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        });
        chooseDialog.show();
    }

    /**
     * 发送媒体
     */
    private void sendMedia(final MediaBean... medias) {
        if (LoginManager.hasLoginInfo()) {
            if (medias == null || medias.length < 1) {
                showUnsupportedFormat();
                return;
            }
            if (!PermissionUtils.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showChooseDialog();
                return;
            }
            //判断有效性
            for (int i = 0; i < medias.length; i++) {
                if (medias[i] != null) {
                    if (medias[i].isPicture()) {
                        String cover = medias[i].getCover();
                        File file = null;
                        if (!TextUtils.isEmpty(cover)) {
                            if (cover.contains("content://")) {
                                file = ClickUtil.uriToFile(getActivity(), cover);
                                if (file != null) {
                                    medias[i].setCover(file.getPath());
                                }
                            } else {
                                file = new File(cover);
                            }
                        }

                        LogUtil.log("file.is:" + file);

                        // An empty cover or a failed conversion leaves file null, which counts as
                        // unsupported.
                        if (file == null || !file.exists()) {
                            showUnsupportedFormat();
                            return;
                        } else if (file.length() > MediaPickerHelper.maxImageSize) {
                            ToastUtils.show("分享文件过大，单个图片不超过" + (MediaPickerHelper.maxImageSize / 1024 / 1024) + "M");
                            LogUtil.log("分享文件过大");
                            finish();
                            return;
                        }
                    } else if (medias[i].isVideo()) {
                        //视频
                        String videoPath = medias[i].getVideoPath();
                        File file = null;
                        if (!TextUtils.isEmpty(videoPath)) {
                            if (videoPath.contains("content://")) {
                                file = ClickUtil.uriToFile(getActivity(), videoPath);
                                if (file != null) {
                                    medias[i].setVideoPath(file.getPath());
                                }
                            } else {
                                file = new File(videoPath);
                            }
                        }

                        LogUtil.log("file.is:" + file);

                        if (file == null || !file.exists()) {
                            showUnsupportedFormat();
                            return;
                        } else if (file.length() > MediaPickerHelper.maxVideoSize) {
                            ToastUtils.show("分享文件过大，单个视频不超过" + (MediaPickerHelper.maxVideoSize / 1024 / 1024) + "M");
                            LogUtil.log("分享文件过大");
                            finish();
                            return;
                        }
                        //获取缩略图
                        String url = UserSession.getVideoThumbnail(file.getPath());
                        if (TextUtils.isEmpty(url) || !new File(url).exists()) {
                            //没有封面
                            showUnsupportedFormat();
                            return;
                        }

                        LogUtil.log("videoPath:" + file.getPath());
                        LogUtil.log("cover:" + url);

                        // Writes the resolved path again, covering plain paths that were never
                        // rewritten above, and stores the thumbnail as the cover.
                        medias[i].setVideoPath(file.getPath());
                        medias[i].setCover(url);
                    }
                }
            }

            // The second pass after a permission grant lands here and publishes without the
            // confirmation dialog.
            if (directRelease) {
                Mb_ReleaseNewsActivity.shareMedia(getActivity(), medias);
                finish();
                return;
            }

            if (sendDialog == null) {
                sendDialog = new ConfirmDialog(getActivity())
                        .setTitle("选择分享")
                        .setMessage("选择分享到...")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        })
                ;
            }

            // Publishes and finishes only if storage permission is granted when the button is
            // clicked.
            sendDialog.setPositiveButton("分享到动态", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断下权限
                    if (PermissionUtils.isPermissionGranted(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        //有权限
                        Mb_ReleaseNewsActivity.shareMedia(getActivity(), medias);
                        finish();
                    }
                }
            });
            sendDialog.show();
        } else {
            ToastUtils.show("未登录，请先登录！");
            ActivityNavigator.startLogin(getActivity());
        }
    }

    /**
     * The common exit for invalid input. It logs, shows the same toast and closes the activity.
     */
    private void showUnsupportedFormat() {
        LogUtil.log("格式暂不支持，请选择纯图片或纯视频");
        ToastUtils.show("格式暂不支持，请选择纯图片或纯视频");
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A true result means the storage permission was granted. Setting directRelease before
        // rerunning handleIntent makes sendMedia publish directly. A false result reopens the
        // choose dialog, so the user can try again or cancel.
        boolean b = PermissionUtils.onPermissionResult(getActivity(), permissions, grantResults, false);
        if (b) {
            directRelease = true;
            handleIntent();
        } else {
            showChooseDialog();
        }
    }
}

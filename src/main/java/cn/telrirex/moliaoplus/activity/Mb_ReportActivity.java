/*
 * Runs a screen for reporting another user, named by the "userId" extra. It offers five reasons
 * where only one can be chosen, a detail text field, a grid of up to seven evidence pictures and a
 * checkbox to also blacklist the user. Submitting starts a chain of asynchronous calls: the
 * pictures are uploaded, the returned server paths are posted with the reason as a JSON report,
 * and a blacklist request follows only when the checkbox was ticked. The submitting flag blocks a
 * second run while the chain is in flight and is reset on each path out of it. PictureAdapter and
 * its listeners reach the picture list through package-level accessors.
 */
package cn.telrirex.moliaoplus.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.bean.ReasonBean;
import cn.telrirex.moliaoplus.model.moliao.FileLoadEntity;
import cn.telrirex.moliaoplus.model.moliao.FilesLoadEntity;
import cn.telrirex.moliaoplus.model.moliao.ResultEntity;

import com.vd.baselibrary.base.BaseAppCompatActivity;
import com.vd.mediaz.bean.MediaBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import picker.MediaPickerHelper;

import dialog.ChoosePictureDialog;

import adapter.AdapterExtras;

import permission.PermissionUtils;

import network.ApiClient;

import http.MediaTypes;

import util.ToastUtils;

import okhttp3.RequestBody;

import org.json.JSONObject;

public class Mb_ReportActivity extends BaseAppCompatActivity {

    private RecyclerView reasonRecycler, pictureRecycler;
    private EditText reasonInput;
    private CheckBox blackCheckBox;
    private AdapterExtras<ReasonBean> reasonAdapter;

    /**
     * Id of the user being reported, read from the launching intent; initView closes the screen
     * when it is missing or empty.
     */
    private String userId = "";
    /**
     * Reason options in display order. The first starts selected, and each tap clears all flags
     * before marking one, so one entry stays selected.
     */
    private List<ReasonBean> reasons = new ArrayList<>();
    /**
     * Local paths of picked pictures, read by both the grid and the upload; the footer tap and the
     * picker callback keep it at or below maxPhotos.
     */
    private List<String> picturePaths = new ArrayList<>();

    private AdapterExtras<String> pictureAdapter;
    private ChoosePictureDialog actionSheet;
    private MediaPickerHelper mediaPicker;
    private int maxPhotos = 7;

    /**
     * Checkbox state captured when submit is pressed; the report callback reads it to decide
     * whether to blacklist as well.
     */
    private boolean blackChecked = false;
    /**
     * True while the upload, report and blacklist chain is running, so repeated submits are
     * ignored until a callback resets it.
     */
    private boolean submitting = false;

    @Override
    public int getLayoutId() {
        return R.layout.mb_activity_report;
    }

    @Override
    public void initView(Bundle bundle) {
        setNavTitle(getString(R.string.aml_title_report));
        setStatusBar(true, R.color.transparent_base);

        // No report can be made without this id, so a missing or empty extra shows a toast and
        // closes the screen before any view is set up.
        userId = getIntent().getStringExtra("userId");
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.showMissingUser();
            finish();
            return;
        }

        reasonInput = findViewById(R.id.etReason);
        blackCheckBox = findViewById(R.id.cbBlack);
        reasonRecycler = findViewById(R.id.recyclerView);
        pictureRecycler = findViewById(R.id.recyclerView1);

        findViewById(R.id.tvSubmit).setOnClickListener(this);

        // Must run after the recycler views are found above, because it builds the reason data and
        // then attaches both lists to those views.
        initReasons();
    }

    private void initReasons() {
        // Preselecting the first reason means submit finds a reason even if the user never taps
        // one.
        ReasonBean reasonBean = new ReasonBean(getString(R.string.aml_str_reason_data_err));
        reasonBean.setSeclect(true);
        reasons.add(reasonBean);
        reasons.add(new ReasonBean(getString(R.string.aml_str_reason_personal_attack)));
        reasons.add(new ReasonBean(getString(R.string.aml_str_reason_political_speech)));
        reasons.add(new ReasonBean(getString(R.string.aml_str_reason_vulgar_pornography)));
        reasons.add(new ReasonBean(getString(R.string.aml_str_reason_other)));

        initReasonList();
        initPictureList();
    }

    private void initReasonList() {
        reasonAdapter = new AdapterExtras<ReasonBean>(getActivity(), R.layout.mb_item_report_reason1_list, reasons) {

            @Override
            public void convert(View view, ReasonBean reasonBean) {
                TextView textView = (TextView) view.findViewById(R.id.tvValue);
                textView.setSelected(reasonBean.isSeclect());
                textView.setText(reasonBean.getValue());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single choice: clear every flag, mark the tapped item, then redraw the
                        // whole list so the earlier selection loses its selected look.
                        for (int i = 0; i < reasons.size(); i++) {
                            reasons.get(i).setSeclect(false);
                        }
                        reasonBean.setSeclect(true);
                        reasonAdapter.notifyDataSetChanged();
                    }
                });
            }
        };

        // Reasons are laid out two per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        reasonRecycler.setLayoutManager(mLayoutManager);
        reasonRecycler.setAdapter(reasonAdapter);
    }

    private void initPictureList() {
        pictureAdapter = new PictureAdapter(this, getActivity(), R.layout.mb_item_pictures_report, picturePaths);
        // The footer cell reuses the picture item layout as an add button: the delete icon is
        // hidden and a fixed icon is shown in place of a picture.
        pictureAdapter.addFootView(R.layout.mb_item_pictures_report, new AdapterExtras.FootCallback() {
            @Override
            public void onBind(View view, int position) {
                ImageView imgPortrait = view.findViewById(R.id.imgPortrait);
                ImageView imgDelete = view.findViewById(R.id.imgDelete);
                imgDelete.setVisibility(View.GONE);
                ToastUtils.loadResImage(getActivity(), imgPortrait, R.mipmap.mb_icon_take_video);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adding is refused once maxPhotos pictures are held; otherwise a dialog
                        // offers album or camera.
                        if (picturePaths.size() >= maxPhotos) {
                            ToastUtils.showToast(getString(R.string.aml_tip_max_photo_length));
                        } else {
                            // The dialog and its two listeners are built on the first tap and
                            // reused on later taps.
                            if (actionSheet == null) {
                                actionSheet = new ChoosePictureDialog(getActivity());
                                actionSheet.setOnAlbumClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pickPictures();
                                    }
                                });
                                actionSheet.setOnCameraClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        takePhoto();
                                    }
                                });
                            }
                            actionSheet.show();
                        }
                    }
                });
            }
        });

        // Pictures are laid out four per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 4);
        pictureRecycler.setLayoutManager(mLayoutManager);
        pictureRecycler.setAdapter(pictureAdapter);
    }

    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
        // Checks run in order: a selected reason, then non-blank detail text. Either failure shows
        // a toast and returns before any network call.
        if (v.getId() == R.id.tvSubmit) {
            String reason = "";
            for (int i = 0; i < reasons.size(); i++) {
                if (reasons.get(i).isSeclect()) {
                    reason = reasons.get(i).getValue();
                    break;
                }
            }
            if (TextUtils.isEmpty(reason)) {
                ToastUtils.showToast(getString(R.string.aml_tip_choose_report_tip));
                return;
            }
            String reasonDetail = reasonInput.getText().toString().trim();
            if (TextUtils.isEmpty(reasonDetail)) {
                ToastUtils.showToast(getString(R.string.aml_tip_input_reason));
                return;
            }

            // Snapshot taken here so that the later callback uses the value from when submit was
            // pressed.
            blackChecked = blackCheckBox.isChecked();
            submit(userId, reason, reasonDetail);
        }
    }

    private void submit(String userId, String reason, String reasonDetail) {
        // Drops the call while an earlier submission is still running.
        if (submitting) {
            return;
        }
        submitting = true;
        // At least one picture is required: with none, a message is shown and the flag is reset
        // without sending any request.
        if (!picturePaths.isEmpty()) {
            showLoading();
            // Uploads every local path in one call. On success the server's file entries go to
            // uploadReport, and the loading indicator stays up.
            ApiClient.uploadFiles(picturePaths, new ApiClient.ApiCallback<FilesLoadEntity>(true) {

                @Override
                public void onFailure(String message) {
                    super.onFailure(message);
                    submitting = false;
                    // hideLoading is skipped when the activity is already finishing.
                    if (!isFinishing()) hideLoading();
                }

                @Override
                public void onSuccess(@androidx.annotation.NonNull FilesLoadEntity results) {
                    // A missing or empty data list is treated as a failed upload.
                    if (results.getData() == null || results.getData().isEmpty()) {
                        ToastUtils.showToast("提交图片失败，再试试吧！");
                        if (!isFinishing()) hideLoading();
                        submitting = false;
                        return;
                    }
                    uploadReport(userId, reason, reasonDetail, results.getData());
                }
            });
        } else {
            ToastUtils.showToast("请选择上传取证图片！");
            submitting = false;
        }
    }

    private void uploadReport(String userId, String reason, String reasonDetail, List<FileLoadEntity.DataBean> files) {
        // Keeps only entries with a non-empty server path; for example, three entries with one
        // empty path give two urls.
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            if (!TextUtils.isEmpty(files.get(i).getFilePath())) {
                urls.add(files.get(i).getFilePath());
            }
        }

        if (urls.isEmpty()) {
            ToastUtils.showToast("图片上传失败！");
            if (!isFinishing()) hideLoading();
            submitting = false;
            return;
        }

        // Request body holds the reason, the detail text, the reported user id and the url list
        // under "file", which JSONObject writes as a JSON array.
        Map<String, Object> params = new HashMap<>();
        params.put("reason", reason);
        params.put("reasonDetail", reasonDetail);
        params.put("reportUserId", userId);
        params.put("file", urls);
        RequestBody requestBody = RequestBody.create(MediaTypes.JSON, new JSONObject(params).toString());
        ApiClient.execute(ApiClient.getService().reportUser(requestBody), new ApiClient.ApiCallback<ResultEntity>(true) {
            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                submitting = false;
                if (!isFinishing()) hideLoading();
            }

            @Override
            public void onSuccess(@androidx.annotation.NonNull ResultEntity resultEntity) {
                // With blacklisting chosen, the flag and loading indicator are left for
                // blacklistUser to clear; otherwise the screen closes here.
                if (blackChecked) {
                    blacklistUser();
                } else {
                    ToastUtils.showToast(getString(R.string.aml_str_report_success));
                    submitting = false;
                    if (!isFinishing()) {
                        hideLoading();
                        finish();
                    }
                }
            }
        });
    }

    private void blacklistUser() {
        // Runs only after a successful report, and its success toast replaces the plain
        // report-success one.
        ApiClient.execute(ApiClient.getService().blacklistUser(userId), new ApiClient.ApiCallback<ResultEntity>(true) {
            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                submitting = false;
                if (!isFinishing()) hideLoading();
            }

            @Override
            public void onSuccess(@androidx.annotation.NonNull ResultEntity resultEntity) {
                ToastUtils.showToast(getString(R.string.aml_str_report_black_success));
                submitting = false;
                if (!isFinishing()) {
                    hideLoading();
                    finish();
                }
            }
        });
    }

    private void takePhoto() {
        getMediaPicker().takePhoto();
    }

    /**
     * 照片选择
     */
    private void pickPictures() {
        // Passes only the free slots to the picker; for example, 7 - 5 = 2 when five pictures are
        // already chosen.
        int count = maxPhotos - picturePaths.size();
        getMediaPicker().images().maxCount(count).mode(0);
        getMediaPicker().start();
    }

    private MediaPickerHelper getMediaPicker() {
        if (mediaPicker == null) {
            // Created on first use and reused after that. Its callback appends picked items of
            // type 0 to the picture list.
            mediaPicker = new MediaPickerHelper(getActivity(), new MediaPickerHelper.OnMediaSelectedListener() {
                @Override
                public void onMediaSelected(List<MediaBean> mediaBeans) {
                    if (mediaBeans == null || mediaBeans.isEmpty()) {
                    } else {
                        for (int i = 0; i < mediaBeans.size(); i++) {
                            if (mediaBeans.get(i).getType() == 0) {
                                // The cap is checked again for each item, so once the list is full
                                // the rest of the selection is dropped with a toast.
                                if (picturePaths.size() >= maxPhotos) {
                                    ToastUtils.showToast(getString(R.string.aml_str_max_choose_photo));
                                    break;
                                }
                                picturePaths.add(mediaBeans.get(i).getCover());
                            }
                        }
                        // Redraws the grid so the new pictures and the footer appear.
                        pictureAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
        return mediaPicker;
    }

    public static final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
    //请求状态码
    private static final int REQUEST_CAMERA_PERM = 3;
    public static final String[] mediaPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only after the picker exists, since it is created lazily on the
        // first album or camera action.
        if (mediaPicker != null) {
            mediaPicker.onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @androidx.annotation.NonNull String[] permissions, @androidx.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once every requested permission is granted, code 2 runs album picking again and
        // REQUEST_CAMERA_PERM runs the camera again.
        if (PermissionUtils.isAllGranted(getActivity(), permissions, grantResults, false)) {
            if (requestCode == 2) {
                pickPictures();
            } else if (requestCode == REQUEST_CAMERA_PERM) {
                takePhoto();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ToastUtils.recycle(pictureRecycler);
    }

    @Override
    public void handleMessage2(String message) {

    }

    //启动举报页面
    public static void startReport(Activity activity, String userId) {
        // Puts the id under the "userId" key that initView reads and requires.
        Intent intent = new Intent();
        intent.setClass(activity, Mb_ReportActivity.class);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }

    // Accessors used by the picture adapter and its listeners
    List<String> getPicturePaths() {
        // Returns the field itself, so removals by the listeners change the list the grid and the
        // upload use.
        return picturePaths;
    }

    AdapterExtras<String> getPictureAdapter() {
        return pictureAdapter;
    }

    Activity getHostActivity() {
        return getActivity();
    }
}

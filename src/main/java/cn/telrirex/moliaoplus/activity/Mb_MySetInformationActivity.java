/*
 * Completes a new user's profile before entering the main screen. The login source comes from the
 * intent extras: a QQ or WeChat open id, which comes with an avatar URL, or a phone number. The
 * screen collects sex, nickname, birthday, an optional accept code and an avatar, then checks them
 * in order when Done is tapped and hands them to UserInfoSubmitter. The avatar flow runs from
 * AvatarPopup's camera or album choice through MediaPickerHelper to uploadHead, which stores the
 * server path in `headUrl`. `headUrl` is shared state: it is sent on submit, and while it is
 * empty, choosing a sex swaps in a default portrait. Random nicknames come from a per-sex cache
 * that is refilled from the server when it runs dry.
 */
package cn.telrirex.moliaoplus.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.FileLoadEntity;
import cn.telrirex.moliaoplus.model.moliao.RandomNameListEntity;

import com.vd.baselibrary.base.BaseAppCompatActivity;
import com.vd.mediaz.bean.MediaBean;

import java.io.File;
import java.util.List;

import picker.MediaPickerHelper;

import helper.DeviceUtils;
import device.OaIdFetcher;

import login.SubmitCallback;
import login.UserInfoSubmitter;

import network.ApiClient;
import network.DeviceInfo;

import config.ThresholdConfig;

import dialog.AvatarPopup;
import dialog.BirthdayPicker;
import dialog.ConfirmDialog;

import util.ToastUtils;

import util.LogUtil;

import permission.PermissionUtils;

public class Mb_MySetInformationActivity extends BaseAppCompatActivity {
    private EditText nickNameEdit;
    private TextView birthDayView;
    private AvatarPopup avatarPopup;
    private View backLayout;
    private ImageView portraitView;
    /**
     * Unused by the shown methods.
     */
    private String placeholder = "";

    private ProgressBar loadingBar;
    private ImageView progressImage;

    private TextView manTab;
    private TextView womanTab;
    private BirthdayPicker birthDayPicker;
    private MediaPickerHelper mediaPicker;
    private EditText acceptCodeEdit;

    /**
     * Caches of server-supplied nicknames, one per sex. fillNickName consumes them from the front,
     * and randomNickName replaces a list when it fetches.
     */
    private List<String> manNames;
    private List<String> womanNames;
    private TextView doneButton;

    //login
    private String headUrl = "";
    /**
     * Only one of qqOpenId, wxOpenId and phone is filled, depending on which extra started the
     * screen. The other two stay "" and are sent that way.
     */
    private String qqOpenId = "";
    private String wxOpenId = "";
    private String phone = "";

    /**
     * The extra key is whatever openIdName the caller passes, but initView only recognises
     * "qqOpenId", "wxOpenId" and "phone".
     */
    public static void start(Activity activity, String openIdName, String idValue, String portraitUrl) {
        Intent intent = new Intent();
        intent.setClass(activity, Mb_MySetInformationActivity.class);
        intent.putExtra(openIdName, idValue);
        intent.putExtra("headUrl", portraitUrl);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mb_activity_user_information;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setNavTitle("完善资料");
        setStatusBar(true, R.color.transparent_base);

        //第三方登录 判断源头
        if (getIntent().hasExtra("qqOpenId")){
            qqOpenId = getIntent().getStringExtra("qqOpenId");
            headUrl = getIntent().getStringExtra("headUrl");
        }else if (getIntent().hasExtra("wxOpenId")){
            wxOpenId = getIntent().getStringExtra("wxOpenId");
            headUrl = getIntent().getStringExtra("headUrl");
        }else if (getIntent().hasExtra("phone")){
            // The phone path reads no headUrl, so the sex buttons later show the default
            // portraits.
            phone = getIntent().getStringExtra("phone");
        }

        backLayout = findViewById(R.id.layoutBack);
        portraitView = findViewById(R.id.imgPortrait);
        nickNameEdit = findViewById(R.id.etNickName);
        womanTab = findViewById(R.id.tvChooseWoMan);
        manTab = findViewById(R.id.tvChooseMan);
        birthDayView = findViewById(R.id.tvBirthDay);
        doneButton = findViewById(R.id.tvDone);
        loadingBar = findViewById(R.id.proBar);
        progressImage = findViewById(R.id.proPicture);
        acceptCodeEdit = findViewById(R.id.etAcceptCode);

        findViewById(R.id.tvChooseMan).setOnClickListener(this);
        findViewById(R.id.tvChooseWoMan).setOnClickListener(this);
        findViewById(R.id.tvDone).setOnClickListener(this);
        findViewById(R.id.imgPortrait).setOnClickListener(this);
        findViewById(R.id.layoutRandom).setOnClickListener(this);
        birthDayView.setOnClickListener(this);

        // Left blank on purpose: Done refuses an empty birthday, so the user has to use the
        // picker.
        birthDayView.setText("");
        if (!TextUtils.isEmpty(headUrl)){
            ToastUtils.loadImage(getActivity(),portraitView,headUrl);
        }

        PermissionUtils.requestPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);

        // Fetched only when no OAID is stored yet. The result arrives asynchronously into
        // ThresholdConfig and is not awaited before submitting.
        if (TextUtils.isEmpty(ThresholdConfig.getOaId())){
            OaIdFetcher fetcher = new OaIdFetcher();
            fetcher.fetch(getActivity(), new OaIdFetcher.OaIdCallback() {
                @Override
                public void onResult(int code, String id) {
                    ThresholdConfig.setOaId(id);
                    LogUtil.log("login.code:" + code,"login.oaId:"+id);
                }
            });
        }

        if (LogUtil.isDebug()){
            LogUtil.log("login.user.msgs:",
                    "login.BRAND:"+ Build.BRAND, "login.MODEL:"+ Build.MODEL,
                    "login.RELEASE:" + Build.VERSION.RELEASE, "login.SDK_INT:" + Build.VERSION.SDK_INT,
                    "login.userAgent", DeviceInfo.userAgent, "login.imei:", DeviceUtils.getImei(),
                    "login.channel:", getString(R.string.moliao_channel));
        }
    }

    @Override
    public void handleMessage2(String msg) {

    }

    /**
     * Counterpart of showLoading: it swaps the spinner back to the progress image. The submit
     * callbacks call hideLoading instead, which is a different method.
     */
    public void hideLoading2(){
        loadingBar.setVisibility(View.GONE);
        progressImage.setVisibility(View.VISIBLE);
    }

    public void showLoading(){
        loadingBar.setVisibility(View.VISIBLE);
        progressImage.setVisibility(View.GONE);
    }

    @Override
    public void noFastClick(View v) {
        switch (v.getId()){
            case R.id.imgPortrait:
                showAvatarPopup();
                break;
            case R.id.layoutRandom:
                if (womanTab.isSelected() || manTab.isSelected()){
                    // Sex codes here and on submit are 1 for the man tab and 2 for the woman tab.
                    randomNickName(manTab.isSelected() ? 1 : 2);
                }else {
                    ToastUtils.show(getString(R.string.aml_tip_choose_sex));
                }
                break;
            case R.id.tvBirthDay:
                if (birthDayPicker == null){
                    // Built once; the chosen text is stored in the label, and Done later parses it
                    // as "yyyy-MM-dd".
                    birthDayPicker = new BirthdayPicker(getActivity()).setOnDateSelectListener(new BirthdayPicker.DateSelectListener() {
                        @Override
                        public void onDateSelected(String time) {
                            birthDayView.setText(time);
                        }
                    });
                }
                birthDayPicker.show();
                break;
            // These ids are not wired in initView. AvatarPopup is given this activity as its
            // listener in showAvatarPopup.
            case R.id.tvCamera:
                openCamera();
                break;
            case R.id.tvSDCard:
                pickAlbum();
                break;
            case R.id.tvChooseWoMan:
                // INVISIBLE hides the random-name button but keeps its space. The nickname is
                // cleared instead of being auto-filled as it is for the man tab.
                findViewById(R.id.layoutRandom).setVisibility(View.INVISIBLE);
                findViewById(R.id.tvChooseMan).setSelected(false);
                findViewById(R.id.tvChooseWoMan).setSelected(true);

                // A portrait from login or an upload takes precedence over the default icon.
                if (TextUtils.isEmpty(headUrl))
                    portraitView.setImageResource(R.mipmap.mb_icon_rectangle_woman);
                nickNameEdit.setText("");
                break;
            case R.id.tvChooseMan:
                findViewById(R.id.layoutRandom).setVisibility(View.VISIBLE);
                findViewById(R.id.tvChooseMan).setSelected(true);
                findViewById(R.id.tvChooseWoMan).setSelected(false);

                if (TextUtils.isEmpty(headUrl))
                    portraitView.setImageResource(R.mipmap.mb_icon_rectangle_man);
                // Picking the man tab fills a name straight away, from the cache or a fetch.
                randomNickName(1);
                break;
            case R.id.tvDone:
                // Inner spaces are also stripped, so " a b " becomes "ab" before the length check.
                String nickName = nickNameEdit.getText().toString().trim().replace(" ", "");
                // Checks run in a fixed order and stop at the first failure: sex, empty nickname,
                // length, empty birthday, age.
                if (!womanTab.isSelected() && !manTab.isSelected()) {
                    ToastUtils.show(getString(R.string.aml_tip_choose_sex));
                    return;
                }
                int sex = 2;
                if (manTab.isSelected()) sex = 1;

                if (TextUtils.isEmpty(nickName)) {
                    ToastUtils.show(getString(R.string.aml_tip_input_nick_name));
                    return;
                }

                // Counted after spaces are removed, so eight characters are rejected and seven
                // pass.
                if (nickName.length() > 7){
                    ToastUtils.showWarning(getString(R.string.aml_tip_max_nickname_length));
                    return;
                }

                String birthDay = birthDayView.getText().toString().trim();
                if (TextUtils.isEmpty(birthDay)){
                    ToastUtils.show(getString(R.string.aml_str_choose_both_day));
                    return;
                }

                long birthTime = ToastUtils.parseTime(birthDay,"yyyy-MM-dd");
                // A parse result of 0 skips the adult check rather than rejecting the birthday.
                if (birthTime != 0){
                    if (!ToastUtils.isAdult(birthTime)){
                        ToastUtils.showWarning(getString(R.string.aml_str_no_18_old));
                        return;
                    }
                }

                String acceptCode = acceptCodeEdit.getText().toString().trim();

                // Disabled to prevent a double submit. Each of the three callbacks enables it
                // again.
                doneButton.setEnabled(false);
                UserInfoSubmitter.create(getActivity(), new SubmitCallback() {
                    @Override
                    public void onError(String msg) {
                        doneButton.setEnabled(true);
                        showToast(msg);
                    }

                    @Override
                    public void success() {
                        doneButton.setEnabled(true);
                        hideLoading();

                        UserInfoSubmitter.openMain(getActivity());
                    }

                    @Override
                    public void onFinish(String msg) {
                        doneButton.setEnabled(true);
                        hideLoading();

                        // "firstLogin" is replaced by a fixed localized tip; any other message is
                        // shown as given.
                        if (msg.equals("firstLogin")){
                            ToastUtils.show(getString(R.string.aml_tip_finish_data));
                        }else {
                            ToastUtils.show(msg);
                        }
                    }
                }).submit(headUrl, nickName, sex, birthDay, "",
                        "", qqOpenId,wxOpenId, phone, DeviceUtils.getImei(),
                        "1", 1 , acceptCode);
                break;
        }
    }

    private void pickAlbum() {
        // The settings are kept on the shared picker instance, which openCamera also uses.
        getMediaPicker()
                .albumOnly()
                .setMediaType(0)
                .setMaxCount(1);
        getMediaPicker().show();
    }

    private MediaPickerHelper getMediaPicker() {
        if (mediaPicker == null){
            mediaPicker = new MediaPickerHelper(getActivity(), new MediaPickerHelper.OnPickListener() {
                @Override
                public void onPick(@Nullable List<MediaBean> selectList) {
                    // Only the first selected item is used, only if its type is 0, and only if its
                    // cover path names an existing file. Anything else is silently ignored.
                    if (selectList != null && !selectList.isEmpty()){
                        MediaBean picItem = selectList.get(0);
                        if (picItem.getType() == 0){
                            if (!TextUtils.isEmpty(picItem.getCover()) && new File(picItem.getCover()).exists()){
                                uploadHead(picItem.getCover());
                            }
                        }
                    }
                }
            });
        }
        return mediaPicker;
    }

    private void openCamera() {
        getMediaPicker().takePhoto();
    }

    private void showAvatarPopup() {
        // Created and initialised once; show is skipped while the popup is already visible.
        if (avatarPopup == null) {
            avatarPopup = new AvatarPopup(getActivity());
            avatarPopup.setCallback(Mb_MySetInformationActivity.this);
            avatarPopup.setListener(Mb_MySetInformationActivity.this);
            avatarPopup.init();
        }
        if (!avatarPopup.isShowing()) avatarPopup.show();
    }

    // Lets the user choose an avatar or go on with the default one
    private void remindChooseHead() {
        if (PermissionUtils.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ToastUtils.show(getString(R.string.aml_tip_choose_head));
        } else {
            new ConfirmDialog(getActivity()).setTitleText("你还没选择你的头像哦")
                    .setContent("建议选择本人高清头像，更容易交到朋友哦！")
                    .setConfirmButton("去选择头像", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showAvatarPopup();
                        }
                    }).setCancelButton("继续注册", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            headUrl = getString(R.string.aml_url_def_no_head_png);
                            findViewById(R.id.tvDone).performClick();
                        }
                    }).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and album results can only be handled once the picker exists.
        if (mediaPicker != null){
            mediaPicker.onActivityResult(getActivity(),requestCode,resultCode,data);
        }
    }

    private void uploadHead(String path) {
        // Both callbacks call hideLoading2, so the spinner closes on success and on failure.
        showLoading();
        ApiClient.upload(path, new ApiClient.ApiCallback<FileLoadEntity>(activity) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                hideLoading2();
            }

            @Override
            public void onSuccess(@NonNull FileLoadEntity loadEntity) {
                // When data is present, headUrl is overwritten even with an empty path; in that
                // case the failure toast is shown.
                hideLoading2();
                if (loadEntity.getData() != null) {
                    headUrl = loadEntity.getData().getFilePath();
                    if (!TextUtils.isEmpty(headUrl)) {
                        // The portrait shows the local file, while headUrl keeps the server path
                        // that will be submitted.
                        ToastUtils.loadImage(getActivity(), portraitView, path);
                        return;
                    }
                }
                ToastUtils.show(getString(R.string.aml_tip_upload_fails));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the image loaded into the portrait when the screen is destroyed.
        ToastUtils.clearImage(portraitView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The pick is retried only when handleResult reports success. Code 2 reopens the album and
        // code 3 the camera.
        if (PermissionUtils.handleResult(getActivity(), permissions, grantResults, false)) {
            if (requestCode == 2){
                pickAlbum();
            }else if (requestCode == 3){
                openCamera();
            }
        }
    }

    private boolean fillNickName(int sex){
        // Cleared first, so a false return leaves the field empty.
        nickNameEdit.setText("");
        if (sex == 1){
            if (manNames != null && !manNames.isEmpty()){
                // remove(0) uses each name only once. With ["A","B"], the first call shows A, the
                // second shows B, and the third finds the list empty and returns false. An empty
                // entry is also consumed and returns false.
                String name = manNames.remove(0);
                if (!TextUtils.isEmpty(name)){
                    nickNameEdit.setText(name);
                    return true;
                }
            }
        }else {
            if (womanNames != null && !womanNames.isEmpty()){
                String name = womanNames.remove(0);
                if (!TextUtils.isEmpty(name)){
                    nickNameEdit.setText(name);
                    return true;
                }
            }
        }
        return false;
    }

    private void randomNickName(int sex){
        // The server is asked only when the cache cannot supply a name.
        if (fillNickName(sex)) return;

        showLoading();
        ApiClient.execute(ApiClient.getService().getRandomNames(sex),
                new ApiClient.ApiCallback<RandomNameListEntity>(getActivity()){
                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
                        hideLoading2();
                    }

                    @Override
                    public void onSuccess(@NonNull RandomNameListEntity rndEntity) {
                        hideLoading2();
                        if (rndEntity.getData() == null) return;

                        // A fetched list replaces the cache for that sex. A null list leaves the
                        // cache as it was and fills nothing.
                        if (sex == 1) manNames = rndEntity.getData();
                        else womanNames = rndEntity.getData();

                        // Fills only if the matching tab is still selected, since the user may
                        // have switched sex while the request was in flight.
                        if (sex == 1 ? manTab.isSelected() : womanTab.isSelected()) fillNickName(sex);
                    }
                });
    }
}

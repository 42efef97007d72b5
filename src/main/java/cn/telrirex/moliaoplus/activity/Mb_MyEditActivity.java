/*
 * Screen that loads the user's editable profile from the server, shows each field in a labelled
 * row, and lets the user change fields through pickers, child screens and an avatar upload. It
 * then submits the whole profile as one JSON request. Every edit is written into the single
 * userInfo object or its nested detail object, and most edits set dataChanged so that leaving the
 * screen asks first. fetchUserInfo fills userInfo and calls refreshViews, which pushes every field
 * into the row views and rebuilds the album grid; child screens report back through
 * onActivityResult, which updates userInfo and the matching row. The isSubmitting flag is shared
 * by the fetch and the submit, so only one of those two requests runs at a time.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.FileLoadEntity;
import cn.telrirex.moliaoplus.model.moliao.ResultEntity;
import cn.telrirex.moliaoplus.model.moliao.UserInfoEditEntity;

import com.vd.baselibrary.base.BaseAppCompatActivity;
import com.vd.mediaz.bean.MediaBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import picker.MediaPickerHelper;

import json.JsonBuilder;

import options.ProfileOptions;

import userinfo.UserInfoCache;

import cache.MobileCache;

import network.ApiClient;

import http.MediaTypes;

import dialog.OptionPickerDialog;
import dialog.ChoosePhotoDialog;
import dialog.ConfirmDialog;

import adapter.AdapterExtras;

import util.ClickUtil;

import permission.PermissionUtils;

import util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import okhttp3.RequestBody;

public class Mb_MyEditActivity extends BaseAppCompatActivity {

    /**
     * UPLOAD_TYPE_AVATAR is compared with the type passed to uploadMedia. The REQUEST_ values are
     * handed to the launched screens and matched again in onActivityResult, where the nickname,
     * birthday and album cases expect that same value back as the result code.
     */
    public static final int UPLOAD_TYPE_AVATAR = 1;
    public static final int REQUEST_NICKNAME = 2;
    public static final int REQUEST_BIRTH = 3;
    public static final int REQUEST_SIGNATURE = 4;
    public static final int REQUEST_CODE_5 = 5;
    public static final int REQUEST_CODE_9 = 9;
    public static final int REQUEST_VOICE = 6;
    public static final int REQUEST_OCCUPATION = 7;
    public static final int REQUEST_CODE_8 = 8;
    public static final int REQUEST_ALBUM = 10;
    public static final int REQUEST_CODE_11 = 11;

    /**
     * Each picker dialog is built the first time its row is tapped and then kept, so its options
     * list and listener are created once and reused on later taps.
     */
    private OptionPickerDialog carPicker; // 是否買車pagr對象
    private OptionPickerDialog housePicker; // 是否買房pager對象
    private OptionPickerDialog genderPicker;
    private OptionPickerDialog emotionPicker; // 情感pagr對象
    private OptionPickerDialog heightPicker; // 身高pagr對象
    private OptionPickerDialog incomePicker; // 收入pagr對象
    private OptionPickerDialog livingPicker; // 居住pagr對象
    private OptionPickerDialog educationPicker; //學歷pagr對象

    /**
     * True while the album adapter must be rebuilt rather than just notified; refreshViews sets it
     * before setupAlbumGrid and clears it afterwards.
     */
    private boolean adapterDirty = true;
    private MediaPickerHelper mediaPicker;
    private AdapterExtras<String> albumAdapter;

    private ImageView avatarView;
    private RecyclerView albumRecyclerView;
    private TextView nicknameView;
    private TextView signView;
    private TextView emotionView;
    private TextView voiceView;
    private TextView birthView;
    private TextView heightView;
    private TextView incomeView;
    private TextView educationView;
    private TextView occupationView;
    private TextView livingView;
    private TextView carView;
    private TextView houseView;

    /**
     * Set when the avatar row is tapped; onRequestPermissionsResult reads it to decide which
     * picker to reopen once permission is granted.
     */
    private boolean portraitRequested;
    /**
     * Marks unsaved edits: confirmExit asks before leaving only when it is true, and fetchUserInfo
     * then keeps the local object instead of replacing it.
     */
    private boolean dataChanged = false;
    /**
     * Null until the first fetch succeeds; every editor writes into this object and submitUserInfo
     * reads all submitted fields from it.
     */
    private UserInfoEditEntity.DataBean userInfo;
    /**
     * Also set during fetchUserInfo, so a save pressed while loading shows the submitting tip, and
     * a fetch started while saving returns without doing anything.
     */
    private boolean isSubmitting = false; // 是否提交，防止重复点击提交

    /**
     * Starts the editor without waiting for a result.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, Mb_MyEditActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Starts the editor so the caller gets a result; the album branch of onActivityResult passes
     * the album screen's data on through setResult with the REQUEST_ALBUM code.
     */
    public static void launchForResult(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, Mb_MyEditActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Loads the profile from the server and hands it to refreshViews. Because of the isSubmitting
     * check, a second call during any request does nothing, and both callbacks clear the flag and
     * hide the loading view so a later tap can retry.
     */
    private void fetchUserInfo() {
        if (isSubmitting) return;
        isSubmitting = true;
        showLoading("");
        ApiClient.execute(ApiClient.getService().getUserInfoEdit(), new ApiClient.ApiCallback<UserInfoEditEntity>(getActivity()) {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                isSubmitting = false;
                Mb_MyEditActivity.this.hideLoading();
            }

            @Override
            public void onSuccess(@NonNull UserInfoEditEntity result) {
                isSubmitting = false;
                Mb_MyEditActivity.this.hideLoading();
                // A response with no data leaves the current userInfo and the views as they were.
                if (result.getData() == null) {
                    return;
                }
                // With no unsaved local edits this replaces the whole object. Otherwise only the
                // album list is taken from the server, so the pending edits are kept.
                if (dataChanged && userInfo != null) {
                    userInfo.setAlbums(result.getData().getAlbums());
                } else {
                    userInfo = result.getData();
                }
                refreshViews();
            }
        });
    }

    /**
     * Copies every field of userInfo into its row, using the placeholder for empty values, then
     * redraws the voice status and the album grid. When userInfo is still null it starts a fetch
     * instead, whose success calls back here.
     */
    private void refreshViews() {
        if (userInfo != null) {
            // Forces setupAlbumGrid to build a new adapter, because after a fetch ensureAlbums can
            // return a different list object than the one the old adapter holds.
            adapterDirty = true;
            ToastUtils.loadImage(getActivity(), avatarView, userInfo.getAvatarUrl());
            setValueOrPlaceholder(nicknameView, userInfo.getNickName());
            setValueOrPlaceholder(birthView, userInfo.getBirth());
            setValueOrPlaceholder(signView, userInfo.getSignature());
            // ensureDetailResponse creates an empty detail object when the server sent none, so
            // these rows then show the placeholder instead of failing on null.
            setValueOrPlaceholder(carView, ensureDetailResponse().getCar());
            setValueOrPlaceholder(educationView, ensureDetailResponse().getEducation());
            setValueOrPlaceholder(emotionView, ensureDetailResponse().getEmotion());
            setValueOrPlaceholder(heightView, ensureDetailResponse().getHeight());
            setValueOrPlaceholder(houseView, ensureDetailResponse().getHouse());
            setValueOrPlaceholder(occupationView, ensureDetailResponse().getOccupation());
            setValueOrPlaceholder(livingView, ensureDetailResponse().getPlaceResidence());
            setValueOrPlaceholder(incomeView, ensureDetailResponse().getYearIncome());
            updateVoiceStatus();
            setupAlbumGrid();
            adapterDirty = false;
        } else {
            fetchUserInfo();
        }
    }

    /**
     * Picks the text and colour of the voice row from the recorded voice and its review status.
     * With no voice the row shows the wait-input text in the same colour as a failed review.
     * Status 0, 1 and 2 each get their own text and colour; any other status with a voice keeps
     * the wait-input text and leaves the colour as it was.
     */
    private void updateVoiceStatus() {
        String voiceStatusText = getString(R.string.aml_str_wait_input);
        if (!TextUtils.isEmpty(userInfo.getVoice())) {
            if (userInfo.getVoiceStatus() == 0) {
                voiceStatusText = getString(R.string.aml_str_examine_ing);
                voiceView.setVisibility(View.VISIBLE);
                voiceView.setTextColor(Color.parseColor("#F281F6"));
            } else if (userInfo.getVoiceStatus() == 1) {
                voiceStatusText = getString(R.string.aml_str_examine_success);
                voiceView.setVisibility(View.VISIBLE);
                voiceView.setTextColor(Color.parseColor("#828282"));
            } else if (userInfo.getVoiceStatus() == 2) {
                voiceStatusText = getString(R.string.aml_str_examine_fails);
                voiceView.setVisibility(View.VISIBLE);
                voiceView.setTextColor(Color.parseColor("#FF5050"));
            }
            voiceView.setText(voiceStatusText);
        } else {
            voiceView.setVisibility(View.VISIBLE);
            voiceView.setText(voiceStatusText);
            voiceView.setTextColor(Color.parseColor("#FF5050"));
        }
    }

    /**
     * Builds the album grid with one cell per album URL and an add cell at the end. A new adapter
     * is made when none exists or adapterDirty is set; otherwise the existing one is only told its
     * data changed.
     */
    private void setupAlbumGrid() {
        if (albumAdapter == null || adapterDirty) {
            //相册照片列表
            albumAdapter = new AdapterExtras<String>(getActivity(), R.layout.mb_item_eidt_picture_item, ensureAlbums()) {

                @Override
                public void convert(View currentitem, String status) {
                    ImageView userImageView = currentitem.findViewById(R.id.imgPortrait);
                    ToastUtils.loadImage(Mb_MyEditActivity.this.getActivity(), userImageView, status);
                    //设置为头像
                    userImageView.setOnClickListener(v -> {
                        new ConfirmDialog(Mb_MyEditActivity.this.activity)
                                .setMessage("可以直接设置为头像哦")
                                .setConfirmButton("立即设置", v1 -> {
                                    if (userInfo != null) {
                                        dataChanged = true;
                                        userInfo.setAvatarUrl(status);
                                        ToastUtils.loadImage(Mb_MyEditActivity.this.activity, avatarView, status);
                                    }
                                }).show();
                    });
                    //跳转相册
                    currentitem.setOnClickListener(v -> {
                        if (ClickUtil.isFastClick()) return;
                        Mb_MyAlbumActivity.startForResult(Mb_MyEditActivity.this.getActivity(), REQUEST_ALBUM);
                    });

                }
            };
            //添加照片
            albumAdapter.addFootView(R.layout.mb_item_eidt_picture_item, (currentitem, position) -> {
                ImageView userImageView = currentitem.findViewById(R.id.imgPortrait);
                ToastUtils.loadImageRes(getActivity(), userImageView, R.mipmap.mb_icon_status_add);
                currentitem.setOnClickListener(v -> Mb_MyAlbumActivity.startForResult(getActivity(), REQUEST_ALBUM));
            });
            //实例化GridLayoutManager
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this.activity, 5);
            //设置管理者
            albumRecyclerView.setLayoutManager(gridLayoutManager);
            //设置适配器
            albumRecyclerView.setAdapter(albumAdapter);
        } else {
            albumAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds the layout: sets the label of each shared row layout, keeps the value text view of
     * each row, routes row clicks to this activity and starts the first fetch. The save button
     * calls submitUserInfo directly.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        setStatusBar(true, R.color.transparent_base);
        setNavLeftTitle(getString(R.string.aml_title_left_edit_data));
        setRightButton(getString(R.string.aml_title_right_save), v -> submitUserInfo());
        avatarView = findViewById(R.id.imgPortrait);
        // 相冊
        albumRecyclerView = findViewById(R.id.recyclerAlbum);

        // left tips
        ((TextView) findViewById(R.id.layoutVoice).findViewById(R.id.tvName)).setText(R.string.aml_str_my_voice);
        ((TextView) findViewById(R.id.layoutNickName).findViewById(R.id.tvName)).setText(R.string.aml_str_nickname);
        ((TextView) findViewById(R.id.layoutSign).findViewById(R.id.tvName)).setText(R.string.aml_str_sigh);
        ((TextView) findViewById(R.id.layoutBirthDay).findViewById(R.id.tvName)).setText(R.string.aml_str_both_day);
        ((TextView) findViewById(R.id.layoutEmotion).findViewById(R.id.tvName)).setText(R.string.aml_str_emotion);

        ((TextView) findViewById(R.id.layoutHeight).findViewById(R.id.tvName)).setText(R.string.aml_str_height);
        ((TextView) findViewById(R.id.layoutIncome).findViewById(R.id.tvName)).setText(R.string.aml_str_earn);
        ((TextView) findViewById(R.id.layoutOccupation).findViewById(R.id.tvName)).setText(R.string.aml_str_occupation);
        ((TextView) findViewById(R.id.layoutEducation).findViewById(R.id.tvName)).setText(R.string.aml_str_education);
        ((TextView) findViewById(R.id.layoutLiving).findViewById(R.id.tvName)).setText(R.string.aml_str_living);
        ((TextView) findViewById(R.id.layoutBuyCar).findViewById(R.id.tvName)).setText(R.string.aml_str_has_buy_car);
        ((TextView) findViewById(R.id.layoutBuyHouse).findViewById(R.id.tvName)).setText(R.string.aml_str_has_buy_house);

        // right tips
        voiceView = findViewById(R.id.layoutVoice).findViewById(R.id.tvValue);
        nicknameView = findViewById(R.id.layoutNickName).findViewById(R.id.tvValue);
        signView = findViewById(R.id.layoutSign).findViewById(R.id.tvValue);
        birthView = findViewById(R.id.layoutBirthDay).findViewById(R.id.tvValue);

        emotionView = findViewById(R.id.layoutEmotion).findViewById(R.id.tvValue);
        heightView = findViewById(R.id.layoutHeight).findViewById(R.id.tvValue);
        incomeView = findViewById(R.id.layoutIncome).findViewById(R.id.tvValue);
        occupationView = findViewById(R.id.layoutOccupation).findViewById(R.id.tvValue);
        educationView = findViewById(R.id.layoutEducation).findViewById(R.id.tvValue);
        livingView = findViewById(R.id.layoutLiving).findViewById(R.id.tvValue);
        carView = findViewById(R.id.layoutBuyCar).findViewById(R.id.tvValue);
        houseView = findViewById(R.id.layoutBuyHouse).findViewById(R.id.tvValue);

        // click event
        findViewById(R.id.layoutVoice).setOnClickListener(this);
        findViewById(R.id.layoutNickName).setOnClickListener(this);
        findViewById(R.id.layoutSign).setOnClickListener(this);
        findViewById(R.id.layoutBirthDay).setOnClickListener(this);
        findViewById(R.id.layoutEmotion).setOnClickListener(this);
        findViewById(R.id.layoutHeight).setOnClickListener(this);
        findViewById(R.id.layoutIncome).setOnClickListener(this);
        findViewById(R.id.layoutOccupation).setOnClickListener(this);
        findViewById(R.id.layoutEducation).setOnClickListener(this);
        findViewById(R.id.layoutLiving).setOnClickListener(this);
        findViewById(R.id.layoutBuyCar).setOnClickListener(this);
        findViewById(R.id.layoutBuyHouse).setOnClickListener(this);

        findViewById(R.id.groupPortrait).setOnClickListener(this);
        findViewById(R.id.nav_left_region).setOnClickListener(this);
        fetchUserInfo();
    }

    @Override
    public void handleMessage2(String msg) {
    }

    /**
     * Handles all row clicks. The back arrow is checked before userInfo so the user can always
     * leave; any other tap while no profile is loaded starts a fetch instead of opening an editor,
     * which is why the cases below can read userInfo without null checks.
     */
    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
        if (v.getId() == R.id.nav_left_region) {
            confirmExit();
            return;
        }
        if (userInfo == null) {
            fetchUserInfo();
            return;
        }
        switch (v.getId()) {
            case R.id.groupPortrait:
                portraitRequested = true;
                // The dialog's first option opens the gallery for one image and the second opens
                // the camera; a chosen item comes back through the listener set up in
                // ensureMediaPicker.
                new ChoosePhotoDialog(getActivity())
                        .init()
                        .setFirstOptionListener(view -> launchCameraPicker())
                        .setSecondOptionListener(view -> launchVideoPicker())
                        .show();
                break;
            case R.id.layoutVoice:
                // While a recorded voice is still under review (status 0), recording again is
                // refused.
                if (!TextUtils.isEmpty(userInfo.getVoice()) && userInfo.getVoiceStatus() == 0) {
                    ToastUtils.showToast("请等待审核完成！");
                    return;
                }
                Mb_AudioRecordActivity.launchForResult(getActivity(), REQUEST_VOICE);
                break;
            case R.id.layoutNickName:
                Mb_EditNickNameActivity.launch(getActivity(), userInfo.getNickName());
                break;
            case R.id.layoutSign:
                // The signature editor gets the current text, hint, title, the value 30 and
                // REQUEST_SIGNATURE; its text returns under RESULT_OK.
                Mb_EditSignActivity.launch(getActivity(), userInfo.getSignature(), getString(R.string.aml_str_input_sign_hint),
                        getString(R.string.aml_title_sign_set), 30, REQUEST_SIGNATURE);
                break;
            case R.id.layoutBirthDay:
                Mb_EditBirthDayActivity.launch(getActivity(), userInfo.getBirth());
                break;
            case R.id.layoutEmotion:
                // Each picker writes the chosen value into the detail object, shows it in its row
                // and marks the data changed; nothing is sent until submit.
                if (emotionPicker == null) {
                    emotionPicker = new OptionPickerDialog(getActivity(), ProfileOptions.emotionOptions())
                            .setOnSelectedListener(id -> {
                                dataChanged = true;
                                ensureDetailResponse().setEmotion(id);
                                setValueOrPlaceholder(emotionView, id);
                            })
                            .build();
                }
                emotionPicker.show();
                break;
            case R.id.layoutHeight:
                if (heightPicker == null) {
                    heightPicker = new OptionPickerDialog(getActivity(), ProfileOptions.heightOptions())
                            .setOnSelectedListener(id -> {
                                dataChanged = true;
                                ensureDetailResponse().setHeight(id);
                                setValueOrPlaceholder(heightView, id);
                            }).build();
                }
                heightPicker.show();
                break;
            case R.id.layoutIncome:
                if (incomePicker == null) {
                    incomePicker = new OptionPickerDialog(getActivity(), ProfileOptions.incomeOptions())
                            .setOnSelectedListener(id -> {
                                dataChanged = true;
                                ensureDetailResponse().setYearIncome(id);
                                setValueOrPlaceholder(incomeView, id);
                            }).build();
                }
                incomePicker.show();
                break;
            case R.id.layoutOccupation:
                // Occupation is chosen on its own screen and returns under REQUEST_OCCUPATION.
                Mb_OccupationActivity.start(getActivity(), REQUEST_OCCUPATION);
                break;
            case R.id.layoutEducation:
                if (educationPicker == null) {
                    educationPicker = new OptionPickerDialog(getActivity(), ProfileOptions.educationOptions())
                            .setOnSelectedListener(id -> {
                                dataChanged = true;
                                ensureDetailResponse().setEducation(id);
                                setValueOrPlaceholder(educationView, id);
                            }).build();
                }
                educationPicker.show();
                break;
            case R.id.layoutLiving:
                if (livingPicker == null) {
                    livingPicker = new OptionPickerDialog(getActivity(), ProfileOptions.livingOptions())
                            .setOnSelectedListener(id -> {
                                dataChanged = true;
                                ensureDetailResponse().setPlaceResidence(id);
                                setValueOrPlaceholder(livingView, id);
                            }).build();
                }
                livingPicker.show();
                break;
            case R.id.layoutBuyCar:
                if (carPicker == null) {
                    carPicker = new OptionPickerDialog(getActivity(), ProfileOptions.carOptions())
                            .setOnSelectedListener(id -> {
                                dataChanged = true;
                                ensureDetailResponse().setCar(id);
                                setValueOrPlaceholder(carView, id);
                            }).build();
                }
                carPicker.show();
                break;
            case R.id.layoutBuyHouse:
                if (housePicker == null) {
                    housePicker = new OptionPickerDialog(getActivity(), ProfileOptions.houseOptions())
                            .setOnSelectedListener(id -> {
                                dataChanged = true;
                                ensureDetailResponse().setHouse(id);
                                setValueOrPlaceholder(houseView, id);
                            }).build();
                }
                housePicker.show();
                break;
        }
    }

    /**
     * Each of these ensure helpers creates an empty object or list on userInfo when that field is
     * null, stores it and returns it, so callers can read and write without null checks. They all
     * need userInfo to be non-null.
     */
    private UserInfoEditEntity.DataBean.Hobby ensureHobby() {
        if (userInfo.getHobby() == null) {
            userInfo.setHobby(new UserInfoEditEntity.DataBean.Hobby());
        }
        return userInfo.getHobby();
    }

    /**
     * Called many times in refreshViews and submitUserInfo; only the first call on an object
     * without details allocates.
     */
    private UserInfoEditEntity.DataBean.UserInfoDetailResponse ensureDetailResponse() {
        if (userInfo.getUserInfoDetailResponse() == null) {
            userInfo.setUserInfoDetailResponse(new UserInfoEditEntity.DataBean.UserInfoDetailResponse());
        }
        return userInfo.getUserInfoDetailResponse();
    }

    private List<String> ensureAlbums() {
        if (userInfo.getAlbums() == null) {
            userInfo.setAlbums(new ArrayList<>());
        }
        return userInfo.getAlbums();
    }

    private List<UserInfoEditEntity.DataBean.HeartType> ensureHeartType() {
        if (userInfo.getHeartType() == null) {
            userInfo.setHeartType(new ArrayList<>());
        }
        return userInfo.getHeartType();
    }

    private List<UserInfoEditEntity.DataBean.LabelInfo> ensureLabelInfo() {
        if (userInfo.getLabelInfo() == null) {
            userInfo.setLabelInfo(new ArrayList<>());
        }
        return userInfo.getLabelInfo();
    }

    private List<UserInfoEditEntity.DataBean.LabelInfo> ensureUserLabels() {
        if (userInfo.getUserLabels() == null) {
            userInfo.setUserLabels(new ArrayList<>());
        }
        return userInfo.getUserLabels();
    }

    /**
     * Shows the value, or the placeholder text when the value is null or empty, and sets the
     * selected state to match: false for the placeholder, true for a value, so filled and empty
     * rows differ by state.
     */
    public static void setValueOrPlaceholder(TextView view, String value) {
        if (TextUtils.isEmpty(value)) {
            view.setText("待完善");
            view.setSelected(false);
        } else {
            view.setText(value);
            view.setSelected(true);
        }
    }

    /**
     * Creates the media picker once and reuses it; its listener takes only the first selected
     * item. Example: one item of type 0 whose cover path points to an existing file is uploaded
     * with UPLOAD_TYPE_AVATAR, while an item of another type or with a missing cover file is
     * dropped. dataChanged is set before these checks.
     */
    private MediaPickerHelper ensureMediaPicker() {
        if (mediaPicker == null) {
            mediaPicker = new MediaPickerHelper(getActivity(), new MediaPickerHelper.OnMediaSelectedListener() {
                @Override
                public void onMediaSelected(List<MediaBean> selectMediaList) {
                    if (selectMediaList == null || selectMediaList.isEmpty()) return;
                    dataChanged = true;
                    MediaBean mediaBean = selectMediaList.get(0);
                    if (mediaBean.getType() == 0 && !TextUtils.isEmpty(mediaBean.getCover()) && (new File(mediaBean.getCover())).exists()) {
                        uploadMedia(mediaBean.getCover(), UPLOAD_TYPE_AVATAR);
                    }
                }
            });
        }
        return mediaPicker;
    }

    /**
     * Uploads a local file; for the avatar type it shows the local file in the avatar view and
     * stores the returned server path in userInfo, which submitUserInfo later sends as avatarUrl.
     * Its only caller passes UPLOAD_TYPE_AVATAR, so the loading label uses the avatar wording;
     * other types would pick a video or face string depending on whether the type is 3.
     */
    private void uploadMedia(String mediaPath, int type) {
        showLoading(getString(R.string.aml_str_format_upload, (type == UPLOAD_TYPE_AVATAR) ? "头像" : getString(type == 3 ? R.string.aml_str_video : R.string.aml_str_face)), false);
        //上传
        ApiClient.upload(mediaPath, new ApiClient.ApiCallback<FileLoadEntity>(getActivity()) {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                Mb_MyEditActivity.this.hideLoading();
            }

            @Override
            public void onSuccess(@NonNull FileLoadEntity result) {
                Mb_MyEditActivity.this.hideLoading();
                if (type == UPLOAD_TYPE_AVATAR) {
                    // An upload that returns no path counts as a failure and leaves the avatar
                    // unchanged.
                    if (result.getData() == null || TextUtils.isEmpty(result.getData().getFilePath())) {
                        ToastUtils.showToast("头像图片上传失败！");
                        return;
                    }
                    ToastUtils.loadLocalImage(getActivity(), avatarView, mediaPath);
                    userInfo.setAvatarUrl(result.getData().getFilePath());
                } else {
                    ToastUtils.showToast("图片类型错误");
                }
            }
        });
    }

    /**
     * Sets the shared picker to media type 0 and a single item before opening the gallery; the
     * options stay on the picker object, so showImagePicker overwrites them when it runs.
     */
    private void launchCameraPicker() {
        ensureMediaPicker()
                .getOptions()
                .setMediaType(0)
                .setMaxCount(1);
        ensureMediaPicker().openGallery();
    }

    /**
     * Opens the camera through the same picker, so its result reaches the same listener.
     */
    private void launchVideoPicker() {
        ensureMediaPicker()
                .openCamera();
    }

    /**
     * Sends the whole profile, not only changed fields, and refuses while a request runs or before
     * any profile is loaded. Fields this screen does not edit, such as hometown, school and
     * weight, go out as last loaded. On success it updates the cached user entry, posts the reload
     * event and closes the screen; on failure it only clears the flag and hides loading, so the
     * user can retry.
     */
    private void submitUserInfo() {
        if (isSubmitting) {
            ToastUtils.showSubmittingTip();
            return;
        }
        if (userInfo == null) {
            ToastUtils.showNoDataTip();
            return;
        }
        showLoading("");
        isSubmitting = true;
        Map<String, Object> params = new HashMap<>();
        params.put("avatarUrl", userInfo.getAvatarUrl());
        params.put("birth", userInfo.getBirth());
        params.put("nickName", userInfo.getNickName());
        params.put("signature", userInfo.getSignature());

        params.put("car", ensureDetailResponse().getCar());
        params.put("education", ensureDetailResponse().getEducation());
        params.put("emotion", ensureDetailResponse().getEmotion());
        params.put("height", ensureDetailResponse().getHeight());
        params.put("hometown", ensureDetailResponse().getHometown());
        params.put("house", ensureDetailResponse().getHouse());
        params.put("occupation", ensureDetailResponse().getOccupation());
        params.put("placeResidence", ensureDetailResponse().getPlaceResidence());
        // An empty region is sent as the fixed text 未知 rather than as empty.
        params.put("region", TextUtils.isEmpty(ensureDetailResponse().getRegion()) ? "未知" : ensureDetailResponse().getRegion());
        params.put("school", ensureDetailResponse().getSchool());
        params.put("weight", ensureDetailResponse().getWeight());
        params.put("yearIncome", ensureDetailResponse().getYearIncome());

        // The map is serialised by JsonBuilder and sent as the request body with the JSON media
        // type.
        RequestBody requestBody = RequestBody.create(
                MediaTypes.JSON,
                new JsonBuilder().toJson(params)
        );

        ApiClient.execute(ApiClient.getService().updateUserInfo(requestBody), new ApiClient.ApiCallback<ResultEntity>(getActivity()) {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                Mb_MyEditActivity.this.hideLoading();
                isSubmitting = false;
            }

            @Override
            public void onSuccess(@NonNull ResultEntity result) {
                isSubmitting = false;
                Mb_MyEditActivity.this.hideLoading();
                ToastUtils.showToast("更改资料成功！");
                // The cached user entry is rebuilt from the stored user id and the submitted
                // nickname and avatar.
                UserInfoCache.refresh(UserInfoCache.create(
                        MobileCache.getUserId(),
                        userInfo.getNickName(),
                        userInfo.getAvatarUrl()));
                // Posted as a plain String on the default EventBus before the screen closes.
                EventBus.getDefault().post("RELOAD_MY_INFO");
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.md_activity_my_edit;
    }

    /**
     * Routes each returning screen by request code, giving the media picker first claim on its own
     * code when the picker exists. Nickname, birthday and album results count only when the result
     * code equals the request code; signature, voice and occupation need RESULT_OK. Accepted
     * results write into userInfo and update their row.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mediaPicker != null && requestCode == MediaPickerHelper.REQUEST_CODE) {
            mediaPicker.onActivityResult(getActivity(), requestCode, resultCode, data);
        } else if (requestCode == REQUEST_NICKNAME && resultCode == REQUEST_NICKNAME) {
            if (data != null && data.hasExtra("NAME")) {
                dataChanged = true;
                userInfo.setNickName(data.getStringExtra("NAME"));
                setValueOrPlaceholder(nicknameView, userInfo.getNickName());
            }
        } else if (requestCode == REQUEST_BIRTH && resultCode == REQUEST_BIRTH) {
            if (data != null && data.hasExtra("BIRTH")) {
                dataChanged = true;
                userInfo.setBirth(data.getStringExtra("BIRTH"));
                setValueOrPlaceholder(birthView, userInfo.getBirth());
            }
        } else if (requestCode == REQUEST_SIGNATURE && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("RESULT_KEY")) {
                dataChanged = true;
                userInfo.setSignature(data.getStringExtra("RESULT_KEY"));
                setValueOrPlaceholder(signView, userInfo.getSignature());
            }
        } else if (requestCode == REQUEST_VOICE && resultCode == RESULT_OK) {
            if (data != null) {
                String voiceUrl = data.getStringExtra("voiceUrl");
                if (!TextUtils.isEmpty(voiceUrl)) {
                    // A new voice is shown as under review (status 0) at once; dataChanged is not
                    // set here, and the voice is not among the submitted fields.
                    userInfo.setVoice(voiceUrl);
                    userInfo.setVoiceStatus(0);
                    updateVoiceStatus();
                }
            }
        }  else if (requestCode == REQUEST_OCCUPATION && resultCode == RESULT_OK) {
            if (data != null) {
                // dataChanged is set whenever data comes back, even when it holds no occupation.
                dataChanged = true;
                String occupation = data.getStringExtra("occupation");
                if (occupation != null) {
                    ensureDetailResponse().setOccupation(occupation);
                    setValueOrPlaceholder(occupationView, occupation);
                }
            }
        } else if (requestCode == REQUEST_ALBUM && resultCode == REQUEST_ALBUM) {
            // A changed album triggers a fetch, and with pending edits that fetch replaces only
            // the album list. The album data is then passed on as this screen's result.
            if (data == null) return;
            //返回刷新列表
            boolean isEdit = data.getBooleanExtra("isEdit", false);
            if (isEdit) fetchUserInfo();
            setResult(REQUEST_ALBUM, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ToastUtils.releaseImages(avatarView, albumRecyclerView);
        Mb_ReleaseNewsActivity.preloadResources();
    }

    /**
     * Closes at once when nothing changed. Otherwise a dialog offers to save, which closes the
     * screen only after the submit succeeds, or to discard the edits and close.
     */
    private void confirmExit() {
        if (dataChanged) {
            new ConfirmDialog(getActivity())
                    .setMessage(getString(R.string.aml_str_cancel_change_data))
                    .setConfirmButton(getString(R.string.aml_str_go_on), v -> submitUserInfo())
                    .setCancelButton(getString(R.string.aml_str_abandon), v -> finish())
                    .show();
        } else {
            finish();
        }
    }

    /**
     * The back key takes the same path as the back arrow, and returning true stops the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reopens the picker that asked for permission once all permissions are granted; a denied
     * request does nothing. After an avatar tap, code 2 opens the single-image gallery and code 3
     * the camera; without that flag, code 2 opens showImagePicker and code 4 video recording.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 权限回调
        if (!PermissionUtils.isAllGranted(getActivity(), permissions, grantResults, false)) return;
        if (requestCode == 2) {
            if (portraitRequested) {
                launchCameraPicker();
            } else {
                showImagePicker();
            }
        } else if (requestCode == 3) {
            if (portraitRequested) {
                launchVideoPicker();
            }
        } else if (requestCode == 4) {
            if (!portraitRequested) {
                showVideoPicker();
            }
        }
    }

    /**
     * Sets a max count of 0 and media type 1 on the shared picker before opening the media
     * gallery; these options replace the ones launchCameraPicker set.
     */
    private void showImagePicker() {
        ensureMediaPicker().getOptions()
                .setMaxCount(0)
                .setMediaType(1);
        ensureMediaPicker().openMediaGallery();
    }

    /**
     * Records a video through the shared picker; the result reaches the same listener, which
     * uploads only items of type 0.
     */
    private void showVideoPicker() {
        ensureMediaPicker().recordVideo();
    }
}

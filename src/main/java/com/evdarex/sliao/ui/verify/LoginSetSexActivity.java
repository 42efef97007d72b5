/*
 * Runs the first-time profile screen, where a new user picks gender, nickname, birthday and avatar
 * and may enter an invitation code before the data goes to LoginManager.loginByFirstSetUserInfo.
 * The screen starts either with defaults from createBundle(int, String, String) or with none, in
 * which case it fetches a random nickname. An avatar picked from the gallery, or a default avatar
 * URL, is uploaded in the background. The confirm button waits for that upload through
 * waitAvatarUpload, which parks its emitters in a shared list until an upload callback releases
 * them. Every Rx chain is bound to ON_DESTROY, and all shared fields are touched on the main
 * thread.
 */
package com.evdarex.sliao.ui.verify;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.KeyboardUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IDownloader;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorRegister;
import com.evdarex.centralhub.services.upload.IUploader;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.RandomNicknameBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.utils.SensitiveWordUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.LoginManager;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.LocalMediaUtil;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.sliao.util.ValidUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class LoginSetSexActivity extends BaseActivity {
    /**
     * Prefix for the extra keys, so they cannot clash with other screens' extras in the same
     * intent.
     */
    private static final String NAME = LoginSetSexActivity.class.getName();
    /**
     * 是否默认填写
     */
    private static final String EXT_DEFAULT = NAME + ".default";
    /**
     * These three keys are written and read only when EXT_DEFAULT is true.
     */
    private static final String EXT_GENDER = NAME + ".gender";
    private static final String EXT_NICKNAME = NAME + ".nickname";
    private static final String EXT_AVATAR = NAME + ".avatar";

    private ImageView avatarIV;
    private RadioGroup sexRG;
    private EditText nameET;
    private TextView timeTV;
    private TextView refreshNameTV;
    private EditText invitationCodeET;
    private Button confirmBTN;
    /**
     * Set by the nickname input filter: true after a non-empty insert, including setText from
     * randomNickname, and false after a deletion. While true, a gender change replaces the name
     * with a new random one.
     */
    private boolean isUpdateUserName = false;
    /**
     * 2 means no gender is chosen yet; the radio listener sets 1 for the male button and 0 for the
     * female button. Confirm refuses 2.
     */
    private int gender = 2;
    /**
     * Remote avatar value returned by the uploader; it stays null until an upload succeeds and is
     * sent as-is on login.
     */
    private String portrait;
    private Long birthday;

    /**
     * True from the moment a valid confirm starts until its chain finishes. It blocks a second
     * submit and silences upload error toasts meanwhile.
     */
    private boolean isLogin;

    private DefaultInfo defaultInfo;

    /**
     * True between the start of an upload and its success or error callback; isAvatarSelected and
     * waitAvatarUpload read it.
     */
    private boolean isAvatarUploading;
    /**
     * Pending waitAvatarUpload subscribers. Each upload callback releases and clears them.
     */
    private final List<SingleEmitter<Boolean>> emitters = new ArrayList<>();
    /**
     * The running upload, disposed when a newer one starts so that only the latest result sets
     * portrait.
     */
    private Disposable mAvatarUploadDisposable;

    /**
     * Bundle for the path with no defaults, where onViewCreated requests a random nickname.
     */
    public static Bundle createBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXT_DEFAULT, false);
        return bundle;
    }

    /**
     * The avatar is stored only when non-empty, so a blank avatar reads back as null and no remote
     * avatar upload starts. The nickname is stored even when null.
     */
    public static Bundle createBundle(int gender, @Nullable String nickname, @Nullable String avatar) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXT_DEFAULT, true);
        bundle.putInt(EXT_GENDER, gender);
        bundle.putString(EXT_NICKNAME, nickname);
        if(!TextUtils.isEmpty(avatar)) {
            bundle.putString(EXT_AVATAR, avatar);
        }
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state wins over intent extras, so a recreated screen uses the values written by
        // onSaveInstanceState. One of the two bundles must be present.
        if(savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        if(savedInstanceState.getBoolean(EXT_DEFAULT)) {
            defaultInfo = new DefaultInfo();
            defaultInfo.gender = savedInstanceState.getInt(EXT_GENDER);
            defaultInfo.nickname = savedInstanceState.getString(EXT_NICKNAME);
            defaultInfo.avatar = savedInstanceState.getString(EXT_AVATAR);
        }
        // Registers this activity with the picture selector service; the avatar click later calls
        // obtain(this) on the same service.
        CentralHub
                .getService(IPictureSelectorRegister.class)
                .register(this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Mirrors createBundle so that a recreated activity sees the same defaults again, and
        // onViewCreated re-applies them.
        if(defaultInfo == null) {
            outState.putBoolean(EXT_DEFAULT, false);
        }
        else {
            outState.putBoolean(EXT_DEFAULT, true);
            outState.putInt(EXT_GENDER, defaultInfo.gender);
            outState.putString(EXT_NICKNAME, defaultInfo.nickname);
            outState.putString(EXT_AVATAR, defaultInfo.avatar);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_login_set_sex;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        avatarIV = findViewById(R.id.iv_avatar);
        sexRG = findViewById(R.id.rg_sex);
        nameET = findViewById(R.id.et_name);
        timeTV = findViewById(R.id.tv_time);
        refreshNameTV = findViewById(R.id.tv_refresh_name);
        invitationCodeET = findViewById(R.id.et_invitation_code);
        confirmBTN = findViewById(R.id.btn_confirm);

        // Shows the loading indicator and opens the avatar picker. An empty Optional, such as a
        // cancelled pick, does nothing. Otherwise the local file is previewed at once and its
        // upload starts.
        avatarIV.setOnClickListener(v -> {
            CentralHub
                    .getService(ILoading.class)
                    .showLoading();
            CentralHub
                    .getService(IPictureSelectorRegister.class)
                    .obtain(this)
                    .selectForAvatar()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> CentralHub
                            .getService(ILoading.class)
                            .hideLoading())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(
                            optional -> {
                                if(!optional.isPresent()) {
                                    return;
                                }
                                UploadInfoImageBean info = LocalMediaUtil.createUploadInfoImage(optional.get());
                                ImageUtil
                                        .getInstance()
                                        .loadImageLocal(this, info.getLocalPath(), avatarIV, null);
                                uploadLocalAvatar(info);
                            }
                    , CentralHub
                            .getService(IToast.class)::toastThrowable);
        });

        // The cached config may be null; then no default head image is loaded here or on gender
        // changes.
        ConfigBean configBean=CommonRepository
                .getInstance()
                .getApiConfigFromLocal();
        if (configBean!=null){
            ImageUtil
                    .getInstance()
                    .loadAvatar(this, configBean.getDefaultMaleHead(), avatarIV, null);
        }

        // The placeholder text and the birthday are built from the same string, so the time text
        // is never empty and the picker opens on that date.
        timeTV.setText(R.string.app_login_set_sex_set_your_start_data);
        birthday = TimeUtil.getStringToCalendar(getString(R.string.app_login_set_sex_set_your_start_data)).getTimeInMillis();

        // The warning dialog shows on every change, including the programmatic check made for
        // defaults. The default head for the chosen gender replaces the avatar only when the user
        // has not picked or started uploading one.
        sexRG.setOnCheckedChangeListener((group, checkedId) -> {
            showSexModifyDialog();
            if(checkedId == R.id.btn_male) {
                gender = 1;
                if(!isAvatarSelected() && configBean != null) {
                    ImageUtil
                            .getInstance()
                            .loadAvatar(this, configBean.getDefaultMaleHead(), avatarIV, null);
                }
            }
            else if(checkedId == R.id.btn_female) {
                gender = 0;
                if(!isAvatarSelected() && configBean != null) {
                    ImageUtil
                            .getInstance()
                            .loadAvatar(this, configBean.getDefaultFemaleHead(), avatarIV, null);
                }
            }
            else {
                gender = 2;
            }
            if(isUpdateUserName) {
                randomNickname(gender);
            }
            updateConfirm();
        });

        timeTV.setOnClickListener(v -> pickTime());

        // The filter returns null, so input is accepted unchanged; it only records whether the
        // inserted text is non-empty. Deletions pass an empty source and clear the flag.
        nameET.setFilters(new InputFilter[]{
                (source, start, end, dest, dstart, dend) -> {
                    isUpdateUserName = !TextUtils.isEmpty(source);
                    return null;
                }
        });
        nameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirm();
            }
        });

        // Checks run in order and the first failure shows its toast and stops. For example, with
        // gender 1 and the name "  ", trimming leaves it empty, so the name toast is shown.
        confirmBTN.setOnClickListener((ThrottleClickListener) (v) -> {
            if(gender == 2) {
                CentralHub
                        .getService(IToast.class)
                        .toastInfo(R.string.app_login_set_sex_set_your_sex);
                return;
            }
            String name = nameET.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                CentralHub
                        .getService(IToast.class)
                        .toastInfo(R.string.app_login_set_sex_set_your_name);
                return;
            }
            if (SensitiveWordUtil.getInstance().contains(name)) {
                CentralHub
                        .getService(IToast.class)
                        .toastInfo(R.string.app_common_input_sensitive_word);
                return;
            }
            if(birthday == null) {
                CentralHub
                        .getService(IToast.class)
                        .toastInfo(R.string.app_login_set_sex_set_your_date);
                return;
            }
            // A birthday whose computed age is under 18 is rejected, even though the picker allows
            // any past date.
            if(com.evdarex.datacenter.utils.TimeUtil.getTimeAge(birthday) < 18) {
                CentralHub
                        .getService(IToast.class)
                        .toastInfo(R.string.app_login_set_sex_set_your_date_err);
                return;
            }

            String invitationCode = invitationCodeET.getText().toString();
            // An empty code is allowed and is sent as null; a non-empty one must pass
            // ValidUtil.isValidInviteCode.
            if (!TextUtils.isEmpty(invitationCode) && !ValidUtil.isValidInviteCode(invitationCode)) {
                CentralHub
                        .getService(IToast.class)
                        .toastInfo(R.string.app_login_set_sex_set_invitation_code_error);
                return;
            }
            // Guards against a second submit while the first is still waiting for the avatar
            // upload or login.
            if(isLogin) {
                return;
            }
            isLogin = true;
            CentralHub
                    .getService(ILoading.class)
                    .showLoading();
            // Completes at once when no upload is running, otherwise after that upload ends either
            // way. Login then sends whatever portrait holds at that moment, which may still be
            // null after a failed upload.
            waitAvatarUpload()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        isLogin = false;
                        CentralHub
                                .getService(ILoading.class)
                                .hideLoading();
                    })
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(b -> LoginManager
                                    .getInstance()
                                    .loginByFirstSetUserInfo(
                                            this,
                                            name,
                                            gender,
                                            portrait,
                                            null,
                                            null,
                                            birthday,
                                            null,
                                            null,
                                            TextUtils.isEmpty(invitationCode)? null : invitationCode)
                            , CentralHub
                                    .getService(IToast.class)::toastThrowable);
        });


        // Requests a name for the current gender. While gender is 2, that value is passed on
        // unchanged.
        refreshNameTV.setOnClickListener((ThrottleClickListener) (v12) -> randomNickname(gender));

        // The default gender is applied directly. Only 0 and 1 check a radio button, and that
        // check fires the listener above, dialog included.
        if(defaultInfo != null) {
            gender = defaultInfo.gender;
            switch (defaultInfo.gender) {
                case 0:
                    sexRG.check(R.id.btn_female);
                    break;

                case 1:
                    sexRG.check(R.id.btn_male);
                    break;
            }

            // setText runs the input filter and sets isUpdateUserName, so it is reset next. That
            // keeps the supplied nickname when the gender later changes.
            nameET.setText(defaultInfo.nickname);
            isUpdateUserName = false;
            if(!TextUtils.isEmpty(defaultInfo.avatar)) {
                ImageUtil
                        .getInstance()
                        .loadAvatar(this, defaultInfo.avatar, avatarIV, null);
                // The preview uses the remote URL, while the upload downloads it first so that
                // portrait holds an uploaded value.
                uploadRemoteAvatar(defaultInfo.avatar);

                updateConfirm();
            }
        }
        else {
            // With no defaults, gender is still 2 here, so the nickname request is made with 2.
            randomNickname(gender);
        }

    }

    /**
     * An in-flight upload counts as selected, so a gender change cannot overwrite the preview of a
     * picked image with a default head.
     */
    private boolean isAvatarSelected() {
        return isAvatarUploading || !TextUtils.isEmpty(portrait);
    }


    /**
     * A successful result replaces the name text, which fires updateConfirm and sets
     * isUpdateUserName when the nickname is non-empty; errors are only toasted.
     */
    private void randomNickname(int gender) {
        MoLiaoRepository
                .getInstance()
                .randomNickname(gender)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        (RandomNicknameBean user) -> nameET.setText(user.getNickname())
                        , CentralHub
                                .getService(IToast.class)::toastThrowable);
    }

    /**
     * Starts disabled and re-enables only if gender, trimmed name and time text all pass. The
     * birthday and age are checked only on click.
     */
    private void updateConfirm() {
        confirmBTN.setEnabled(false);
        confirmBTN.setBackgroundResource(R.drawable.app_solid_5eb1b1b1_corners_22dp);
        if(gender == 2) {
            return;
        }
        if(TextUtils.isEmpty(nameET.getText().toString().trim())) {
            return;
        }
        if(timeTV.getText().toString().isEmpty()) {
            return;
        }
        confirmBTN.setEnabled(true);
        confirmBTN.setBackgroundResource(R.drawable.app_new_btn_bg);
    }

    /**
     * No lower bound is passed and the upper bound is now, so future dates cannot be picked. The
     * picked date sets birthday and the displayed text, formatted with the app date format.
     */
    private void pickTime() {
        TimePickerView pickerView = new TimePickerBuilder(this, (date, v) -> {
            SimpleDateFormat format = new SimpleDateFormat(getString(R.string.app_common_date_format), Locale.getDefault());
            birthday = date.getTime();
            timeTV.setText(format.format(date));
            updateConfirm();
        }).setRangDate(null, Calendar.getInstance()).build();
        // Opens on the placeholder date while birthday is null, otherwise on the date parsed back
        // from the displayed text.
        pickerView.setDate(TimeUtil.getStringToCalendar(birthday ==null ? getString(R.string.app_login_set_sex_set_your_start_data) : timeTV.getText().toString()));
        pickerView.show();
    }

    /**
     * 显示修改性别警告
     */
    private void showSexModifyDialog() {
        // Cancel is disabled and confirm only dismisses, so the dialog only informs; it never
        // undoes the gender change.
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitle(getString(R.string.app_common_dialog_title));
        dialog.setContent(getString(R.string.app_login_set_sex_dialog_context));
        dialog.disableCancel();
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // Drops the soft-input listener attached to this window so it does not outlive the view.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so this screen cannot
        // be left without completing it.
        moveTaskToBack(true);
    }

    /**
     * Subscribes on the main thread so that reading isAvatarUploading and adding to emitters
     * happen on the same thread as the upload callbacks. It only ever emits true and never errors.
     */
    private Single<Boolean> waitAvatarUpload() {
        return Single
                .create((SingleOnSubscribe<Boolean>) emitter -> {
                    if(isAvatarUploading) {
                        emitters.add(emitter);
                    }
                    else {
                        emitter.onSuccess(true);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Disposing the earlier upload drops its callbacks but leaves any parked emitters in the list;
     * this new upload's callback then releases them.
     */
    private void uploadLocalAvatar(UploadInfoImageBean bean) {
        if(mAvatarUploadDisposable != null) {
            mAvatarUploadDisposable.dispose();
        }
        isAvatarUploading = true;
        mAvatarUploadDisposable = CentralHub
                .getService(IUploader.class)
                .upload(bean, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        portrait -> {
                            // Clears the upload state, stores the result, then wakes every waiting
                            // confirm.
                            mAvatarUploadDisposable = null;
                            isAvatarUploading = false;
                            this.portrait = portrait;
                            for(SingleEmitter<Boolean> emitter : emitters) {
                                emitter.onSuccess(true);
                            }
                            emitters.clear();
                        }
                        , throwable -> {
                            // A failed upload still releases the waiters with true, so login
                            // proceeds with the previous portrait value. The error toast is
                            // skipped while a login is running.
                            mAvatarUploadDisposable = null;
                            isAvatarUploading = false;
                            if(!isLogin) {
                                CentralHub
                                        .getService(IToast.class)
                                        .toastThrowable(throwable);
                            }
                            for(SingleEmitter<Boolean> emitter : emitters) {
                                emitter.onSuccess(true);
                            }
                            emitters.clear();
                        });
    }

    /**
     * Downloads the remote avatar to a local file, then uploads it with width and height passed as
     * 0. Completion handling matches uploadLocalAvatar.
     */
    private void uploadRemoteAvatar(String url) {
        if(mAvatarUploadDisposable != null) {
            mAvatarUploadDisposable.dispose();
        }
        isAvatarUploading = true;
        mAvatarUploadDisposable = Single
                .create((SingleOnSubscribe<String>) emitter -> {
                    // The downloader listener is adapted into the Single: its success emits the
                    // local path and its error fails the chain.
                    CentralHub
                            .getService(IDownloader.class)
                            .download(url, 1, false, null, new IDownloader.CompletionListener() {
                                @Override
                                public void onSuccess(@NonNull IDownloader downloader, @NonNull String localUrl) {
                                    emitter.onSuccess(localUrl);
                                }

                                @Override
                                public void onError(@NonNull IDownloader downloader, Throwable throwable) {
                                    emitter.onError(throwable);
                                }
                            });
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(localUrl -> CentralHub
                        .getService(IUploader.class)
                        .upload(new UploadInfoImageBean(localUrl, 0, 0), null))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub
                        .getService(IDownloader.class)
                        .removeDownloadByUrl(url)
                        .subscribe(Functions.emptyConsumer(), Throwable::printStackTrace))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        portrait -> {
                            mAvatarUploadDisposable = null;
                            isAvatarUploading = false;
                            this.portrait = portrait;
                            for(SingleEmitter<Boolean> emitter : emitters) {
                                emitter.onSuccess(true);
                            }
                            emitters.clear();
                        }
                        , throwable -> {
                            mAvatarUploadDisposable = null;
                            isAvatarUploading = false;
                            if(!isLogin) {
                                CentralHub
                                        .getService(IToast.class)
                                        .toastThrowable(throwable);
                            }
                            for(SingleEmitter<Boolean> emitter : emitters) {
                                emitter.onSuccess(true);
                            }
                            emitters.clear();
                        });
    }

    /**
     * Holds the defaults read from the bundle, kept so onSaveInstanceState can write them back.
     */
    private static class DefaultInfo {
        private int gender;
        private String nickname;
        private String avatar;
    }
}

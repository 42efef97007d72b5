/*
 * Edits one voice room's settings: cover image, slogan, description text, mic mode, and entries to
 * the background, manager and blacklist screens. Initial values come from the launch bundle and
 * are written back on save, so edits made here survive recreation. Each change is first shown on
 * screen and then sent to the server through setRoom, with only the changed field set. Slogan and
 * description are edited in a separate screen whose result returns through onActivityResult. The
 * mic mode is picked in a dialog whose callback updates the label. Game rooms hide the mic and
 * background rows.
 */
package com.evdarex.sliao.ui.room.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorRegister;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.PhoneAndWeixinDialog;
import com.evdarex.sliao.util.LocalMediaUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

public class RoomSettingActivity extends BaseActivity implements ThrottleClickListener, PhoneAndWeixinDialog.PhoneAndWeixinDialogListener {
    private static final String NAME = RoomSettingActivity.class.getName();
    private static final String ROLE = NAME + ".role";
    private static final String COVER = NAME + ".cover";
    private static final String SLOGAN = NAME + ".slogan";
    private static final String ISANCHOR = NAME + ".isAnchor";
    private static final String CONTEXT = NAME + ".context";
    private static final String MICUSETYPE = NAME + ".micUseType";
    /**
     * Key for the game-room flag; the other keys follow the same class-name prefix pattern.
     */
    private static final String ISGAMWE = NAME + ".is_game";

    /**
     * Request codes that onActivityResult uses to tell a slogan result from a description result.
     */
    private static final int ACTIVITY_SLOGAN = 101;
    private static final int ACTIVITY_CONTEXT = 102;

    private int role;
    private String cover;
    private String slogan;
    private String context;
    /**
     * Mic mode: 1 means ordered mic, 0 means free mic, as PhoneAndWeixinDialogSelected and
     * updateMicState use it.
     */
    private Integer micUseType;
    private boolean isAnchor;
    private boolean isGame;

    private ImageView returnIV;
    private LinearLayout partyHeaderLL, partySloganLL, partyContextLL, wheatListLL, partyBgLL, partyManagerLL, blackListLL;
    private ImageView partyHeaderIV;
    private TextView partySloganTV, partyContextTV, wheatListTV;

    /**
     * micUseType is stored with putInt, so it is unboxed here, and initBeforeView reads it back
     * with getInt.
     */
    public static Bundle createBundle(boolean isAnchor, String cover, int role, String slogan, String context, Integer micUseType, boolean isGame) {
        Bundle bundle = new Bundle();
        bundle.putString(COVER, cover);
        bundle.putInt(ROLE, role);
        bundle.putString(SLOGAN, slogan);
        bundle.putBoolean(ISANCHOR, isAnchor);
        bundle.putString(CONTEXT, context);
        bundle.putInt(MICUSETYPE, micUseType);
        bundle.putBoolean(ISGAMWE, isGame);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_room_setting;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(final Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // On recreation the saved state replaces the launch extras; both are filled with the same
        // keys.
        final Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        cover = bundle.getString(COVER);
        role = bundle.getInt(ROLE);
        slogan = bundle.getString(SLOGAN);
        context = bundle.getString(CONTEXT);
        micUseType = bundle.getInt(MICUSETYPE);
        isAnchor = bundle.getBoolean(ISANCHOR);
        isGame = bundle.getBoolean(ISGAMWE);

        // Derived from micUseType rather than saved: any non-zero mode counts as ordered mic when
        // the dialog opens.
        isSecond = (micUseType != 0);
        // Registers this activity with the picture selector service; the cover click later calls
        // obtain with this same activity.
        CentralHub.getService(IPictureSelectorRegister.class).register(this);
    }

    /**
     * Field initializers run during construction, before initBeforeView, so this default does not
     * overwrite the value set there.
     */
    private boolean isSecond = false;

    @Override
    protected void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(COVER, cover);
        outState.putInt(ROLE, role);
        outState.putString(SLOGAN, slogan);
        outState.putBoolean(ISANCHOR, isAnchor);
        outState.putString(CONTEXT, context);
        outState.putInt(MICUSETYPE, micUseType);
        outState.putBoolean(ISGAMWE, isGame);
    }

    @Override
    protected void onViewCreated(final Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        partyHeaderLL = findViewById(R.id.ll_party_header);
        partySloganLL = findViewById(R.id.ll_party_slogan);
        partyContextLL = findViewById(R.id.ll_party_context);
        wheatListLL = findViewById(R.id.ll_wheat_list);
        partyBgLL = findViewById(R.id.ll_party_bg);
        partyManagerLL = findViewById(R.id.ll_party_manager);
        blackListLL = findViewById(R.id.ll_black_list);

        partyHeaderIV = findViewById(R.id.iv_party_header);
        partySloganTV = findViewById(R.id.tv_party_slogan);
        partyContextTV = findViewById(R.id.tv_party_context);
        wheatListTV = findViewById(R.id.tv_wheat_list);

        returnIV = findViewById(R.id.iv_return);
        returnIV.setOnClickListener(this);
        partyHeaderLL.setOnClickListener(this);
        partySloganLL.setOnClickListener(this);
        partyContextLL.setOnClickListener(this);
        wheatListLL.setOnClickListener(this);
        partyBgLL.setOnClickListener(this);
        partyManagerLL.setOnClickListener(this);
        blackListLL.setOnClickListener(this);

        if (cover != null) {
            ImageUtil.getInstance().loadImage(this, cover, partyHeaderIV, 0, null);
        }
        if (slogan != null) {
            partySloganTV.setText(slogan);
        }

        if (context != null) {
            // The description is shortened by limitString with limit 5 and an ellipsis marker; the
            // full text stays in the field and is what the editor receives.
            partyContextTV.setText(CommonUtil.limitString(context, 5, "…"));
        }

        // Game rooms have no mic-order or background settings, so both rows are removed from
        // layout.
        if (isGame) {
            wheatListLL.setVisibility(View.GONE);
            partyBgLL.setVisibility(View.GONE);
        }
        // The mic label is set from the restored mode; a mode other than 0 or 1 keeps the layout's
        // own text.
        updateMicState();
    }

    @Override
    public void onThrottleClick(final View v) {
        int id = v.getId();
        if (id == R.id.iv_return) {
            finish();
        } else if (id == R.id.ll_party_header) {
            // The loading indicator stays up while the picker is open; doFinally hides it whether
            // the pick succeeds, fails or is disposed.
            CentralHub.getService(ILoading.class).showLoading();
            CentralHub.getService(IPictureSelectorRegister.class).obtain(this)
                    .selectImage(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        CentralHub.getService(ILoading.class).hideLoading();
                    })
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(localMedias -> {
                        // Cancelling the picker yields an empty list, and then nothing is
                        // uploaded.
                        if (localMedias.isEmpty()) {
                            return;
                        }
                        // Only the first picked image is used, matching the request for one image.
                        // It is previewed from its local path before setRoom sends it.
                        UploadInfoImageBean bean = LocalMediaUtil.createUploadInfoImage(localMedias.get(0));
                        ImageUtil.getInstance().loadImageLocal(this
                                , bean.getLocalPath()
                                , partyHeaderIV
                                , null);
                        setRoom(null, null, bean, null);
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        } else if (id == R.id.ll_party_slogan) {
            // The key given here is the one onActivityResult reads the edited value back from,
            // together with the matching request code.
            RouterImpl.getInstance().toTitleModifyActivity(this, 3, ACTIVITY_SLOGAN, "slogan", slogan);
        } else if (id == R.id.ll_party_context) {
            RouterImpl.getInstance().toTitleModifyActivity(this, 4, ACTIVITY_CONTEXT, "context", context);
        } else if (id == R.id.ll_wheat_list) {
            // The current mode preselects the dialog; the first label is free mic and the second
            // is ordered mic.
            showPhoneWechatDialog(isSecond, getString(R.string.app_room_dialog_mic_free), getString(R.string.app_room_dialog_mic_order));
        } else if (id == R.id.ll_party_bg) {
            RouterImpl.getInstance().toRoomBackground(this);
        } else if (id == R.id.ll_party_manager) {
            // The caller's role is passed on, so the manager screen decides for itself whether
            // adding and removing are allowed.
            RouterImpl.getInstance().toRoomManager(this, role);
        } else if (id == R.id.ll_black_list) {
            RouterImpl.getInstance().toRoomBlackList(this);
        }

    }

    /**
     * Sends one change to the server: callers pass null for every setting they are not changing.
     * Success only shows a toast, because the screen has already been updated.
     */
    private void setRoom(String slogan, String context, UploadInfoBean cover, Integer micUseType) {
        VoiceRoomRepository.getInstance()
                .updateRoom(slogan, null, context, null, cover, null, micUseType, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> CentralHub.getService(IToast.class).toastInfo(R.string.app_room_dialog_setting_successful),
                        CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor leaves the field, the label and the server untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ACTIVITY_SLOGAN:
                // requireNonNull throws if the editor returned no extras; the value is stored so
                // onSaveInstanceState keeps it.
                slogan = Objects.requireNonNull(data.getExtras()).getString("slogan");
                partySloganTV.setText(slogan);
                setRoom(slogan, null, null, null);
                break;
            case ACTIVITY_CONTEXT:
                context = Objects.requireNonNull(data.getExtras()).getString("context");
                // The label is shortened as in onViewCreated, while the full text is sent to the
                // server.
                partyContextTV.setText(CommonUtil.limitString(context, 5, "…"));
                setRoom(null, context, null, null);
                break;
            default:
                break;
        }
    }

    private static final String FRAGMENT_TAG_PREFIX = RoomSettingActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_PHONE_WECHAT = FRAGMENT_TAG_PREFIX + "phone_wechat";

    private void showPhoneWechatDialog(boolean isSecond, String phoneStr, String wechatStr) {
        // The tag lookup stops a second dialog from opening. showNow adds the fragment at once, so
        // a quick repeated click finds it.
        Fragment fragmentTmp = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PHONE_WECHAT);
        if (fragmentTmp == null) {
            PhoneAndWeixinDialog
                    .newInstance(isSecond, phoneStr, wechatStr)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_PHONE_WECHAT);
        }
    }

    @Override
    public void PhoneAndWeixinDialogSelected(boolean isSecond) {
        this.isSecond = isSecond;
        if (isSecond) {
            //选择了排麦
            micUseType = 1;
            setRoom(null, null, null, 1);
        } else {
            micUseType = 0;
            setRoom(null, null, null, 0);
        }
        updateMicState();
    }

    private void updateMicState() {
        // micUseType is unboxed by the switch, and only 0 and 1 change the label text.
        switch (micUseType) {
            case 1:
                wheatListTV.setText(getString(R.string.app_room_dialog_mic_order));
                break;
            case 0:
                wheatListTV.setText(getString(R.string.app_room_dialog_mic_free));
                break;
            default:
                break;
        }
    }
}

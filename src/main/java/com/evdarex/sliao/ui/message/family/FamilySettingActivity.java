/*
 * Shows and edits the settings of one family group, identified by a family id read from the launch
 * extras or the saved state. Each onStart fetches the current settings, then uses the returned
 * role to show or hide rows, set the toggles, and rebind the row click handlers to that fresh
 * data. Toggle changes, a picked badge image and text returned from the editing screen all go
 * through familySetting, which sends one changed field per request and toasts the result. Leaving
 * or disbanding the family asks for confirmation first and returns to the main screen on success.
 */
package com.evdarex.sliao.ui.message.family;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorRegister;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilySettingInfoBean;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;

import cn.telrirex.moliaoplus.activity.Mb_EditSignActivity;
import com.evdarex.sliao.ui.message.family.widget.FamilyNoticeDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.IosLikeToggleButton;
import com.evdarex.sliao.util.LocalMediaUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.util.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

public class FamilySettingActivity extends BaseActivity {

    /**
     * The class name prefixes the key so the familyId entry can't collide with other extras in the
     * same Bundle.
     */
    private static final String NAME = FamilySettingActivity.class.getName();
    /**
     * Key under which familyId is stored in both the launch Bundle built by createBundle and the
     * saved instance state.
     */
    private static final String FAMILY_ID = NAME + ".familyId";

    /**
     * showFamilyNoticeDialog looks up this tag so it never stacks a second notice dialog.
     */
    private static final String FRAGMENT_TAG_PREFIX = FamilyDetailActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_FAMILY_NOTICE = FRAGMENT_TAG_PREFIX + "family_name";

    /**
     * Request codes passed to the text editing screen and matched again in onActivityResult, so
     * the three must stay distinct.
     */
    private static final int FAMILY_NAME = 101;
    private static final int FAMILY_DESC = 102;
    private static final int FAMILY_NOTICE = 103;

    /**
     * Set in initBeforeView and used by every repository call and route below; Bundle.getLong
     * yields 0 when the key is absent.
     */
    private long familyId;

    private CustomActionBar actionbar;
    private FrameLayout familyApplyFL;
    private TextView applyNumTV;
    private FrameLayout familyNameFL;
    private FrameLayout familyDescFL;
    private FrameLayout familyBadgeFL;
    private LinearLayout familyNoticeLL;
    private FrameLayout publicFamilyFL;
    IosLikeToggleButton publicFamilyToggle;
    private FrameLayout prohibitVisitorSpikingFL;
    IosLikeToggleButton prohibitVisitorSpikingToggle;
    private FrameLayout noCheckJoinFL;
    private IosLikeToggleButton checkJoinToggle;
    private LinearLayout topLL;
    private IosLikeToggleButton topMessageToggle;
    private FrameLayout silenceFL;
    private IosLikeToggleButton noDisturbToggle;
    private FrameLayout reportFL;
    private FrameLayout exchangePatriarchFL;
    private LinearLayout dissolutionFamilyLL;
    private LinearLayout editFamilyLL;
    /**
     * Each confirmation dialog is created lazily on first use and then reused for later taps.
     */
    private CommonWhiteDialog publicFamilyDialog;
    private CommonWhiteDialog prohibitVisitorSpikingDialog;
    private CommonWhiteDialog dissolutionFamilyDialog;
    private CommonWhiteDialog editFamilyDialog;

    /**
     * Divider views whose height and offset fixLineHeight forces after inflation.
     */
    private View applyLineVW;
    private View nameLineVW;
    private View descLineVW;
    private View badgeLineVW;
    private View publicLineVW;
    private View shutUpVisitorLineVW;
    private View freeJoinLineVW;
    private View quietLineVW;
    private View reportLineVW;
    private View transferLineVW;

    /**
     * The caller puts this Bundle on the launching Intent; initBeforeView reads familyId back out
     * of it.
     */
    public static Bundle createBundle(long familyId) {
        Bundle bundle = new Bundle();
        bundle.putLong(FAMILY_ID, familyId);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_famify_setting;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // After recreation the saved state wins because onSaveInstanceState wrote familyId there;
        // on a fresh launch the Intent extras from createBundle are used instead.
        Bundle arguments = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        familyId = arguments.getLong(FAMILY_ID);
        // Registers this activity with the picture selector service during creation; picSelector
        // later obtains its selector from this registration.
        CentralHub.getService(IPictureSelectorRegister.class).register(this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps familyId across recreation so initBeforeView can restore it.
        outState.putLong(FAMILY_ID, familyId);
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionbar = findViewById(R.id.actionbar);
        familyApplyFL = findViewById(R.id.fl_family_apply);
        applyNumTV = findViewById(R.id.tv_apply_num);
        familyNameFL = findViewById(R.id.fl_family_name);
        familyDescFL = findViewById(R.id.fl_family_desc);
        familyBadgeFL = findViewById(R.id.fl_family_badge);
        familyNoticeLL = findViewById(R.id.ll_family_notice);
        publicFamilyFL = findViewById(R.id.fl_public_family);
        publicFamilyToggle = findViewById(R.id.toggle_public_family);
        prohibitVisitorSpikingFL = findViewById(R.id.fl_prohibit_visitor_spiking);
        prohibitVisitorSpikingToggle = findViewById(R.id.toggle_prohibit_visitor_spiking);
        noCheckJoinFL = findViewById(R.id.fl_no_check_join);
        topLL = findViewById(R.id.ll_top);
        silenceFL = findViewById(R.id.fl_silence);
        checkJoinToggle = findViewById(R.id.toggle_no_check_join);
        topMessageToggle = findViewById(R.id.toggle_top_message);
        noDisturbToggle = findViewById(R.id.toggle_no_disturb);
        reportFL = findViewById(R.id.fl_report);
        exchangePatriarchFL = findViewById(R.id.fl_exchange_patriarch);
        dissolutionFamilyLL = findViewById(R.id.ll_dissolution_family);
        editFamilyLL = findViewById(R.id.ll_edit_family);

        applyLineVW = findViewById(R.id.vw_line_apply);
        nameLineVW = findViewById(R.id.vw_line_name);
        descLineVW = findViewById(R.id.vw_line_desc);
        badgeLineVW = findViewById(R.id.vw_line_badge);
        publicLineVW = findViewById(R.id.vw_line_public);
        shutUpVisitorLineVW = findViewById(R.id.vw_line_shut_up_visitor);
        freeJoinLineVW = findViewById(R.id.vw_line_free_join);
        quietLineVW = findViewById(R.id.vw_line_quiet);
        reportLineVW = findViewById(R.id.vw_line_report);
        transferLineVW = findViewById(R.id.vw_line_transfer);

        // Every divider gets the same forced height and offset.
        fixLineHeight(applyLineVW);
        fixLineHeight(nameLineVW);
        fixLineHeight(descLineVW);
        fixLineHeight(badgeLineVW);
        fixLineHeight(publicLineVW);
        fixLineHeight(shutUpVisitorLineVW);
        fixLineHeight(freeJoinLineVW);
        fixLineHeight(quietLineVW);
        fixLineHeight(reportLineVW);
        fixLineHeight(transferLineVW);

        // Sets the action bar title.
        actionbar.setStyle("家族设置");

        // Opens the pending application list; the count badge refreshes on return because onStart
        // reloads the settings.
        familyApplyFL.setOnClickListener((ThrottleClickListener) v -> {
            RouterImpl.getInstance().toFamilyApplyListActivity(FamilySettingActivity.this, familyId);
        });

        familyBadgeFL.setOnClickListener((ThrottleClickListener) v -> {
            picSelector();
        });

        // The toggle has already flipped when this runs, and the dialog asks the user to confirm.
        // On cancel it is flipped back, for example switching on and then cancelling calls
        // setToggleOff. On confirm the new value is sent as isPublic alone.
        publicFamilyToggle.setOnToggleChanged(on -> {
            publicFamilyDialog(on, new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(@NonNull CommonWhiteDialog dialog) {
                    if (on) {
                        publicFamilyToggle.setToggleOff();
                    } else {
                        publicFamilyToggle.setToggleOn();
                    }

                }

                @Override
                public void onConfirm(@NonNull CommonWhiteDialog dialog) {
                    familySetting(null, null, null, null, on, null, null);

                }
            });
        });
        // Only switching on asks for confirmation, and cancelling returns the toggle to off;
        // switching off sends false straight away.
        prohibitVisitorSpikingToggle.setOnToggleChanged(on -> {
            if (on) {
                prohibitVisitorSpikingDialog(new CommonWhiteDialog.CommonWhiteDialogListener() {
                    @Override
                    public void onCancel(@NonNull CommonWhiteDialog dialog) {
                        prohibitVisitorSpikingToggle.setToggleOff();
                    }

                    @Override
                    public void onConfirm(@NonNull CommonWhiteDialog dialog) {
                        familySetting(null, null, null, null, null, true, null);
                    }
                });
            } else {
                familySetting(null, null, null, null, null, false, null);
            }

        });
        // Sends the new state as isFreeJoin with no confirmation step.
        checkJoinToggle.setOnToggleChanged(on -> {
            familySetting(null, null, null, null, null, null, on);
        });
        // Pinning and the next toggle (do-not-disturb) use their own repository calls rather than
        // familySetting. Success shows nothing, errors are toasted, and the request stays alive
        // until ON_DESTROY.
        topMessageToggle.setOnToggleChanged(on -> {
            MoLiaoRepository.getInstance().modifyGroupConversationTop(familyId, on)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                            .from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
        });
        noDisturbToggle.setOnToggleChanged(on -> {
            MoLiaoRepository.getInstance().modifyGroupConversationMessageSilence(familyId, on)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                            .from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
        });

        // Opens the member list for this family with the two flags passed as they stand.
        exchangePatriarchFL.setOnClickListener((ThrottleClickListener) v -> {
            RouterImpl.getInstance().toFamilyMemberListActivity(FamilySettingActivity.this, familyId, false, true);
        });

        // Disbanding only happens after confirmation in dissolutionFamilyDialog.
        dissolutionFamilyLL.setOnClickListener((ThrottleClickListener) v -> {
            dissolutionFamilyDialog();
        });

        // Leaving the family only happens after confirmation in editFamilyDialog.
        editFamilyLL.setOnClickListener((ThrottleClickListener) v -> {
            editFamilyDialog();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads each time the screen becomes visible, so after returning from the editor,
        // application list or report screen the rows show server values and the click listeners
        // capture the newest data.
        getFamilySettingInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or backed-out edit sends nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request codes are the ones passed to toTitleModifyActivity below; the edited text comes
        // back under Mb_EditSignActivity.EXTRA_RESULT and is sent as the only field set.
        switch (requestCode) {
            case FAMILY_NAME:
                // Without result data no request is made.
                if (data != null) {
                    familySetting(data.getStringExtra(Mb_EditSignActivity.EXTRA_RESULT), null, null, null, null, null, null);
                }
                break;
            case FAMILY_DESC:
                if (data != null) {
                    familySetting(null, null, data.getStringExtra(Mb_EditSignActivity.EXTRA_RESULT), null, null, null, null);
                }
                break;
            case FAMILY_NOTICE:
                if (data != null) {
                    familySetting(null, null, null, data.getStringExtra(Mb_EditSignActivity.EXTRA_RESULT), null, null, null);
                }
                break;
        }
    }

    //修复 line 的高度问题
    private void fixLineHeight(View view) {
        // Forces a 1px line whose top margin is dp2px(53) minus one pixel, so its bottom edge sits
        // exactly 53dp down. For example, where dp2px(53) returns 159, the margin is 158 and the
        // line covers pixel 158 to 159.
        ViewUtils.setViewHeight(view, 1);
        ViewUtils.setViewMarginTop(view, SizeUtils.dp2px(53) - 1);
    }


    /**
     * Every caller in this class fills just one slot and leaves the rest null. The subscription
     * uses the default lifecycle scope, which ends at the lifecycle event opposite the one current
     * when subscribing. So a request fired while resumed is disposed on pause.
     */
    final void familySetting(@Nullable String name, @Nullable UploadInfoImageBean avatar, @Nullable String desc, @Nullable String notice,
                             @Nullable Boolean isPublic, @Nullable Boolean isShutUpVisitor, @Nullable Boolean isFreeJoin) {
        MoLiaoRepository.getInstance().familySetting(familyId, name, avatar, desc, notice, isPublic, isShutUpVisitor, isFreeJoin)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                        .from(FamilySettingActivity.this)))
                .subscribe(optional -> {
                    // Only a toast is shown; the toggles aren't re-read here, and the next onStart
                    // fetch brings the server state back.
                    CentralHub.getService(IToast.class).toastInfo("设置成功");
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    //退出家族
    private void quitFamily() {
        // On success the app leaves this screen for the main screen; on failure the error is
        // toasted and the user stays here.
        MoLiaoRepository.getInstance().quitFamily(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                        .from(FamilySettingActivity.this)))
                .subscribe(optional -> {
                    RouterImpl.getInstance().backToMain(this);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void disbandFamily() {
        // Same flow as quitFamily: return to the main screen on success, toast on error.
        MoLiaoRepository.getInstance().disbandFamily(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                        .from(FamilySettingActivity.this)))
                .subscribe(optional -> {
                    RouterImpl.getInstance().backToMain(this);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    public void picSelector() {
        // The loading indicator appears before the selector opens, and doFinally hides it on
        // success, error or disposal alike.
        CentralHub.getService(ILoading.class).showLoading();
        CentralHub.getService(IPictureSelectorRegister.class).obtain(this)
                .selectForAvatar()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                        .from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    // An empty Optional means nothing was picked, so no request is sent.
                    if (!optional.isPresent()) {
                        return;
                    }
                    // Converts the picked media into an upload bean and sends it as the avatar
                    // field alone.
                    familySetting(null, LocalMediaUtil.createUploadInfoImage(optional.get()), null, null, null, null, null);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }


    private void getFamilySettingInfo() {
        // Scoped to ON_DESTROY, and since onStart calls this on every return, each result that
        // arrives rebinds the whole screen.
        MoLiaoRepository.getInstance().getFamilySettingInfo(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((MoLiaoFamilySettingInfoBean familySettingInfo) -> {
                    // Without a role the screen closes instead of showing any row.
                    if (familySettingInfo.getRole() == null) {
                        finish();
                        return;
                    }

                    // Roles 0, 1 and 2 each set every row's visibility. Any other value leaves
                    // visibility as the layout had it, while the toggles and listeners below are
                    // still set.
                    switch (familySettingInfo.getRole()) {
                        // owner
                        case 0:
                            familyApplyFL.setVisibility(View.VISIBLE);
                            familyNameFL.setVisibility(View.VISIBLE);
                            familyDescFL.setVisibility(View.VISIBLE);
                            familyBadgeFL.setVisibility(View.VISIBLE);
                            familyNoticeLL.setVisibility(View.VISIBLE);
                            publicFamilyFL.setVisibility(View.VISIBLE);
                            prohibitVisitorSpikingFL.setVisibility(View.VISIBLE);
                            noCheckJoinFL.setVisibility(View.VISIBLE);
                            topLL.setVisibility(View.VISIBLE);
                            silenceFL.setVisibility(View.VISIBLE);
                            reportFL.setVisibility(View.VISIBLE);
                            exchangePatriarchFL.setVisibility(View.VISIBLE);
                            dissolutionFamilyLL.setVisibility(View.VISIBLE);
                            // The owner gets disband but not the leave row.
                            editFamilyLL.setVisibility(View.GONE);
                            // The owner and admins open the editor with the FAMILY_NOTICE request
                            // code, prefilled with the current notice.
                            familyNoticeLL.setOnClickListener((ThrottleClickListener) v -> {
                                RouterImpl.getInstance().toTitleModifyActivity(this, 12, FAMILY_NOTICE, "家族公告", familySettingInfo.getNotice());
                            });
                            break;
                        // admin
                        case 1:
                            // Admins can handle applications, description, notice and join
                            // checking, and can leave. Name, badge, public, visitor, transfer and
                            // disband rows are hidden.
                            familyApplyFL.setVisibility(View.VISIBLE);
                            familyNameFL.setVisibility(View.GONE);
                            familyDescFL.setVisibility(View.VISIBLE);
                            familyBadgeFL.setVisibility(View.GONE);
                            familyNoticeLL.setVisibility(View.VISIBLE);
                            publicFamilyFL.setVisibility(View.GONE);
                            prohibitVisitorSpikingFL.setVisibility(View.GONE);
                            noCheckJoinFL.setVisibility(View.VISIBLE);
                            topLL.setVisibility(View.VISIBLE);
                            silenceFL.setVisibility(View.VISIBLE);
                            reportFL.setVisibility(View.VISIBLE);
                            exchangePatriarchFL.setVisibility(View.GONE);
                            dissolutionFamilyLL.setVisibility(View.GONE);
                            editFamilyLL.setVisibility(View.VISIBLE);
                            familyNoticeLL.setOnClickListener((ThrottleClickListener) v -> {
                                RouterImpl.getInstance().toTitleModifyActivity(this, 12, FAMILY_NOTICE, "家族公告", familySettingInfo.getNotice());
                            });

                            break;
                        // ordinary member
                        case 2:
                            // Ordinary members see only notice, pin, do-not-disturb, report and
                            // leave, and the notice is read-only.
                            familyApplyFL.setVisibility(View.GONE);
                            familyNameFL.setVisibility(View.GONE);
                            familyDescFL.setVisibility(View.GONE);
                            familyBadgeFL.setVisibility(View.GONE);
                            familyNoticeLL.setVisibility(View.VISIBLE);
                            publicFamilyFL.setVisibility(View.GONE);
                            prohibitVisitorSpikingFL.setVisibility(View.GONE);
                            noCheckJoinFL.setVisibility(View.GONE);
                            topLL.setVisibility(View.VISIBLE);
                            silenceFL.setVisibility(View.VISIBLE);
                            reportFL.setVisibility(View.VISIBLE);
                            exchangePatriarchFL.setVisibility(View.GONE);
                            dissolutionFamilyLL.setVisibility(View.GONE);
                            editFamilyLL.setVisibility(View.VISIBLE);

                            // Members get a read-only dialog instead of the editor.
                            familyNoticeLL.setOnClickListener((ThrottleClickListener) v -> {
                                showFamilyNoticeDialog(familySettingInfo.getNotice());
                            });
                            break;
                    }

                    applyNumTV.setText(familySettingInfo.getApplyUnhandledNum() > 99 ? "99+" : String.valueOf(familySettingInfo.getApplyUnhandledNum()));
                    applyNumTV.setVisibility(familySettingInfo.getApplyUnhandledNum() > 0 ? View.VISIBLE : View.GONE);


                    // Each toggle mirrors the server value fetched just now.
                    if (familySettingInfo.isPublic()) {
                        publicFamilyToggle.setToggleOn();
                    } else {
                        publicFamilyToggle.setToggleOff();
                    }

                    if (familySettingInfo.isFreeJoin()) {
                        checkJoinToggle.setToggleOn();
                    } else {
                        checkJoinToggle.setToggleOff();
                    }

                    if (familySettingInfo.isShutUpVisitor()) {
                        prohibitVisitorSpikingToggle.setToggleOn();
                    } else {
                        prohibitVisitorSpikingToggle.setToggleOff();
                    }

                    if (familySettingInfo.isQuiet()) {
                        noDisturbToggle.setToggleOn();
                    } else {
                        noDisturbToggle.setToggleOff();
                    }

                    if (familySettingInfo.isTop()) {
                        topMessageToggle.setToggleOn();
                    } else {
                        topMessageToggle.setToggleOff();
                    }

                    // The name, description and report listeners are bound for every role, but a
                    // row set to GONE can't be tapped.
                    familyNameFL.setOnClickListener((ThrottleClickListener) v -> {
                        // The returned text arrives in onActivityResult under FAMILY_NAME.
                        RouterImpl.getInstance().toTitleModifyActivity(this, 10, FAMILY_NAME, "家族名称", familySettingInfo.getName()
                        );
                    });

                    familyDescFL.setOnClickListener((ThrottleClickListener) v -> {
                        // The returned text arrives in onActivityResult under FAMILY_DESC.
                        RouterImpl.getInstance().toTitleModifyActivity(this, 11, FAMILY_DESC, "家族宣言", familySettingInfo.getDesc());
                    });

                    reportFL.setOnClickListener((ThrottleClickListener) v -> {
                        // The report targets the owner's user id, so getOwner must be non-null by
                        // the time the row is tapped.
                        RouterImpl.getInstance().toReport(this, familySettingInfo.getOwner().getUserId());
                    });

                }, CentralHub.getService(IToast.class)::toastThrowable);
    }


    /**
     * The wording is chosen by on, so making the family public and withdrawing it show different
     * text. The listener is replaced on every call so the wrapper forwards to the caller of this
     * toggle change. The wrapper dismisses the dialog before delegating.
     */
    private void publicFamilyDialog(boolean on, CommonWhiteDialog.CommonWhiteDialogListener listener) {
        if (publicFamilyDialog == null) {
            publicFamilyDialog = new CommonWhiteDialog(this);
            publicFamilyDialog.setTitle("公开家族");
        }
        publicFamilyDialog.setContent(on ? "公开家族后，非家族成员也可以进入家族聊天室自由发言" : "取消公开后，非家族成员无法进入家族聊天室");
        publicFamilyDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(@NonNull CommonWhiteDialog dialog) {
                dialog.dismiss();
                listener.onCancel(dialog);
            }

            @Override
            public void onConfirm(@NonNull CommonWhiteDialog dialog) {
                dialog.dismiss();
                listener.onConfirm(dialog);
            }
        });
        publicFamilyDialog.show();
    }

    /**
     * The content is fixed at creation because this dialog only appears when switching on; the
     * listener is rewrapped on each call like publicFamilyDialog.
     */
    private void prohibitVisitorSpikingDialog(CommonWhiteDialog.CommonWhiteDialogListener listener) {
        if (prohibitVisitorSpikingDialog == null) {
            prohibitVisitorSpikingDialog = new CommonWhiteDialog(this);
            prohibitVisitorSpikingDialog.setTitle("禁言游客发言");
            prohibitVisitorSpikingDialog.setContent("开启后，所有游客禁止发言");
        }
        prohibitVisitorSpikingDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(@NonNull CommonWhiteDialog dialog) {
                dialog.dismiss();
                listener.onCancel(dialog);
            }

            @Override
            public void onConfirm(@NonNull CommonWhiteDialog dialog) {
                dialog.dismiss();
                listener.onConfirm(dialog);
            }
        });
        prohibitVisitorSpikingDialog.show();
    }

    /**
     * The listener is set once at creation because the confirmed action never varies;
     * disbandFamily runs only after confirm.
     */
    private void dissolutionFamilyDialog() {
        if (dissolutionFamilyDialog == null) {
            dissolutionFamilyDialog = new CommonWhiteDialog(this);
            dissolutionFamilyDialog.setTitle("解散家族");
            dissolutionFamilyDialog.setContent("家族解散后无法恢复，确定要解散吗？");
            dissolutionFamilyDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(@NonNull CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(@NonNull CommonWhiteDialog dialog) {
                    dialog.dismiss();
                    disbandFamily();

                }
            });
        }
        dissolutionFamilyDialog.show();
    }

    /**
     * Confirms leaving the family; the listener is set once, and quitFamily runs only on confirm.
     */
    private void editFamilyDialog() {
        if (editFamilyDialog == null) {
            editFamilyDialog = new CommonWhiteDialog(this);
            editFamilyDialog.setTitle("温馨提示");
            editFamilyDialog.setContent("确定要退出家族吗？");
            editFamilyDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(@NonNull CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(@NonNull CommonWhiteDialog dialog) {
                    dialog.dismiss();
                    quitFamily();

                }
            });
        }
        editFamilyDialog.show();
    }

    private void showFamilyNoticeDialog(String notice) {
        // showNow commits synchronously, so a rapid second tap finds the first dialog by tag and
        // skips it.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_FAMILY_NOTICE) == null) {
            FamilyNoticeDialog.newInstance(notice).showNow(getSupportFragmentManager(), FRAGMENT_TAG_FAMILY_NOTICE);
        }
    }
}

/*
 * Starts a voice or video call to another user and handles why the call could not start. Each call
 * method first checks that the matching module is ready and then shows a loading indicator. It
 * loads the target user, preferring local data, and asks the call repository to apply for the
 * call. On success it routes to the call room with that user; on failure, onCallError turns known
 * API error codes into dialogs and toasts everything else. When a LifecycleOwner is given, the
 * subscription is disposed at ON_DESTROY; with null it is not bound to any lifecycle.
 */
package com.evdarex.sliao.util;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.Utils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

public class CallHelper {

    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static CallHelper sInstance;

    public static CallHelper getInstance() {
        if (sInstance == null) {
            sInstance = new CallHelper();
        }
        return sInstance;
    }

    private CallHelper() {
    }

    /**
     * Video passes 2 to apply and opens the video room with callingType 1; checkFollow is
     * forwarded to the repository unchanged.
     */
    public void callVideo(Activity activity, @Nullable LifecycleOwner owner, long userId, boolean checkFollow, CallRequirementProvider callRequirementProvider) {
        //检查视频模块是否就绪
        if (!CentralHub.getService(IDyResourceHelper.class).checkVideoCallReady()) {
            // Returns before showLoading, so there is no loading indicator left to hide on this
            // path.
            CentralHub.getService(IToast.class).toastInfo(R.string.app_common_video_module_not_init);
            return;
        }
        // Paired with the doFinally below, which hides the indicator after success, after error
        // and after disposal.
        CentralHub.getService(ILoading.class).showLoading();
        // The user is fetched first so the success callback gets a TUser; map(result ->
        // targetUser) drops apply's own result and passes that user on.
        Single<TUser> single = UserRepository.getInstance()
                .getUserInfoPreferLocal(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(targetUser -> MoLiaoCallRepository.getInstance()
                        .apply(userId, 2, checkFollow)
                        .map(result -> targetUser))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading());
        // With no owner, the subscription runs until the Single finishes and is not tied to a
        // screen.
        if (owner == null) {
            single.subscribe(targetUser -> onCallVideoSuccess(activity, 1, targetUser), throwable -> onCallError(activity, userId, throwable, callRequirementProvider));
        } else {
            // AutoDispose cancels at ON_DESTROY, and then neither callback runs, but doFinally
            // still hides the loading indicator.
            single.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(targetUser -> onCallVideoSuccess(activity, 1, targetUser), throwable -> onCallError(activity, userId, throwable, callRequirementProvider));
        }
    }

    /**
     * Same flow as callVideo, but it checks the voice module, passes 1 to apply and routes to the
     * voice room; a null owner takes the unbound branch.
     */
    public void callVoice(Activity activity, LifecycleOwner owner, long userId, boolean checkFollow, CallRequirementProvider callRequirementProvider) {
        //检查语音模块是否就绪
        if (!CentralHub.getService(IDyResourceHelper.class).checkVoiceCallReady()) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_common_voice_module_not_init);
            return;
        }
        CentralHub.getService(ILoading.class).showLoading();
        Single<TUser> single = UserRepository.getInstance()
                .getUserInfoPreferLocal(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(targetUser -> MoLiaoCallRepository.getInstance()
                        .apply(userId, 1, checkFollow)
                        .map(result -> targetUser))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading());
        if (owner == null) {
            single.subscribe(targetUser -> onCallVoiceSuccess(activity, targetUser), throwable -> onCallError(activity, userId, throwable, callRequirementProvider));
        } else {
            single.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(targetUser -> onCallVoiceSuccess(activity, targetUser), throwable -> onCallError(activity, userId, throwable, callRequirementProvider));
        }
    }

    /**
     * Uses applyVariable(userId) with no follow check, and forwards the caller's callingType to
     * the video room instead of the fixed 1.
     */
    public void callVideoVariable(Activity activity, LifecycleOwner owner, long userId, int callingType, CallRequirementProvider callRequirementProvider) {
        if (!CentralHub.getService(IDyResourceHelper.class).checkVideoCallReady()) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_common_video_module_not_init);
            return;
        }
        CentralHub.getService(ILoading.class).showLoading();
        Single<TUser> single = UserRepository.getInstance()
                .getUserInfoPreferLocal(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(targetUser -> MoLiaoCallRepository.getInstance()
                        .applyVariable(userId)
                        .map(result -> targetUser))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading());
        if (owner == null) {
            single.subscribe(targetUser -> onCallVideoSuccess(activity, callingType, targetUser), throwable -> onCallError(activity, userId, throwable, callRequirementProvider));
        } else {
            single.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(targetUser -> onCallVideoSuccess(activity, callingType, targetUser), throwable -> onCallError(activity, userId, throwable, callRequirementProvider));
        }
    }

    /**
     * The last two arguments are always 0 and true; only callingType varies between callers.
     */
    private void onCallVideoSuccess(Activity activity, int callingType, TUser targetUser) {
        RouterImpl.getInstance().toCallVideoRoom(activity, targetUser, callingType, 0, true);
    }

    /**
     * Always passes 1 as the calling type, unlike the video path.
     */
    private void onCallVoiceSuccess(Activity activity, TUser targetUser) {
        RouterImpl.getInstance().toCallVoiceRoom(activity, targetUser, 1, 0, true);
    }

    /**
     * Public so other callers can reuse the same error mapping. Code 14 shows the voice dialog.
     * Code 15 shows the intimacy dialog only when a provider is given and returns a non-null
     * value. For example, if it returns 3.5, the dialog shows 3.5; if it returns null, or there is
     * no provider, code 15 falls through to the toast.
     */
    public void onCallError(Activity activity, long userId, Throwable throwable, CallRequirementProvider callRequirementProvider) {
        if (throwable instanceof ApiException) {
            int code = ((ApiException) throwable).getCode();
            if (code == 14) {
                //没有认证语音
                showVoiceDialog(activity);
                return;
            } else if (code == 15) {
                if (callRequirementProvider != null) {
                    Double callRequirement = callRequirementProvider.getCallRequirement();
                    if (callRequirement != null) {
                        //若用户亲密度未满足要求，则根据亲密度门限值进行弹窗提示
                        showIntimacyDialog(activity, userId, callRequirement);
                        return;
                    }
                }
            }
        }
        // Fallback for non-API errors, for API codes other than 14 and 15, and for code 15 without
        // a threshold.
        CentralHub.getService(IToast.class).toastThrowable(throwable);
    }

    /**
     * Strings come from the application context, while the dialog is built on the activity. Cancel
     * only dismisses; confirm dismisses and routes to voice identification.
     */
    private void showVoiceDialog(Activity activity) {
        CommonWhiteDialog commonDialog = new CommonWhiteDialog(activity);
        commonDialog.setContent(Utils.getApp().getString(R.string.app_activity_match_voice_dialog_context));
        commonDialog.setConfirm(Utils.getApp().getString(R.string.app_voice_identify));
        commonDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                RouterImpl.getInstance().toVoiceIdentify(activity);
            }
        });
        commonDialog.show();
    }

    //当用户亲密度未满足要求时，根据指定的亲密度门限值进行弹窗提示
    public void showIntimacyDialog(Activity activity, long userId, double intimacyRequirement) {
        // The threshold is formatted into the content string with the device's default locale, so
        // the decimal separator follows the device settings.
        CommonWhiteDialog commonDialog = new CommonWhiteDialog(activity);
        commonDialog.setContent(String.format(Locale.getDefault(), Utils.getApp().getString(R.string.app_user_home_user_link_voice_and_video2), intimacyRequirement));
        commonDialog.setConfirm(Utils.getApp().getString(R.string.app_user_home_user_link_voice_and_video2_confirm));
        commonDialog.setCancel(Utils.getApp().getString(R.string.app_user_home_user_link_voice_and_video2_cancel));
        // Both buttons dismiss first and then check whether the activity is already the private
        // chat with this userId, compared through getUserId_2. Cancel passes false to
        // toPrivateChat and confirm passes true.
        commonDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
                //如果当前界面已经是该用户的聊天界面，则不跳转
                if ((activity instanceof PrivateChatActivity) && (((PrivateChatActivity) activity).getUserId_2() == userId)) {
                    return;
                }
                //跳转到该用户的聊天界面
                RouterImpl.getInstance().toPrivateChat(activity, userId, false);
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                //如果当前界面已经是该用户的聊天界面，则弹出礼物发送界面
                if ((activity instanceof PrivateChatActivity) && (((PrivateChatActivity) activity).getUserId_2() == userId)) {
                    ((PrivateChatActivity) activity).showSendGiftDialog();
                    return;
                }
                //跳转到该用户的聊天界面，并弹出礼物发送界面
                RouterImpl.getInstance().toPrivateChat(activity, userId, true);
            }
        });
        commonDialog.show();
    }

    /**
     * Asked for the threshold only when a code 15 error arrives; returning null sends that error
     * to the generic toast.
     */
    public interface CallRequirementProvider {
        @Nullable
        Double getCallRequirement();
    }
}

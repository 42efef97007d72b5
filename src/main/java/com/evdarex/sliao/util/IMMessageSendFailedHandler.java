/*
 * Turns a failed instant-message send into a response for the user, chosen by the SDK error code:
 * a dialog from IMErrorEventManager, a certification dialog built here, a balance callback to
 * NotEnoughMoneyManager, or a toast. onMessageSendFailed is the single entry point. Each of the
 * three private show methods owns one boolean flag, which stops a second copy of its dialog from
 * opening while the first is still up. The Activity given at construction hosts every dialog and
 * is the context for navigation, and userId is used only for the balance callback.
 */
package com.evdarex.sliao.util;

import android.app.Activity;

import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.IMErrorEventManager;
import com.evdarex.sliao.manager.NotEnoughMoneyManager;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;

public class IMMessageSendFailedHandler extends IMEventListener {
    private final Activity activity;
    private final Long userId;
    /**
     * Each flag is set before its dialog is shown and is cleared only by that dialog's dismiss
     * listener, so repeated failures with the same code while the dialog is open show nothing new.
     */
    private boolean isRealPersonDialogShowing;
    private boolean isRealNameDialogShowing;
    private boolean isRealPersonOrVoiceIdentifyDialogShowing;

    public IMMessageSendFailedHandler(Activity activity, Long userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onMessageSendFailed(V2TIMMessage message, int code, String desc) {
        // The base listener's handling runs first, and the code-specific reaction follows.
        super.onMessageSendFailed(message, code, desc);
        switch (code) {
            case -1:
                // The limit dialogs on this path and on codes 120005 and 120006 are shown by the
                // shared manager, so this class keeps no flag for them.
                IMErrorEventManager.getInstance().showUnreadLimitedDialog(activity);
                break;
            case 120002:
                showRealPersonDialog();
                break;
            case 120003:
                showRealNameDialog();
                break;
            case 120001:
                // Only this branch uses userId; no dialog is shown here.
                NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(userId);
                break;
            case 120005:
                IMErrorEventManager.getInstance().showGreetLimitedDialog(activity);
                break;
            case 120006:
                IMErrorEventManager.getInstance().showVideoCallRefusedLimitedDialog(activity);
                break;
            case 10017:
                CentralHub.getService(IToast.class)
                        .toastInfo(Utils.getApp().getString(R.string.app_im_send_failed_forbidden));
                break;
            case 120004:
                showRealPersonOrVoiceIdentifyDialog();
                break;
            case 10007:
                CentralHub.getService(IToast.class)
                        .toastInfo(Utils.getApp().getString(R.string.app_im_send_failed_at_user_unknown));
                break;
            default:
                // Any code not listed above shows the SDK's own desc text unchanged as a toast.
                CentralHub.getService(IToast.class).toastInfo(desc);
                break;
        }
    }

    private void showRealPersonDialog() {
        // The guard stops stacked dialogs when several sends fail with the same code in a row.
        if (isRealPersonDialogShowing) {
            return;
        }

        isRealPersonDialogShowing = true;
        final CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
        dialog.setContent(Utils.getApp().getString(R.string.app_im_send_failed_need_real_person));
        dialog.setConfirm(Utils.getApp().getString(R.string.app_real_person_certify));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                RouterImpl.getInstance().toMyRealAuthenticationActivity(activity);
            }
        });
        // Clearing the flag on dismiss, rather than in the button callbacks, resets it however the
        // dialog closes, since both buttons also call dismiss.
        dialog.setOnDismissListener(dialogInterface -> isRealPersonDialogShowing = false);
        dialog.show();
    }

    private void showRealNameDialog() {
        if (isRealNameDialogShowing) {
            return;
        }

        isRealNameDialogShowing = true;
        final CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
        dialog.setContent(Utils.getApp().getString(R.string.app_im_send_failed_need_real_name));
        dialog.setConfirm(Utils.getApp().getString(R.string.app_real_name_certify));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                // The dialog's text asks for real-name certification, but this route differs from
                // the one the real-person dialog uses.
                RouterImpl.getInstance().toAuthentication(activity);
            }
        });
        dialog.setOnDismissListener(dialogInterface -> isRealNameDialogShowing = false);
        dialog.show();
    }

    /**
     * The cancel button is relabelled as a second choice: cancel goes to voice identification and
     * confirm goes to real-person certification, so both buttons navigate away.
     */
    private void showRealPersonOrVoiceIdentifyDialog() {
        if (isRealPersonOrVoiceIdentifyDialogShowing) {
            return;
        }

        isRealPersonOrVoiceIdentifyDialogShowing = true;
        final CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
        dialog.setContent(Utils.getApp().getString(R.string.app_im_send_failed_need_real_person_or_voice_identify));
        dialog.setConfirm(Utils.getApp().getString(R.string.app_real_person_certify));
        dialog.setCancel(Utils.getApp().getString(R.string.app_voice_identify));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
                RouterImpl.getInstance().toVoiceIdentify(activity);
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                RouterImpl.getInstance().toMyRealAuthenticationActivity(activity);
            }
        });
        dialog.setOnDismissListener(dialogInterface -> isRealPersonOrVoiceIdentifyDialogShowing = false);
        dialog.show();
    }
}

/*
 * Asks the user for a caller-supplied list of permission groups one at a time and gives the
 * listener one outcome per call chain. The listener gets onPermit once every group is granted, and
 * onRefuse at the first group that is refused. showApplyDialog turns each PermissionApplyInfo into
 * a PermissionTipInfo that carries the localized title, message, toast tip and settings prompt.
 * show then recurses by index and moves on only after the current group is granted. Before asking,
 * show checks MoLiaoRepository flags so that a group already answered fails at once.
 * PermissionDialogListener handles the rationale dialog's buttons.
 */
package com.evdarex.common.services.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.common.R;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.uikit.dialog.CommonDialog;
import com.evdarex.uikit.util.SettingUtil;

public class PermissionApplyManagerImpl implements IPermissionApplyManager {
    static final String TAG = PermissionApplyManagerImpl.class.getSimpleName();
    /**
     * Created on the first getInstance call and then reused, since it is held in a static field.
     */
    private static PermissionApplyManagerImpl sInstance;

    private PermissionApplyManagerImpl() {

    }

    public static PermissionApplyManagerImpl getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionApplyManagerImpl();
        }
        return sInstance;
    }


    @Override
    public void showApplyDialog(OnPermissionChangeListener listener, PermissionApplyInfo... permissions) {
        // The activity on top at call time hosts the rationale check and the settings dialog.
        // Recursion starts at index 0, so at least one permission is expected.
        show(ActivityUtils.getTopActivity(), listener, 0, build(permissions));
    }

    /**
     * Handles permissions[index] only. The next index is reached only after this group is granted,
     * so a refusal at index i leaves all later groups unasked.
     */
    private void show(Activity activity, OnPermissionChangeListener listener, int index, PermissionTipInfo[] permissions) {
        PermissionTipInfo current = permissions[index];
        CentralHub.getService(ILogger.class).i(TAG, "Request permission: " + current.getGroup());
        String[] permission = PermissionConstants.getPermissions(current.getGroup());
        // The PHONE group is narrowed to READ_PHONE_STATE for the granted and rationale checks
        // only. The request below still asks for the whole group through
        // PermissionUtils.permission(group).
        if (current.getGroup().equals(PermissionConstants.PHONE)) {
            permission = new String[]{Manifest.permission.READ_PHONE_STATE};
        }
        // An already granted group shows no dialog and writes no flag. For example, with [CAMERA,
        // MICROPHONE] both granted, index 0 recurses to index 1, which equals length - 1, so
        // onPermit fires.
        if (PermissionUtils.isGranted(permission)) {
            if (index == permissions.length - 1) {
                CentralHub.getService(ILogger.class).i(TAG, "Request permission permit: " + current.getGroup());
                listener.onPermit();
            } else {
                show(activity, listener, index + 1, permissions);
            }
            return;
        }
        // Two different flags are used here. Once-only groups check the flag set by the rationale
        // dialog buttons (setAppPermissionRequested). Other groups check the flag set in the
        // request callback (setPermissionRequested).
        if (current.isOnlyOnce()) {
            if (MoLiaoRepository.getInstance().isAppPermissionRequested(current.getGroup())) {
                if (!TextUtils.isEmpty(current.getTip())) {
                    CentralHub.getService(IToast.class).toastError(current.getTip());
                }
                CentralHub.getService(ILogger.class).i(TAG, "Request permission refuse: " + current.getGroup());
                listener.onRefuse();
                return;
            }
        } else {
            if (MoLiaoRepository.getInstance().isPermissionRequested(current.getGroup())) {
                // shouldShowRequestPermissionRationale is false both before the first request and
                // after a permanent denial. The requested flag tells these apart, so reaching here
                // means further asking is futile, and the user is sent toward settings instead.
                if (!shouldShow(activity, permission)) {
                    if (!TextUtils.isEmpty(current.getTip())) {
                        CentralHub.getService(IToast.class).toastError(current.getTip());
                    }
                    // This is shown only when the caller enabled it; the default branch of build
                    // always disables it.
                    if (current.getSettingInfo().isShow()) {
                        showPermissionSettingDialog(activity, current.getSettingInfo());
                    }
                    CentralHub.getService(ILogger.class).i(TAG, "Request permission refuse: " + current.getGroup());
                    listener.onRefuse();
                    return;
                }
            }
        }
        // If the title or message is empty, which is the case for any group outside the five
        // handled in build, the system request goes ahead with no rationale dialog.
        PermissionUtils.permission(current.getGroup()).explain((activity1, denied, shouldRequest) -> {
            if (TextUtils.isEmpty(current.getTitle()) || TextUtils.isEmpty(current.getMessage())) {
                shouldRequest.start(true);
                return;
            }
            CommonDialog dialog = new CommonDialog(activity1);
            dialog.setTitle(current.getTitle())
                    .setMessage(current.getMessage())
                    .setSingle(false)
                    .setPositive(activity1.getString(R.string.common_permission_apply_dialog_positive_btn))
                    .setNegative(activity1.getString(R.string.common_permission_apply_dialog_negative_btn))
                    .setListener(new PermissionDialogListener(this, current, shouldRequest, listener));
            dialog.show();
        }).callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                // The flag is recorded on a grant as well, so it means "was asked through a system
                // request", not "was denied".
                MoLiaoRepository.getInstance().setPermissionRequested(current.getGroup());
                if (index == permissions.length - 1) {
                    CentralHub.getService(ILogger.class).i(TAG, "Request permission permit: " + current.getGroup());
                    listener.onPermit();
                } else {
                    show(activity, listener, index + 1, permissions);
                }
            }

            @Override
            public void onDenied() {
                // No settings dialog is shown here. That prompt appears only on a later call,
                // through the rationale check above.
                MoLiaoRepository.getInstance().setPermissionRequested(current.getGroup());
                if (!TextUtils.isEmpty(current.getTip())) {
                    CentralHub.getService(IToast.class).toastError(current.getTip());
                }
                CentralHub.getService(ILogger.class).i(TAG, "Request permission refuse: " + current.getGroup());
                listener.onRefuse();
            }
        }).request();
    }

    /**
     * Returns true only if a rationale would be shown for every permission in the array. An empty
     * array returns true.
     */
    private boolean shouldShow(Activity activity, String[] permission) {
        for (String s : permission) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, s)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps a one-to-one mapping in the same order, so show's index follows the caller's order.
     */
    private PermissionTipInfo[] build(PermissionApplyInfo... permissions) {
        PermissionTipInfo[] build = new PermissionTipInfo[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            build[i] = build(permissions[i]);
        }
        return build;
    }

    /**
     * Neither button notifies the listener, because onRefuse has already been delivered before
     * this dialog appears.
     */
    private void showPermissionSettingDialog(Activity activity, PermissionSettingInfo settingInfo) {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(activity.getString(R.string.common_permission_setting_dialog_title))
                .setMessage(settingInfo.getTip())
                .setSingle(false)
                .setPositive(activity.getString(R.string.common_permission_setting_dialog_positive_btn))
                .setNegative(activity.getString(R.string.common_permission_setting_dialog_negative_btn))
                .setListener(new CommonDialog.Listener() {
                    @Override
                    public void onPositiveClick(CommonDialog dialog) {
                        dialog.dismiss();
                        SettingUtil.launchAppPermissionSettings();
                    }

                    @Override
                    public void onNegativeClick(CommonDialog dialog) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Each known group gets its own title, message and settings text. The toast tip stays null
     * unless isShowTip is set, and show skips toasts when the tip is null or empty.
     */
    private PermissionTipInfo build(PermissionApplyInfo permission) {
        Context context = Utils.getApp();
        String tip = null;
        switch (permission.getGroup()) {
            case PermissionConstants.MICROPHONE:
                return new PermissionTipInfo(permission.getGroup(),
                        context.getString(R.string.common_permission_apply_dialog_microphone_title),
                        context.getString(R.string.common_permission_apply_dialog_microphone_message),
                        permission.isShowTip() ? context.getString(R.string.common_permission_apply_dialog_microphone_tip) : tip,
                        new PermissionSettingInfo(permission.isShowSetting(),
                                context.getString(R.string.common_permission_setting_dialog_microphone_tip)),
                        permission.isOnlyOnce());
            case PermissionConstants.CAMERA:
                return new PermissionTipInfo(permission.getGroup(),
                        context.getString(R.string.common_permission_apply_dialog_camera_title),
                        context.getString(R.string.common_permission_apply_dialog_camera_message),
                        permission.isShowTip() ? context.getString(R.string.common_permission_apply_dialog_camera_tip) : tip,
                        new PermissionSettingInfo(permission.isShowSetting(),
                                context.getString(R.string.common_permission_setting_dialog_camera_tip)),
                        permission.isOnlyOnce());
            case PermissionConstants.STORAGE:
                return new PermissionTipInfo(permission.getGroup(),
                        context.getString(R.string.common_permission_apply_dialog_storage_title),
                        context.getString(R.string.common_permission_apply_dialog_storage_message),
                        permission.isShowTip() ? context.getString(R.string.common_permission_apply_dialog_storage_tip) : tip,
                        new PermissionSettingInfo(permission.isShowSetting(),
                                context.getString(R.string.common_permission_setting_dialog_storage_tip)),
                        permission.isOnlyOnce());
            case PermissionConstants.LOCATION:
                return new PermissionTipInfo(permission.getGroup(),
                        context.getString(R.string.common_permission_apply_dialog_location_title),
                        context.getString(R.string.common_permission_apply_dialog_location_message),
                        permission.isShowTip() ? context.getString(R.string.common_permission_apply_dialog_location_tip) : tip,
                        new PermissionSettingInfo(permission.isShowSetting(),
                                context.getString(R.string.common_permission_setting_dialog_location_tip)),
                        permission.isOnlyOnce());
            case PermissionConstants.PHONE:
                return new PermissionTipInfo(permission.getGroup(),
                        context.getString(R.string.common_permission_apply_dialog_phone_title),
                        context.getString(R.string.common_permission_apply_dialog_phone_message),
                        permission.isShowTip() ? context.getString(R.string.common_permission_apply_dialog_phone_tip) : tip,
                        new PermissionSettingInfo(permission.isShowSetting(),
                                context.getString(R.string.common_permission_setting_dialog_phone_tip)),
                        permission.isOnlyOnce());
            // An unknown group gets null texts and a disabled settings prompt, so it gets no
            // rationale dialog, no toast and no settings dialog, only the plain system request.
            default:
                return new PermissionTipInfo(permission.getGroup(),
                        null, null, null,
                        new PermissionSettingInfo(false, null),
                        permission.isOnlyOnce());
        }
    }
}

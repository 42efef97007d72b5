/*
 * Handles the rationale dialog built by show. Both buttons mark the group with
 * setAppPermissionRequested, which is the flag checked for once-only groups, and then dismiss the
 * dialog. The positive button lets the system request go ahead; the negative button cancels it and
 * reports a refusal.
 */
package com.evdarex.common.services.permission;

import android.text.TextUtils;

import com.blankj.utilcode.util.PermissionUtils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.uikit.dialog.CommonDialog;

class PermissionDialogListener implements CommonDialog.Listener {
    final PermissionApplyManagerImpl impl;
    final IPermissionApplyManager.OnPermissionChangeListener listener;
    final PermissionTipInfo current;
    final PermissionUtils.OnExplainListener.ShouldRequest shouldRequest;

    PermissionDialogListener(
            PermissionApplyManagerImpl impl,
            PermissionTipInfo current,
            PermissionUtils.OnExplainListener.ShouldRequest shouldRequest,
            IPermissionApplyManager.OnPermissionChangeListener listener
    ) {
        this.impl = impl;
        this.current = current;
        this.shouldRequest = shouldRequest;
        this.listener = listener;
    }

    @Override
    public void onPositiveClick(CommonDialog dialog) {
        MoLiaoRepository.getInstance().setAppPermissionRequested(current.getGroup());
        dialog.dismiss();
        // The request continues, and its result arrives through the callback registered in show.
        shouldRequest.start(true);
    }

    @Override
    public void onNegativeClick(CommonDialog dialog) {
        MoLiaoRepository.getInstance().setAppPermissionRequested(current.getGroup());
        dialog.dismiss();
        // The request is cancelled, and then the tip toast and onRefuse are issued here rather
        // than in show's onDenied.
        shouldRequest.start(false);
        if (!TextUtils.isEmpty(current.getTip())) {
            CentralHub.getService(IToast.class).toastError(current.getTip());
        }
        CentralHub.getService(ILogger.class).i(
                PermissionApplyManagerImpl.TAG,
                "Request permission refuse: " + current.getGroup()
        );
        listener.onRefuse();
    }
}

/*
 * Contract for a dialog requesting one or more permission groups, answered through onPermit or
 * onRefuse.
 */
package com.evdarex.centralhub.services.permission;

public interface IPermissionApplyManager {
    void showApplyDialog(OnPermissionChangeListener listener, PermissionApplyInfo... permissionApplyInfos);

    interface OnPermissionChangeListener {

        void onPermit();

        void onRefuse();
    }
}

/*
 * Wraps the hub's permission dialog in an RxJava Single: each given permission name becomes a
 * PermissionApplyInfo with both flags true, and the dialog's callback decides the result.
 */
package com.evdarex.datacenter.utils;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class PermissionUtils {
    //公共权限请求方式，传 Manifest.permission.XXXX
    public static Single<Boolean> request(String...permissionNames){
        PermissionApplyInfo[] infos = new PermissionApplyInfo[permissionNames.length];
        for(int i = 0 ; i < permissionNames.length ; i++){
            infos[i] = new PermissionApplyInfo(permissionNames[i],true,true);
        }
        // Nothing is shown until subscription. The dialog is opened on the main thread; a grant
        // emits true, and a refusal ends the Single with an error rather than emitting false.
        return Single.<Boolean>create(emitter -> {
            CentralHub.getService(IPermissionApplyManager.class).showApplyDialog(new IPermissionApplyManager.OnPermissionChangeListener() {
                @Override
                public void onPermit() {
                    emitter.onSuccess(true);
                }

                @Override
                public void onRefuse() {
                    emitter.onError(new Throwable());
                }
            }, infos);
        })
        .subscribeOn(AndroidSchedulers.mainThread());
    }
}

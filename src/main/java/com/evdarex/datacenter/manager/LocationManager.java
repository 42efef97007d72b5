/*
 * Reports the device's last known position once per collection cycle, guarded by a small state
 * machine. startCollectLocation moves from idle to collecting and asks the permission service to
 * show its location dialog. If permission is granted while the state is still collecting, the
 * state moves on to STATE_DICONTINUE and reportLocation runs. reportLocation sends the most
 * accurate cached fix to the GPS API, but only for a logged-in user. stopCollectLocation returns
 * to idle, and a later start can only report again after that.
 */
package com.evdarex.datacenter.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.datacenter.http.modules.base.user.common.Api;
import com.evdarex.datacenter.repository.VerifyRepository;

import io.reactivex.internal.functions.Functions;

import java.util.List;

public class LocationManager {
    private final static String TAG = LocationManager.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile LocationManager sInstance = null;

    private final static int STATE_NONE = 0;
    private final static int STATE_COLLECT = 1;
    private final static int STATE_DICONTINUE = 2;

    private final Object mLockState = new Object();
    /**
     * Holds one of the STATE_ values and is read and written only inside mLockState blocks.
     */
    private int state;

    private LocationManager() {
    }

    public static LocationManager getInstance() {
        if (sInstance == null) {
            synchronized (LocationManager.class) {
                if (sInstance == null) {
                    sInstance = new LocationManager();
                }
            }
        }
        return sInstance;
    }

    public void startCollectLocation() {
        synchronized (mLockState) {
            // A start while collecting or after a report is ignored, so each cycle shows one
            // dialog and reports at most once.
            if (state == STATE_NONE) {
                state = STATE_COLLECT;
                CentralHub.getService(IPermissionApplyManager.class)
                        .showApplyDialog(new IPermissionApplyManager.OnPermissionChangeListener() {
                            @Override
                            public void onPermit() {
                                synchronized (mLockState) {
                                    // Checked again because stop may have reset the state between
                                    // showing the dialog and the grant.
                                    if (STATE_COLLECT == state) {
                                        state = STATE_DICONTINUE;
                                        reportLocation();
                                    }
                                }
                            }

                            @Override
                            public void onRefuse() {

                            }
                        }, new PermissionApplyInfo("LOCATION", false, false, true));
            }
        }
    }

    /**
     * 停止收集位置信息
     */
    public void stopCollectLocation() {
        synchronized (mLockState) {
            if (state == STATE_COLLECT) {
                state = STATE_NONE;
            } else if (state == STATE_DICONTINUE) {
                state = STATE_NONE;
            }
        }
    }

    @SuppressLint("CheckResult")
    private void reportLocation() {
        Location location = getLastKnownLocation();
        if (location == null) {
            Log.w(TAG, "getLastKnownLocation failed");
        } else {
            if (VerifyRepository.getInstance().isLogined()) {
                Api.reportGPS(location.getLongitude(), location.getLatitude())
                        .subscribe(Functions.emptyConsumer(), t -> Log.e(TAG, "reportGPS exception", t));
            }
        }
    }

    @SuppressLint("MissingPermission")
    private Location getLastKnownLocation() {
        android.location.LocationManager lManager = (android.location.LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are asked, and only for their cached fix; no new fix is
        // requested.
        List<String> providers = lManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = lManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // A smaller accuracy value means a tighter radius, so with fixes of 20 m and 100 m the
            // 20 m one wins; the result is null if no provider has a fix.
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }
}

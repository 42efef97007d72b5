/*
 * Checks runtime permissions and requests only the missing ones, using code 99 for general
 * requests and 100 for a call's microphone and camera. The check methods return true at once when
 * nothing is missing, and return false after starting a request. The caller then waits for
 * onRequestPermissionsResult and passes the results to isAllGranted or one of its aliases, which
 * all behave the same way.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import util.ToastUtils;

/**
 * Runtime permissions. Missing ones are requested; the answer comes back to the activity's
 * onRequestPermissionsResult.
 */
public class PermissionUtils {
    public static final int REQUEST_CODE = 99;
    public static final int REQUEST_CODE_CALL = 100;

    private static final String[] CALL_PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

    /**
     * True when all are granted; otherwise the missing ones are requested with code 99.
     */
    public static boolean checkAndRequest(Activity activity, String[] permissions) {
        // Only ungranted permissions are requested; an empty permissions array yields true with no
        // request.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkPermission(activity, permission)) missing.add(permission);
        }
        if (missing.isEmpty()) return true;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        return false;
    }

    /**
     * The microphone and camera a call needs; missing ones are requested.
     */
    public static boolean checkPermission(Activity activity) {
        // Same pattern as checkAndRequest, but over the fixed microphone and camera pair and with
        // REQUEST_CODE_CALL, so the result handler can tell a call request apart.
        List<String> missing = new ArrayList<>();
        for (String permission : CALL_PERMISSIONS) {
            if (!checkPermission(activity, permission)) missing.add(permission);
        }
        if (missing.isEmpty()) return true;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE_CALL);
        return false;
    }

    /**
     * Alias of checkPermission(Activity), and like it, a call can start a request.
     */
    public static boolean hasPermissions(Activity activity) {
        return checkPermission(activity);
    }

    public static boolean checkPermissions(Activity activity) {
        return checkPermission(activity);
    }

    public static boolean checkPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPermissionGranted(Activity activity, String permission) {
        return checkPermission(activity, permission);
    }

    /**
     * Does nothing when the permission is already granted, and the caller gets no sign of whether
     * a request started.
     */
    public static void requestPermission(Activity activity, String permission) {
        if (!checkPermission(activity, permission)) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
        }
    }

    /**
     * Whether every permission of a request result was granted; a refusal is told when showTip.
     */
    public static boolean isAllGranted(Activity activity, String[] permissions, int[] grantResults, boolean showTip) {
        // An empty result array, which Android delivers when the request is cancelled, counts as
        // not granted; results of granted and denied give false.
        boolean all = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) all = false;
        }
        // The tip is one fixed toast, shown for any refusal.
        if (!all && showTip) {
            ToastUtils.show("请在设置中打开所需的权限");
        }
        return all;
    }

    /**
     * This method and the next two pass straight through to isAllGranted.
     */
    public static boolean isGranted(Activity activity, String[] permissions, int[] grantResults, boolean showTip) {
        return isAllGranted(activity, permissions, grantResults, showTip);
    }

    public static boolean handleResult(Activity activity, String[] permissions, int[] grantResults, boolean showTip) {
        return isAllGranted(activity, permissions, grantResults, showTip);
    }

    public static boolean onPermissionResult(Activity activity, String[] permissions, int[] grantResults, boolean showTip) {
        return isAllGranted(activity, permissions, grantResults, showTip);
    }
}

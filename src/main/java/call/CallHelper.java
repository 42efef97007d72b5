/*
 * Starts a one-to-one call through RongCallKit and, when the call cannot start, shows a toast
 * asking the user to try again later.
 */
package call;

import android.app.Activity;

import io.rong.callkit.RongCallKit;
import util.ToastUtils;

/**
 * Starts a one-to-one call to a user.
 */
public class CallHelper {

    public static void startCall(Activity activity, String userId, RongCallKit.CallMediaType mediaType) {
        if (!RongCallKit.startSingleCall(activity, userId, mediaType)) {
            ToastUtils.show("呼叫失败，请稍后再试");
        }
    }
}

// Stand-in for RongCloud (io.rong.*, used by cn.telrirex): user info cache and call start over the IM hub stand-in.
package io.rong.callkit;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMHub;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.nio.charset.StandardCharsets;

/**
 * Call start: an invite is sent from the logged-in IM user to the callee through the IM hub
 * stand-in, as a custom message {"rongCall":"invite","media":"audio|video"}; no media flows.
 */
public class RongCallKit {
    public enum CallMediaType {
        CALL_MEDIA_TYPE_AUDIO, CALL_MEDIA_TYPE_VIDEO
    }

    /** False when nobody is logged in or the callee is missing. */
    public static boolean startSingleCall(Context context, String targetId, CallMediaType mediaType) {
        String self = V2TIMHub.getLoginUser();
        if (self == null || targetId == null || targetId.isEmpty() || targetId.equals(self)) {
            return false;
        }
        String media = mediaType == CallMediaType.CALL_MEDIA_TYPE_VIDEO ? "video" : "audio";
        V2TIMMessage invite = V2TIMManager.getMessageManager().createCustomMessage(
                ("{\"rongCall\":\"invite\",\"media\":\"" + media + "\"}").getBytes(StandardCharsets.UTF_8));
        return V2TIMHub.send(invite, self, targetId, null, false) == 0;
    }
}

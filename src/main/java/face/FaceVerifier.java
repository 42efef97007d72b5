package face;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Face verification of an order the server opened (app id, order number, sign, nonce, face id,
 * licence). No face-verification service is joined to this build, so no verification passes: every
 * order ends as failed, and the server's result is never asked for.
 */
public class FaceVerifier {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void verify(Activity activity, String appId, String orderNo, String version, String sign,
                              String nonce, String userId, String faceId, String licence, VerifyCallback callback) {
        HANDLER.post(() -> {
            String message = "人脸识别服务不可用，认证未通过";
            callback.onFinish(orderNo);
            callback.onFailure(message);
            callback.onError(message);
        });
    }

    public static void release() {
        HANDLER.removeCallbacksAndMessages(null);
    }

    /**
     * success when the face matched; otherwise onFinish, then the failure under both of its names.
     */
    public abstract static class VerifyCallback {
        public abstract void success();

        public void onFinish(String orderNo) {
        }

        public void onFailure(String message) {
        }

        public void onError(String message) {
        }
    }
}

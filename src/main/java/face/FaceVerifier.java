package face;

import android.app.Activity;

import com.aliyun.aliyunface.api.ZIMFacadeBuilder;

/**
 * Face verification of an order the server opened (app id, order number, sign, nonce, face id,
 * licence), handed on to the face-verification SDK with the face id as the verification's id (its
 * stand-in asks the user to start or quit).
 */
public class FaceVerifier {
    /** The SDK's answer for a face that matched, and for a user who quit. */
    private static final int PASSED = 1000;
    private static final int QUIT = 1003;

    public static void verify(Activity activity, String appId, String orderNo, String version, String sign,
                              String nonce, String userId, String faceId, String licence, VerifyCallback callback) {
        ZIMFacadeBuilder.create(activity).verify(faceId, true, response -> {
            if (response.code == PASSED) {
                callback.success();
                return true;
            }
            String message = response.code == QUIT ? "已退出人脸识别" : "人脸识别未通过";
            callback.onFinish(orderNo);
            callback.onFailure(message);
            callback.onError(message);
            return true;
        });
    }

    /**
     * Nothing is held between verifications.
     */
    public static void release() {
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

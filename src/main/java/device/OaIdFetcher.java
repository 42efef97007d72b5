package device;

import android.app.Activity;

import com.bun.miitmdid.core.MdidSdkHelper;

/**
 * The device's OAID from the MSA SDK. The callback gets the SDK's init code and the id, or "" when
 * the device has none.
 */
public class OaIdFetcher {

    public void fetch(Activity activity, OaIdCallback callback) {
        final int[] code = new int[1];
        code[0] = MdidSdkHelper.InitSdk(activity, false, (isSupport, supplier) ->
                callback.onResult(code[0], isSupport && supplier != null ? supplier.getOAID() : ""));
        if (code[0] == MdidSdkHelper.INIT_ERROR_DEVICE_NOSUPPORT) {
            callback.onResult(code[0], "");
        }
    }

    public interface OaIdCallback {
        void onResult(int code, String id);
    }
}

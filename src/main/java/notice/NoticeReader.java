package notice;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

/**
 * Marks a notice conversation (system, official or interaction messages) as read.
 */
public class NoticeReader {

    public static void markRead(String targetId) {
        V2TIMManager.getMessageManager().markC2CMessageAsRead(targetId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }
}

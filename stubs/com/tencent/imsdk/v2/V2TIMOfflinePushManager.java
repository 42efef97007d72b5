// Stand-in for the Tencent IM v2 SDK (com.tencent.imsdk.v2): an in-process message hub (see V2TIMHub).
package com.tencent.imsdk.v2;

/** Offline push: records the config and the foreground state; nothing is pushed. */
public class V2TIMOfflinePushManager {
    private V2TIMOfflinePushConfig config;
    private boolean background;

    V2TIMOfflinePushManager() {
    }

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        if (config == null || V2TIMHub.empty(config.token)) {
            callback.onError(V2TIMHub.ERR_INVALID_PARAMETERS, "invalid push config");
            return;
        }
        this.config = config;
        callback.onSuccess();
    }

    public void doBackground(int unreadCount, V2TIMCallback callback) {
        background = true;
        callback.onSuccess();
    }

    public void doForeground(V2TIMCallback callback) {
        background = false;
        callback.onSuccess();
    }
}

/*
 * Sends the activation request through CommonRepository the first time the HTTP layer is marked
 * ready. isActivated is set before the request, so further ready calls send nothing more. It is
 * cleared on failure, so the next setHttpReady(true) tries again.
 */
package com.evdarex.sliao;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.datacenter.repository.CommonRepository;

/**
 * Reports the app activation to the server once, as soon as the HTTP config is ready.
 */
public class VoiceActivator {
    private static final String TAG = VoiceActivator.class.getSimpleName();
    private static VoiceActivator sInstance;

    private boolean isHttpReady;
    private boolean isActivated;

    private VoiceActivator() {
    }

    public static VoiceActivator getInstance() {
        if (sInstance == null) {
            sInstance = new VoiceActivator();
        }
        return sInstance;
    }

    public void setHttpReady(boolean httpReady) {
        isHttpReady = httpReady;
        if (isHttpReady && !isActivated) {
            isActivated = true;
            CommonRepository.getInstance()
                    .activate()
                    .subscribe(optional -> CentralHub.getService(ILogger.class).i(TAG, "activated"), e -> {
                        isActivated = false;
                        CentralHub.getService(ILogger.class).e(TAG, "activate failed", e);
                    });
        }
    }
}

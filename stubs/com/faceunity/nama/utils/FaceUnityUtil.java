// Stand-in for the FaceUnity nama module (com.faceunity.nama, app-modified): records the beauty renderer state; no native rendering.
package com.faceunity.nama.utils;

import io.reactivex.Single;

public class FaceUnityUtil {
    private static volatile boolean inited;

    public static boolean isInited() {
        return inited;
    }

    /** Initialises the (stand-in) library once; emits true. */
    public static Single<Boolean> init() {
        return Single.fromCallable(() -> {
            inited = true;
            return true;
        });
    }
}

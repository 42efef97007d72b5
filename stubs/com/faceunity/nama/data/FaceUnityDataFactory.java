// Stand-in for the FaceUnity nama module (com.faceunity.nama, app-modified): records the beauty renderer state; no native rendering.
package com.faceunity.nama.data;

import android.content.Context;

import com.faceunity.nama.FURenderer;

public class FaceUnityDataFactory {
    private final String bundlePath;

    public FaceUnityDataFactory(Context context, int index, String bundlePath) {
        this.bundlePath = bundlePath;
    }

    public void bindCurrentRenderer() {
        FURenderer.getInstance().bind(bundlePath);
    }
}

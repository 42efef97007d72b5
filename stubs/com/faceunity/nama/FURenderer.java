// Stand-in for the FaceUnity nama module (com.faceunity.nama, app-modified): records the beauty renderer state; no native rendering.
package com.faceunity.nama;

public class FURenderer {
    private static final FURenderer INSTANCE = new FURenderer();
    private String boundBundle;

    public static FURenderer getInstance() {
        return INSTANCE;
    }

    public void bind(String bundlePath) {
        boundBundle = bundlePath;
    }

    public void release() {
        boundBundle = null;
    }
}

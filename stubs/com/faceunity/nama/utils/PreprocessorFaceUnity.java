// Stand-in for the FaceUnity nama module (com.faceunity.nama, app-modified): records the beauty renderer state; no native rendering.
package com.faceunity.nama.utils;

import android.os.Handler;
import android.os.Looper;

import io.agora.capture.framework.modules.processors.IPreprocessor;

/**
 * The camera preprocessor of the Agora capture kit with FaceUnity beauty: the surface callbacks fire
 * when capture starts and stops, and a face is "found" once capture runs while waitFaceReady is set.
 */
public class PreprocessorFaceUnity implements IPreprocessor {
    public interface SurfaceViewListener {
        void onSurfaceCreated();

        void onSurfaceDestroyed();
    }

    public interface FaceListener {
        void onFaceReady(PreprocessorFaceUnity unity);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private SurfaceViewListener surfaceListener;
    private FaceListener faceListener;
    private boolean renderEnabled;
    private boolean waitingFace;
    private int skippedFrames;

    @Override
    public void enablePreProcess(boolean enabled) {
        renderEnabled = enabled;
    }

    public void setSurfaceListener(SurfaceViewListener listener) {
        surfaceListener = listener;
    }

    public void setFaceListener(FaceListener listener) {
        faceListener = listener;
    }

    public void setRenderEnable(boolean enabled) {
        renderEnabled = enabled;
    }

    public void waitFaceReady() {
        waitingFace = true;
    }

    /** Drops the next frame (after a camera switch). */
    public void skipFrame() {
        skippedFrames++;
    }

    public void releaseFURender() {
        renderEnabled = false;
        waitingFace = false;
    }

    /** Called by CameraVideoManager.startCapture. */
    public void onCaptureStarted() {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceCreated();
        }
        if (waitingFace && renderEnabled) {
            waitingFace = false;
            main.post(() -> {
                if (faceListener != null) {
                    faceListener.onFaceReady(this);
                }
            });
        }
    }

    /** Called by CameraVideoManager.stopCapture. */
    public void onCaptureStopped() {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceDestroyed();
        }
    }
}

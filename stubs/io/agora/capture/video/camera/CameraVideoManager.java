// Stand-in for the Agora RTC 3.x SDK (io.agora.rtc): a plain engine that records state and fires callbacks; no audio.
package io.agora.capture.video.camera;

import android.view.TextureView;

import com.faceunity.nama.utils.PreprocessorFaceUnity;

import io.agora.capture.framework.modules.processors.IPreprocessor;

/**
 * Stand-in for Agora's capture kit camera manager: records the preview view, the facing and the
 * capture state; no camera is opened. Its preprocessor is the FaceUnity one, as the app sets up.
 */
public class CameraVideoManager {
    private static CameraVideoManager instance;
    private final IPreprocessor preprocessor;
    private TextureView localPreview;
    private boolean capturing;
    private boolean frontFacing = true;

    private CameraVideoManager(IPreprocessor preprocessor) {
        this.preprocessor = preprocessor;
    }

    public static synchronized CameraVideoManager getInstance() {
        if (instance == null) {
            instance = new CameraVideoManager(new PreprocessorFaceUnity());
        }
        return instance;
    }

    public IPreprocessor getPreprocessor() {
        return preprocessor;
    }

    public void setLocalPreview(TextureView view) {
        localPreview = view;
    }

    public void startCapture() {
        capturing = true;
        if (preprocessor instanceof PreprocessorFaceUnity) {
            ((PreprocessorFaceUnity) preprocessor).onCaptureStarted();
        }
    }

    public void stopCapture() {
        capturing = false;
        if (preprocessor instanceof PreprocessorFaceUnity) {
            ((PreprocessorFaceUnity) preprocessor).onCaptureStopped();
        }
    }

    public void switchCamera() {
        frontFacing = !frontFacing;
    }

}

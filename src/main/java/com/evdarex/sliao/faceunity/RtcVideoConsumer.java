package com.evdarex.sliao.faceunity;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;

/**
 * The engine's video source for calls (camera frames after FaceUnity): it keeps the consumer the
 * engine gives on initialize until disposed.
 */
public class RtcVideoConsumer implements IVideoSource {
    private static final int BUFFER_TYPE_TEXTURE = 3;
    private static final int CAPTURE_TYPE_CAMERA = 1;
    private static final int CONTENT_HINT_NONE = 0;

    private volatile IVideoFrameConsumer mConsumer;

    @Override
    public boolean onInitialize(IVideoFrameConsumer consumer) {
        mConsumer = consumer;
        return true;
    }

    @Override
    public boolean onStart() {
        return true;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDispose() {
        mConsumer = null;
    }

    @Override
    public int getBufferType() {
        return BUFFER_TYPE_TEXTURE;
    }

    @Override
    public int getCaptureType() {
        return CAPTURE_TYPE_CAMERA;
    }

    @Override
    public int getContentHint() {
        return CONTENT_HINT_NONE;
    }
}

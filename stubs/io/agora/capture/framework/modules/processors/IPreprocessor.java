// Stand-in for the Agora RTC 3.x SDK (io.agora.rtc): a plain engine that records state and fires callbacks; no audio.
package io.agora.capture.framework.modules.processors;

/** A processor the camera frames pass through before they are sent. */
public interface IPreprocessor {
    void enablePreProcess(boolean enabled);
}

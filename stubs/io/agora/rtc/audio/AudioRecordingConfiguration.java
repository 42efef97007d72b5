// Stand-in for the Agora RTC 3.x SDK (io.agora.rtc): a plain engine that records state and fires callbacks; no audio.
package io.agora.rtc.audio;

public class AudioRecordingConfiguration {
    public String filePath;
    public int recordingQuality;
    /** 0 mixed, 1 local only, 2 remote only. */
    public int recordingPosition;
    public int recordingSampleRate = 32000;
}

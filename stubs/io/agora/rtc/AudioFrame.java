// Stand-in for the Agora RTC 3.x SDK (io.agora.rtc): a plain engine that records state and fires callbacks; no audio.
package io.agora.rtc;

import java.nio.ByteBuffer;

public class AudioFrame {
    public ByteBuffer samples;
    public int numOfSamples;
    public int bytesPerSample;
    public int channels;
    public int samplesPerSec;
}

// Stand-in for the Agora RTC 3.x SDK (io.agora.rtc): a plain engine that records state and fires callbacks; no audio.
package io.agora.rtc;

public interface IAudioEffectManager {
    int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain,
            boolean publish, int startPos);
}

// Stand-in for the Agora RTC 3.x SDK (io.agora.rtc): a plain engine that records state and fires callbacks; no audio.
package io.agora.rtc;

public class Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int RENDER_MODE_HIDDEN = 1;
}

/*
 * Holds video and voice sections, each with a channel string and a token string; a section left
 * unset reads as null.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

public class AgreeBean
{
    private VideoBean video;
    private VoiceBean voice;

    public VideoBean getVideo()
    {
        return video;
    }

    public VoiceBean getVoice()
    {
        return voice;
    }

    /**
     * VideoBean and VoiceBean have identical fields but are separate types, so one cannot be used
     * where the other is expected.
     */
    public static class VideoBean
    {
        private String channel;
        private String token;

        public String getChannel()
        {
            return channel;
        }

        public String getToken()
        {
            return token;
        }
    }

    public static class VoiceBean
    {
        private String channel;
        private String token;

        public String getChannel()
        {
            return channel;
        }

        public String getToken()
        {
            return token;
        }
    }
}

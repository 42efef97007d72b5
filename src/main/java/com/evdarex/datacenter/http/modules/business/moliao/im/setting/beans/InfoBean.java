/*
 * Current chat settings: a match flag plus general, voice and video prices as longs. Each reads
 * false or 0 when absent, and there are getters only.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans;

public class InfoBean
{
    private boolean match;
    private long generalPrice;
    private long voicePrice;
    private long videoPrice;

    public boolean isMatch()
    {
        return match;
    }

    public long getGeneralPrice()
    {
        return generalPrice;
    }

    public long getVoicePrice()
    {
        return voicePrice;
    }

    public long getVideoPrice()
    {
        return videoPrice;
    }
}

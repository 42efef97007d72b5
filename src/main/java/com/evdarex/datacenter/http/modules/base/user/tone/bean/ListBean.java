/*
 * Result of the tone list call: a list of ToneBean entries with id, name, duration, url and an
 * isInUse flag.
 */
package com.evdarex.datacenter.http.modules.base.user.tone.bean;

import java.util.List;

public class ListBean
{
    private List<ToneBean> tones;

    public List<ToneBean> getTones()
    {
        return tones;
    }

    public static class ToneBean
    {
        private long id;
        private String name;
        private int duration;
        private String url;
        private boolean isInUse;

        /**
         * The id is a long, the same type as the toneId that delete and use take.
         */
        public long getId()
        {
            return id;
        }

        public String getName()
        {
            return name;
        }

        public int getDuration()
        {
            return duration;
        }

        public String getUrl()
        {
            return url;
        }

        /**
         * The getter keeps the is prefix of the field, giving getIsInUse.
         */
        public boolean getIsInUse()
        {
            return isInUse;
        }
    }
}

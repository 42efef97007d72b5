/*
 * Holds a list of audio entries, each with an id, a url, a long duration and an integer state;
 * entries have setters, so code can build or edit them as well as read them.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans;

import java.util.List;

public class AudiosBean
{
    private List<AudioBean> audios;

    public List<AudioBean> getAudios()
    {
        return audios;
    }

    public static class AudioBean
    {
        private long id;
        private String url;
        private long duration;
        private int state;

        /**
         * Setters return void, so they can't be chained; each field is set by a separate call.
         */
        public void setId(long id)
        {
            this.id = id;
        }

        public void setUrl(String url)
        {
            this.url = url;
        }

        public void setDuration(long duration)
        {
            this.duration = duration;
        }

        public void setState(int state)
        {
            this.state = state;
        }

        public long getId()
        {
            return id;
        }

        public long getDuration()
        {
            return duration;
        }

        public int getState()
        {
            return state;
        }
    }
}

/*
 * Result type of musicList: an array of MusicBean records, each exposing id, name, singer, url and
 * duration through getters.
 */
package com.evdarex.datacenter.http.modules.base.user.music.beans;

public class ListBean
{
    private MusicBean[] musics;

    /**
     * Returns the stored array itself, not a copy, so changes to it show through this bean.
     */
    public MusicBean[] getMusics()
    {
        return musics;
    }

    /**
     * Static nested, so it can be created without an enclosing ListBean.
     */
    public static class MusicBean
    {
        private long id;
        private String name;
        private String singer;
        private String url;
        private int duration;

        public long getId()
        {
            return id;
        }

        public String getName()
        {
            return name;
        }

        public String getUrl()
        {
            return url;
        }

        public String getSinger()
        {
            return singer;
        }

        public int getDuration()
        {
            return duration;
        }
    }
}

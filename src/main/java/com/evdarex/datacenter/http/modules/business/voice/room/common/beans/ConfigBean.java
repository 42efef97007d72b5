/*
 * Result of config: an array of hammers, an array of image strings, and an array of columns, each
 * of which groups named topics with ids.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class ConfigBean
{
    private HammerBean[] hammers;
    private String[] images;
    private ColumnBean[] columns;

    public HammerBean[] getHammers()
    {
        return hammers;
    }

    public String[] getImages()
    {
        return images;
    }

    public ColumnBean[] getColumns()
    {
        return columns;
    }

    public static class ColumnBean
    {
        private String name;
        private TopicBean[] topics;

        public String getName()
        {
            return name;
        }

        public TopicBean[] getTopics()
        {
            return topics;
        }

        /**
         * Nested inside ColumnBean, so code outside refers to it as
         * ConfigBean.ColumnBean.TopicBean.
         */
        public static class TopicBean
        {
            private long id;
            private String name;

            public long getId()
            {
                return id;
            }

            public String getName()
            {
                return name;
            }
        }
    }

    public static class HammerBean
    {
        /**
         * The id is boxed, so a hammer id can be null, while type is a primitive that reads 0 when
         * unset.
         */
        private Long id;
        private int type;

        public Long getId()
        {
            return id;
        }

        public int getType()
        {
            return type;
        }
    }
}

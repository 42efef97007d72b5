/*
 * Lists video entries per user: each item pairs a uid with a nested video bean that holds a url
 * string and a duration. A caller builds the video bean, sets it on an item and adds the item to
 * the list.
 */
package com.evdarex.datacenter.repository.beans;

import java.util.List;

public class MoLiaoUserVideoInfoBean
{
    private List<ItemBean> items;

    public void setItems(List<ItemBean> items)
    {
        this.items = items;
    }

    public List<ItemBean> getItems()
    {
        return items;
    }

    public static class ItemBean
    {
        /**
         * The uid is a boxed Long, unlike the primitive longs here, so it is null when never set,
         * and unboxing it then throws NullPointerException.
         */
        private Long uid;
        private VideoBean video;

        public void setUid(Long uid)
        {
            this.uid = uid;
        }

        public Long getUid()
        {
            return uid;
        }

        public void setVideo(VideoBean video)
        {
            this.video = video;
        }

        public VideoBean getVideo()
        {
            return video;
        }

        public static class VideoBean
        {
            private String url;
            private long duration;

            public void setUrl(String url)
            {
                this.url = url;
            }

            public String getUrl()
            {
                return url;
            }

            public void setDuration(long duration)
            {
                this.duration = duration;
            }

            public long getDuration()
            {
                return duration;
            }
        }
    }
}

/*
 * Holds a list of image entries, each with an id, a url, a width, a height and an integer state;
 * each entry can be built through setters as well as read.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans;

import java.util.List;

public class ImagesBean
{
    private List<ImageBean> images;

    public List<ImageBean> getImages()
    {
        return images;
    }

    /**
     * Mutable: every field has a public setter, so an instance can be filled locally one field at
     * a time before its id, url or state is read.
     */
    public static class ImageBean
    {
        private long id;
        private String url;
        private int width;
        private int height;
        private int state;

        public void setId(long id)
        {
            this.id = id;
        }

        public void setUrl(String url)
        {
            this.url = url;
        }

        public void setWidth(int width)
        {
            this.width = width;
        }

        public void setHeight(int height)
        {
            this.height = height;
        }

        public void setState(int state)
        {
            this.state = state;
        }

        public long getId()
        {
            return id;
        }

        public String getUrl()
        {
            return url;
        }

        public int getState()
        {
            return state;
        }
    }
}

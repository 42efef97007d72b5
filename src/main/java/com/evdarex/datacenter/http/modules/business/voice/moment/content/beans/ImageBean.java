/*
 * Mutable holder for an image's url, width and height, filled through three setters; only the url
 * can be read back, through getUrl.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.content.beans;

public class ImageBean
{
    private String url;
    private int width;
    private int height;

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

    public String getUrl()
    {
        return url;
    }
}

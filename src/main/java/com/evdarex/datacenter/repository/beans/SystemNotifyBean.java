/*
 * Holds one notice with an id, a title, a content string and a long time. Each value is stored
 * exactly as set, and each defaults to 0 or null until then.
 */
package com.evdarex.datacenter.repository.beans;

public class SystemNotifyBean
{
    private long id;
    private String title;
    private String content;
    private long time;

    public void setId(long id)
    {
        this.id = id;
    }

    public long getId()
    {
        return id;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getContent()
    {
        return content;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public long getTime()
    {
        return time;
    }
}

/*
 * Audio part of a post, with setters only. Its url and duration are written into the JSON when
 * Api.create serializes the enclosing CreateParamsBean.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.content.beans;

public class AudioBean
{
    private String url;
    private long duration;

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }
}

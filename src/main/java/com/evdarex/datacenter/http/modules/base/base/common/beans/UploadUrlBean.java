/*
 * Holds two strings, url and path, with getters only and no setters.
 */
package com.evdarex.datacenter.http.modules.base.base.common.beans;

public class UploadUrlBean
{
    private String url;
    private String path;

    public String getUrl()
    {
        return url;
    }

    public String getPath()
    {
        return path;
    }
}

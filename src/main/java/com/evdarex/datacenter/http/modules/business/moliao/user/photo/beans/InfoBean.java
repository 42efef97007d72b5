/*
 * Holds one photo's long id, int status and two strings, a file path and a litimg url; the strings
 * are null until assigned.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans;

public class InfoBean
{
    private long id;
    private int status;
    private String filePath;
    private String litimgUrl;

    public long getId()
    {
        return id;
    }

    public int getStatus()
    {
        return status;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public String getLitimgUrl()
    {
        return litimgUrl;
    }
}

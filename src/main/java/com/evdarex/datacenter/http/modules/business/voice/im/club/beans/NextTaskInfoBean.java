/*
 * Response for the next-task call: two int codes, type and arrangeType, and a content string, all
 * read through getters only.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

public class NextTaskInfoBean
{
    private int type;
    private int arrangeType;
    private String content;

    public int getType()
    {
        return type;
    }

    public int getArrangeType()
    {
        return arrangeType;
    }

    public String getContent()
    {
        return content;
    }
}

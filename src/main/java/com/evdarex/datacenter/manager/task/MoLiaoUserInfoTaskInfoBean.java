/*
 * Holds an int type code, a content string and a completion flag behind plain accessors. Unset
 * values read as 0, null and false, so a fresh instance counts as not complete.
 */
package com.evdarex.datacenter.manager.task;

public class MoLiaoUserInfoTaskInfoBean
{
    private int type;
    private String content;
    private boolean complete;

    public void setType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getContent()
    {
        return content;
    }

    public void setComplete(boolean complete)
    {
        this.complete = complete;
    }

    public boolean isComplete()
    {
        return complete;
    }
}

/*
 * Holds a title and a reward description as plain strings with getters and setters. Both stay null
 * until set, and nothing validates them.
 */
package com.evdarex.datacenter.manager.task;

public class MoLiaoUploadAvatarTaskInfo
{
    private String title;
    private String rewardDesc;

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    public void setRewardDesc(String rewardDesc)
    {
        this.rewardDesc = rewardDesc;
    }

    public String getRewardDesc()
    {
        return rewardDesc;
    }
}

package com.evdarex.datacenter.manager.task;

import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean;
import java.util.List;

public class MoLiaoTaskInfoBean
{
    private List<ItemBean> welfareTasks;
    private List<ItemBean> dayTasks;
    private List<ItemBean> weekTasks;

    public List<ItemBean> getWelfareTasks()
    {
        return welfareTasks;
    }

    public List<ItemBean> getDayTasks()
    {
        return dayTasks;
    }

    public List<ItemBean> getWeekTasks()
    {
        return weekTasks;
    }

    public MoLiaoTaskInfoBean(List<ItemBean> welfareTasks, List<ItemBean> dayTasks, List<ItemBean> weekTasks)
    {
        this.welfareTasks = welfareTasks;
        this.dayTasks = dayTasks;
        this.weekTasks = weekTasks;
    }

    public static class ItemBean
    {
        private long id;
        private int type;
        private String title;
        private String content;
        private long deadline;
        private long completeValue;
        private long target;
        private ListV2Bean.TaskBean.TaskInfoBean.RewardBean reward;
        private double rewardNum;
        private String rewardDesc;
        private int state;

        public void setId(long id)
        {
            this.id = id;
        }

        public long getId()
        {
            return id;
        }

        public void setType(int type)
        {
            this.type = type;
        }

        public int getType()
        {
            return type;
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

        public void setDeadline(long deadline)
        {
            this.deadline = deadline;
        }

        public long getDeadline()
        {
            return deadline;
        }

        public void setCompleteValue(long completeValue)
        {
            this.completeValue = completeValue;
        }

        public long getCompleteValue()
        {
            return completeValue;
        }

        public void setTarget(long target)
        {
            this.target = target;
        }

        public long getTarget()
        {
            return target;
        }

        public void setReward(ListV2Bean.TaskBean.TaskInfoBean.RewardBean reward)
        {
            this.reward = reward;
        }

        public ListV2Bean.TaskBean.TaskInfoBean.RewardBean getReward()
        {
            return reward;
        }

        public void setRewardNum(double rewardNum)
        {
            this.rewardNum = rewardNum;
        }

        public double getRewardNum()
        {
            return rewardNum;
        }

        public void setRewardDesc(String rewardDesc)
        {
            this.rewardDesc = rewardDesc;
        }

        public String getRewardDesc()
        {
            return rewardDesc;
        }

        public void setState(int state)
        {
            this.state = state;
        }

        public int getState()
        {
            return state;
        }
    }
}

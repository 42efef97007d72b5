/*
 * Models a task list as nested levels: each TaskBean holds progress and reward state around a
 * TaskInfoBean definition, which holds a RewardBean that in turn holds an ItemBean. Every field is
 * read-only through getters; nested objects are null when unset, and primitives default to 0.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans;

public class ListV2Bean
{
    /**
     * An array rather than a List, so callers index it directly; it is null when unset.
     */
    private TaskBean[] tasks;

    public TaskBean[] getTasks()
    {
        return tasks;
    }

    public static class TaskBean
    {
        private TaskInfoBean taskInfo;
        /**
         * A long like TaskInfoBean.target, so comparing the two needs no conversion.
         */
        private long completeValue;
        private long deadline;
        /**
         * A double, as are ItemBean.num and max, so reward amounts can be fractional.
         */
        private double rewardNum;
        private int rewardState;

        public TaskInfoBean getTaskInfo()
        {
            return taskInfo;
        }

        public long getCompleteValue()
        {
            return completeValue;
        }

        public long getDeadline()
        {
            return deadline;
        }

        public double getRewardNum()
        {
            return rewardNum;
        }

        public int getRewardState()
        {
            return rewardState;
        }

        /**
         * A nested static class named ListV2Bean.TaskBean.TaskInfoBean; its inner RewardBean is
         * distinct from the top-level taskv2 RewardBean.
         */
        public static class TaskInfoBean
        {
            private long id;
            private int type;
            private int period;
            private String title;
            private String content;
            private long target;
            private RewardBean rewardV2;

            public long getId()
            {
                return id;
            }

            public int getType()
            {
                return type;
            }

            public int getPeriod()
            {
                return period;
            }

            public String getTitle()
            {
                return title;
            }

            public String getContent()
            {
                return content;
            }

            public long getTarget()
            {
                return target;
            }

            public RewardBean getRewardV2()
            {
                return rewardV2;
            }

            /**
             * Pairs an int type with one ItemBean; item is null when unset.
             */
            public static class RewardBean
            {
                private int type;
                private ItemBean item;

                public int getType()
                {
                    return type;
                }

                public ItemBean getItem()
                {
                    return item;
                }

                /**
                 * Holds a long id and two doubles, num and max, each 0 until assigned.
                 */
                public static class ItemBean
                {
                    private long id;
                    private double num;
                    private double max;

                    public long getId()
                    {
                        return id;
                    }

                    public double getNum()
                    {
                        return num;
                    }

                    public double getMax()
                    {
                        return max;
                    }
                }
            }
        }
    }
}

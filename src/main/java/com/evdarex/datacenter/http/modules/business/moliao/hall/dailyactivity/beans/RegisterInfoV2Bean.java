/*
 * Nests an activity object that carries open and award flags, an image string and an array of
 * rewards, each with an int id and a double num.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans;

public class RegisterInfoV2Bean
{
    private ActivityBean activity;

    public ActivityBean getActivity()
    {
        return activity;
    }

    public static class ActivityBean
    {
        private boolean open;
        private boolean award;
        private String image;
        private RewardBean[] rewards;

        public boolean isOpen()
        {
            return open;
        }

        public boolean isAward()
        {
            return award;
        }

        public String getImage()
        {
            return image;
        }

        public RewardBean[] getRewards()
        {
            return rewards;
        }

        /**
         * Also the reward type of RegisterAwardBean, so its fields serve both responses.
         */
        public static class RewardBean
        {
            private int id;
            /**
             * A double, so a fractional amount such as 1.5 is kept rather than truncated.
             */
            private double num;

            public int getId()
            {
                return id;
            }

            public double getNum()
            {
                return num;
            }
        }
    }
}

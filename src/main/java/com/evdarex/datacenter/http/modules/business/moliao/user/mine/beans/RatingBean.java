/*
 * Holds an icon string, a nested income ratio object and a long next rating time; the ratio gives
 * separate double values for message, call and gift.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.mine.beans;

public class RatingBean
{
    private String icon;
    /**
     * A nested object, so it is null when unset and callers of getIncomeRatio must check for that.
     */
    private IncomeRatioBean incomeRatio;
    private long nextRatingTime;

    public String getIcon()
    {
        return icon;
    }

    public IncomeRatioBean getIncomeRatio()
    {
        return incomeRatio;
    }

    public long getNextRatingTime()
    {
        return nextRatingTime;
    }

    public static class IncomeRatioBean
    {
        private double message;
        private double call;
        private double gift;

        public double getMessage()
        {
            return message;
        }

        public double getCall()
        {
            return call;
        }

        public double getGift()
        {
            return gift;
        }
    }
}

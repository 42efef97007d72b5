/*
 * Result type of the gift stat call: a single nested RewardBean holding four read-only double
 * totals for today, yesterday, this week and last week. reward stays null unless a value is
 * supplied for it, since nothing in the class assigns it.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.gift.beans;

/**
 * The room's gift income by period.
 */
public class GiftStatBean {
    private RewardBean reward;

    public RewardBean getReward() {
        return reward;
    }

    public static class RewardBean {
        private double today;
        private double yesterday;
        private double thisWeek;
        private double lastWeek;

        public double getToday() {
            return today;
        }

        public double getYesterday() {
            return yesterday;
        }

        public double getThisWeek() {
            return thisWeek;
        }

        public double getLastWeek() {
            return lastWeek;
        }
    }
}

/*
 * Ranked rows that show a display name, a portrait string and an amount, wrapped in one items
 * list. Unlike the intimacy and wealth rank beans, these rows hold plain strings rather than a
 * user entity, so a row carries only what the caller copied into it.
 */
package com.evdarex.datacenter.repository.beans;

import java.util.List;

public class MoLiaoInvitationRewardListBean
{
    private List<ItemBean> items;

    public void setItems(List<ItemBean> items)
    {
        this.items = items;
    }

    public List<ItemBean> getItems()
    {
        return items;
    }

    public static class ItemBean
    {
        /**
         * Rank is stored as given; neither the list order nor the amount decides it here.
         */
        private int rank;
        private String nickname;
        private String portrait;
        private double amount;

        public void setRank(int rank)
        {
            this.rank = rank;
        }

        public int getRank()
        {
            return rank;
        }

        public void setNickname(String nickname)
        {
            this.nickname = nickname;
        }

        public String getNickname()
        {
            return nickname;
        }

        public void setPortrait(String portrait)
        {
            this.portrait = portrait;
        }

        public String getPortrait()
        {
            return portrait;
        }

        public void setAmount(double amount)
        {
            this.amount = amount;
        }

        public double getAmount()
        {
            return amount;
        }
    }
}

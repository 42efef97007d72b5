/*
 * Holds an array of rewards typed as the RewardBean nested in RegisterInfoV2Bean, so any change to
 * that type reaches here too.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans;

public class RegisterAwardBean
{
    private RegisterInfoV2Bean.ActivityBean.RewardBean[] rewards;

    public RegisterInfoV2Bean.ActivityBean.RewardBean[] getRewards()
    {
        return rewards;
    }
}

/*
 * Distance response: entries pairing a userId with a double distance.
 */
package com.evdarex.datacenter.http.modules.base.user.common.beans;

public class DistanceBean
{
    private DistanceItemBean[] users;

    public static class DistanceItemBean
    {
        private long userId;
        private double distance;
    }
}

/*
 * Holds two boolean flags, content notification and opposite sex recommend, both false until
 * assigned.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans;

public class InfoBean
{
    private boolean contentNotification;
    private boolean oppositeSexRecommend;

    public boolean isContentNotification()
    {
        return contentNotification;
    }

    public boolean isOppositeSexRecommend()
    {
        return oppositeSexRecommend;
    }
}

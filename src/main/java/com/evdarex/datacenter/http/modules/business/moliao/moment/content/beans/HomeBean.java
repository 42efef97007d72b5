/*
 * Pairs an int count with a list of content details typed by the voice moment DetailBean.
 */
package com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans;

import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;

import java.util.List;

public class HomeBean
{
    private int count;
    private List<DetailBean> contents;

    public int getCount()
    {
        return count;
    }

    public List<DetailBean> getContents()
    {
        return contents;
    }
}

/*
 * Holds visitors, each with a nullable Long user id and a long shutUpTime that reads 0 when unset.
 * The list is null until filled.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.beans;

import java.util.List;

public class ListBean
{
    private List<VisitorBean> visitors;

    public List<VisitorBean> getVisitors()
    {
        return visitors;
    }

    public static class VisitorBean
    {
        private Long userId;
        private long shutUpTime;

        public Long getUserId()
        {
            return userId;
        }

        public long getShutUpTime()
        {
            return shutUpTime;
        }
    }
}

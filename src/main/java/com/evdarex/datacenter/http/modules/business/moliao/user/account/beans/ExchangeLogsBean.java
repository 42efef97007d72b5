/*
 * Holds log entries that reuse LogsBean.LogBean, so both lists share one entry shape.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

import java.util.List;

public class ExchangeLogsBean
{
    private List<LogsBean.LogBean> logs;

    public List<LogsBean.LogBean> getLogs()
    {
        return logs;
    }
}

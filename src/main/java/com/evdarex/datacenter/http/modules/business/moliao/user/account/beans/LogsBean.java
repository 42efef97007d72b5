/*
 * Holds log entries. Each has a long id, an int coinId, a long num, and time, content and amount
 * kept as strings, so time and amount are not parsed into dates or numbers here. Primitives read 0
 * and strings null when absent.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

import java.util.List;

public class LogsBean
{
    private List<LogBean> logs;

    public List<LogBean> getLogs()
    {
        return logs;
    }

    public static class LogBean
    {
        private long id;
        private int coinId;
        private String time;
        private String content;
        private long num;
        private String amount;

        public long getId()
        {
            return id;
        }

        public int getCoinId()
        {
            return coinId;
        }

        public String getTime()
        {
            return time;
        }

        public String getContent()
        {
            return content;
        }

        public long getNum()
        {
            return num;
        }

        public String getAmount()
        {
            return amount;
        }
    }
}

/*
 * Result of reply Api.list: the replies for one list call, as a DetailBean array.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans;

public class ListBean
{
    private DetailBean[] replies;

    public DetailBean[] getReplies()
    {
        return replies;
    }
}

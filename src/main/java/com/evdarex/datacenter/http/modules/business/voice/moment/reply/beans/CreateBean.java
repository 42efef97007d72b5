/*
 * Result of reply Api.create; it holds a replyId as a primitive long, which reads 0 if it is never
 * set.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans;

public class CreateBean
{
    private long replyId;

    public long getReplyId()
    {
        return replyId;
    }
}

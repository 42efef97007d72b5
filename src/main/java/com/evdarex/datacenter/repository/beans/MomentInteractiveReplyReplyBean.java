/*
 * Describes a reply interaction on an earlier reply: the inherited id, time and user, plus the
 * moment detail and two reply details, srcReply and reply.
 */
package com.evdarex.datacenter.repository.beans;

public class MomentInteractiveReplyReplyBean extends MomentInteractiveBaseBean
{
    private com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean moment;
    /**
     * SrcReply and reply have the same type, so the types cannot catch the two being swapped;
     * setSrcReply and setReply must each receive the intended record. Unlike the reply-to-comment
     * bean, this one has no comment field.
     */
    private com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean srcReply;
    private com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean reply;

    public void setMoment(com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean moment)
    {
        this.moment = moment;
    }

    public com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean getMoment()
    {
        return moment;
    }

    public void setSrcReply(com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean srcReply)
    {
        this.srcReply = srcReply;
    }

    public com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean getSrcReply()
    {
        return srcReply;
    }

    public void setReply(com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean reply)
    {
        this.reply = reply;
    }

    public com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean getReply()
    {
        return reply;
    }
}

/*
 * Describes a comment interaction: the inherited id, time and user, plus the moment detail and the
 * comment detail.
 */
package com.evdarex.datacenter.repository.beans;

public class MomentInteractiveCommentBean extends MomentInteractiveBaseBean
{
    /**
     * The moment and comment fields use DetailBean classes from different packages, so both are
     * written with full package names. Passing one in place of the other to a setter is rejected
     * because the types differ.
     */
    private com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean moment;
    private com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean comment;

    public void setMoment(com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean moment)
    {
        this.moment = moment;
    }

    public com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean getMoment()
    {
        return moment;
    }

    public void setComment(com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean comment)
    {
        this.comment = comment;
    }

    public com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean getComment()
    {
        return comment;
    }
}

/*
 * Describes a like on a moment: the inherited id, time and user, plus the liked moment's detail.
 * No comment or reply is attached.
 */
package com.evdarex.datacenter.repository.beans;

public class MomentInteractiveLikeMomentBean extends MomentInteractiveBaseBean
{
    private com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean moment;

    public void setMoment(com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean moment)
    {
        this.moment = moment;
    }

    public com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean getMoment()
    {
        return moment;
    }
}

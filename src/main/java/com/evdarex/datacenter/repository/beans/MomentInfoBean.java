/*
 * Pairs a moment content detail with a flag, set by the caller, that says whether a heartbeat is
 * allowed.
 */
package com.evdarex.datacenter.repository.beans;

public class MomentInfoBean
{
    private com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean content;
    /**
     * Defaults to false when never set.
     */
    private boolean canHeartbeat;

    public void setContent(com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean content)
    {
        this.content = content;
    }

    public com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean getContent()
    {
        return content;
    }

    public void setCanHeartbeat(boolean canHeartbeat)
    {
        this.canHeartbeat = canHeartbeat;
    }

    public boolean getCanHeartbeat()
    {
        return canHeartbeat;
    }
}

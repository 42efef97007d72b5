/*
 * Response for post creation, holding the new content id.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.content.beans;

public class CreateBean
{
    private long contentId;

    public long getContentId()
    {
        return contentId;
    }
}

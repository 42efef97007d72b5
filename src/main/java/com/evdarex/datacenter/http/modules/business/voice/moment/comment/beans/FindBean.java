/*
 * Response for comment find: an array of comment details, which may be null.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans;

public class FindBean
{
    private DetailBean[] comments;

    public DetailBean[] getComments()
    {
        return comments;
    }
}

/*
 * Response for comment list: one page of comment details as an array.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans;

public class ListBean
{
    private DetailBean[] comments;

    public DetailBean[] getComments()
    {
        return comments;
    }
}

/*
 * Holds recommended contents as a DetailBean array; the getter returns the array itself.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.content.beans;

public class RecommendBean
{
    private DetailBean[] contents;

    public DetailBean[] getContents()
    {
        return contents;
    }
}

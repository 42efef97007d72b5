/*
 * Result of upload, holding the long toneId read through getToneId.
 */
package com.evdarex.datacenter.http.modules.base.user.tone.bean;

public class UploadBean
{
    private long toneId;

    public long getToneId()
    {
        return toneId;
    }
}

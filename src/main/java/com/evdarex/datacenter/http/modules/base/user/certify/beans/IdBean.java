/*
 * Response of the id call, carrying the certifyId that verify sends.
 */
package com.evdarex.datacenter.http.modules.base.user.certify.beans;

public class IdBean
{
    private String certifyId;

    public String getCertifyId()
    {
        return certifyId;
    }
}

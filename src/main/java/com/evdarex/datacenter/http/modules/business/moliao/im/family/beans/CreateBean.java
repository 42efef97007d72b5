/*
 * Carries one id as a Long, which reads null rather than 0 when absent.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

public class CreateBean
{
    private Long id;

    public Long getId()
    {
        return id;
    }
}

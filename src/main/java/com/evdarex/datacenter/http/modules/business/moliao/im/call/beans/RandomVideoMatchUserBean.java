/*
 * Holds a boxed Long userId that may be null, so unboxing it needs a check.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

public class RandomVideoMatchUserBean
{
    private Long userId;

    public Long getUserId()
    {
        return userId;
    }
}

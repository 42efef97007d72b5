/*
 * Result of isTokenValid, carrying one boolean read through getValid.
 */
package com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans;

public class IsTokenValidBean
{
    private boolean valid;

    public boolean getValid()
    {
        return valid;
    }
}

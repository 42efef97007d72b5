/*
 * An empty type passed as the result class to buildOptional by resetPassword.
 */
package com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans;

public class ResetPasswordBean
{
}

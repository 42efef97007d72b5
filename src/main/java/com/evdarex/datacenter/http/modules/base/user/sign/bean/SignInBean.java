/*
 * An empty type passed as the result class to buildOptional by signIn.
 */
package com.evdarex.datacenter.http.modules.base.user.sign.bean;

public class SignInBean
{
}

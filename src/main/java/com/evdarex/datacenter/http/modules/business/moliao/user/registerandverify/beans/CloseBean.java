/*
 * Empty response type; it declares no fields and so holds nothing.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.registerandverify.beans;

public class CloseBean
{
}

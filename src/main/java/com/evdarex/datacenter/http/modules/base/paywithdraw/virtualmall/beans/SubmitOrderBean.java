/*
 * Field-less bean, so converting data into it keeps nothing.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

public class SubmitOrderBean
{
}

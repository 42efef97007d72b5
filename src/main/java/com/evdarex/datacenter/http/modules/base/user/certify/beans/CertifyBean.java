/*
 * Empty response type for certify; it declares no fields to read.
 */
package com.evdarex.datacenter.http.modules.base.user.certify.beans;

public class CertifyBean
{
}

/*
 * Empty result type for comment deletion; it declares no fields.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans;

public class DeleteBean
{
}

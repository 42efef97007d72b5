/*
 * A data type holding photos, an array of strings.
 */
package com.evdarex.datacenter.http.modules.base.user.photo.beans;

public class ListBean
{
    private String[] photos;
}

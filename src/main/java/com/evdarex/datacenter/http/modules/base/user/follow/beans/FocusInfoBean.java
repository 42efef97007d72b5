/*
 * Follow counts: int fansNum and focusNum, with no getters declared.
 */
package com.evdarex.datacenter.http.modules.base.user.follow.beans;

public class FocusInfoBean
{
    private int fansNum;
    private int focusNum;
}

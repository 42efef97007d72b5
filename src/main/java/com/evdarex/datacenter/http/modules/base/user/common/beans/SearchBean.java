/*
 * Search response holding an array of TUser records.
 */
package com.evdarex.datacenter.http.modules.base.user.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class SearchBean
{
    private TUser[] users;
}

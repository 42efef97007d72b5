package com.evdarex.sliao.ui.message.square.util;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * The host tells a square user list page that a user was unpicked elsewhere.
 */
public interface SquareUserListItemCallBack {
    void removeUser(TUser user);
}

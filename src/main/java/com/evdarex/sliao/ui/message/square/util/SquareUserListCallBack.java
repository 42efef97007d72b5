package com.evdarex.sliao.ui.message.square.util;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * A square user list page tells its host about picks.
 */
public interface SquareUserListCallBack {
    void selectionUser(TUser user);

    void cancelSelectionUser(TUser user);
}

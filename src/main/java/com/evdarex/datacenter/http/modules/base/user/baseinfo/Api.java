/*
 * Fetches base info for a list of users. Before emitting, it turns each entry with code 0 into a
 * TUser and saves the batch through UserInfoProxy. What is emitted is the UsersInfoBean itself,
 * not the saved list.
 */
package com.evdarex.datacenter.http.modules.base.user.baseinfo;

import androidx.annotation.NonNull;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.beans.UsersInfoBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import io.reactivex.Single;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class Api
{
    @NonNull
    public static Single<UsersInfoBean> userInfo(List<Long> userIds)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);

        return HttpBuilder.newInstance()
                .url(PATH_USER_INFO)
                .params(params)
                .build(UsersInfoBean.class)
                .flatMap(bean -> {
                    // the users found are stored locally (which tells the memory cache); a store
                    // failure doesn't fail the request
                    List<TUser> users = new ArrayList<>();
                    for (UsersInfoBean.UserInfoBean user : bean.getUsers()) {
                        // Entries with a non-zero code are left out of the save but stay in the
                        // returned bean.
                        if (user.getCode() == 0) {
                            users.add(user.toUser());
                        }
                    }
                    // When no entry has code 0, the save is skipped and the bean is emitted at
                    // once.
                    if (users.isEmpty()) {
                        return Single.just(bean);
                    }
                    // The save's own result is discarded: map(b -> bean) only waits for the save
                    // to finish before emitting the response.
                    return UserInfoProxy.getInstance().addOrUpdateList(users)
                            .onErrorReturn(e -> true)
                            .map(b -> bean);
                });
    }

    private static final String PATH_USER_INFO = "/api/user/info/base";
}

/*
 * Builds the privilege configs request, which takes no parameters: a new HttpBuilder is given only
 * PATH_CONFIGS and built into a Single of ConfigsBean.
 */
package com.evdarex.datacenter.http.modules.base.user.privilege;

import androidx.annotation.NonNull;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.privilege.beans.ConfigsBean;
import io.reactivex.Single;

public final class Api
{
    @NonNull
    public static Single<ConfigsBean> configs()
    {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIGS)
                .build(ConfigsBean.class);
    }

    private static final String PATH_CONFIGS = "/api/user/privilege/configs";
}

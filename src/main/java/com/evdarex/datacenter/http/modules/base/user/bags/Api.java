/*
 * Queries item counts. The id list is sent under "itemIds" and the data is converted to
 * ItemsNumBean.
 */
package com.evdarex.datacenter.http.modules.base.user.bags;

import androidx.annotation.NonNull;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.bags.beans.ItemsNumBean;
import io.reactivex.Single;
import java.util.HashMap;
import java.util.List;

public final class Api
{
    @NonNull
    public static Single<ItemsNumBean> getItemsNum(List<Long> itemIds)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("itemIds", itemIds);

        return HttpBuilder.newInstance()
                .url(PATH_GET_ITEMS_NUM)
                .params(params)
                .build(ItemsNumBean.class);
    }

    /**
     * Begins with a slash, so Retrofit resolves it from the host root of the base URL.
     */
    private static final String PATH_GET_ITEMS_NUM = "/api/user/bags/items_num";
}

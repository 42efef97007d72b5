/*
 * Both methods filter the worn dresses the same way, keeping entries that have a dress and an end
 * time of 0 or still in the future. resolveBubble takes the first entry that passes.
 */
package com.evdarex.datacenter.utils;

import androidx.annotation.Nullable;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.beans.UserDressInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the dresses a room message shows from the sender's worn dresses; expired ones are skipped.
 */
public class DressUtil {

    @Nullable
    public static ConfigBean.DressBean resolveBubble(@Nullable List<UserDressInfoBean> dresses) {
        List<ConfigBean.DressBean> worn = resolveTailLights(dresses);
        // Null when nothing passes the filter, which includes a null or empty list.
        return worn.isEmpty() ? null : worn.get(0);
    }

    public static List<ConfigBean.DressBean> resolveTailLights(@Nullable List<UserDressInfoBean> dresses) {
        List<ConfigBean.DressBean> result = new ArrayList<>();
        if (dresses != null) {
            long now = System.currentTimeMillis();
            for (UserDressInfoBean dress : dresses) {
                // With now at 1000, end times of 0 and 1500 are kept, while 900 and 1000 are
                // dropped, because the check is strictly greater.
                if (dress.getDress() != null && (dress.getEndTime() == 0 || dress.getEndTime() > now)) {
                    result.add(dress.getDress());
                }
            }
        }
        return result;
    }
}

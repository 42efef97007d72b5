/*
 * Turns raw profile data into display beans: dictionary ids are matched against the locally cached
 * dictionary list to fill a fixed set of typed attributes, and tag names are paired with colours
 * looked up from the same repository.
 */
package com.evdarex.datacenter.utils;

import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean.DicBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.UserAttributesInfoBean;
import com.evdarex.datacenter.repository.beans.UserTagBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserExtendInfoUtil {
    public static UserAttributesInfoBean resolveUserAttributes(long[] dicIds) {
        DicsBean dics = MoLiaoRepository.getInstance().getDicsFromLocal();
        // With no cached dictionary the caller gets null instead of an empty bean.
        if (dics == null) {
            return null;
        }
        Map<Long, DicBean> dicIdToDicMap = new HashMap<>(dics.getDics().length);
        for (DicBean dic : dics.getDics()) {
            dicIdToDicMap.put(dic.getId(), dic);
        }
        Map<Integer, DicBean> dicTypeToDicMap = new HashMap<>();
        // Ids absent from the dictionary are skipped, and when two ids share a type the later one
        // in the array wins.
        for (long dicId: dicIds) {
            DicBean dic = dicIdToDicMap.get(dicId);
            if (dic != null) {
                dicTypeToDicMap.put(dic.getType(), dic);
            }
        }

        UserAttributesInfoBean userAttributesInfo = new UserAttributesInfoBean();
        // Dictionary type numbers 1 to 15 each feed one attribute; a type with no matching id
        // leaves that attribute null, and types outside this range are ignored.
        userAttributesInfo.setHeight(dicTypeToDicMap.get(1));
        userAttributesInfo.setWeight(dicTypeToDicMap.get(2));
        userAttributesInfo.setBody(dicTypeToDicMap.get(3));
        userAttributesInfo.setCharm(dicTypeToDicMap.get(4));
        userAttributesInfo.setIncome(dicTypeToDicMap.get(5));
        userAttributesInfo.setEducation(dicTypeToDicMap.get(6));
        userAttributesInfo.setLove(dicTypeToDicMap.get(7));
        userAttributesInfo.setLive(dicTypeToDicMap.get(8));
        userAttributesInfo.setCohabitation(dicTypeToDicMap.get(9));
        userAttributesInfo.setAppointment(dicTypeToDicMap.get(10));
        userAttributesInfo.setHouse(dicTypeToDicMap.get(11));
        userAttributesInfo.setCar(dicTypeToDicMap.get(12));
        userAttributesInfo.setDrink(dicTypeToDicMap.get(13));
        userAttributesInfo.setSmoke(dicTypeToDicMap.get(14));
        userAttributesInfo.setHeartbeat(dicTypeToDicMap.get(15));
        return userAttributesInfo;
    }

    public static List<UserTagBean> resolveUserTags(List<String> tags) {
        // Keeps the input order, one bean per tag including duplicates, with each colour looked up
        // by the tag name.
        List<UserTagBean> result = new ArrayList<>(tags.size());
        for (String tag : tags) {
            UserTagBean userTag = new UserTagBean();
            userTag.setName(tag);
            userTag.setColor(MoLiaoRepository.getInstance().getUserTagColor(tag));
            result.add(userTag);
        }
        return result;
    }
}

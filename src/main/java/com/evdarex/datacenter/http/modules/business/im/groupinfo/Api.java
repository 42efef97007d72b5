/*
 * Request builders for group operations: detail, dismiss, exit, listing, batch infos, modify and
 * batch simple infos. Each method puts its arguments into a new final HashMap, points a fresh
 * HttpBuilder at one path constant and builds a Single. Read calls use build and return beans with
 * content, while dismiss, exit and modify use buildOptional over empty beans. groups takes no
 * arguments and returns lists of Long ids, the same type that infos and simpleInfos accept as
 * groupIds.
 */
package com.evdarex.datacenter.http.modules.business.im.groupinfo;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.DismissBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.ExitBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.GroupsBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.InfosBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.ModifyBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.SimpleInfosBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public class Api
{
    private static final String PATH_DETAIL = "/api/group/detail";
    private static final String PATH_DISMISS = "/api/group/dismiss";
    private static final String PATH_EXIT = "/api/group/exit";
    private static final String PATH_GROUPS = "/api/group/groups";
    private static final String PATH_INFOS = "/api/group/infos";
    private static final String PATH_MODIFY = "/api/group/modify";
    private static final String PATH_SIMPLE_INFOS = "/api/group/simple_infos";

    /**
     * groupId is a primitive long, so it is always put in the map with a value, unlike the boxed
     * options of modify.
     */
    public static Single<DetailBean> detail(long groupId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_DETAIL)
                .params(params)
                .build(DetailBean.class);
    }

    public static Single<Optional<DismissBean>> dismiss(long groupId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_DISMISS)
                .params(params)
                .buildOptional(DismissBean.class);
    }

    public static Single<Optional<ExitBean>> exit(long groupId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_EXIT)
                .params(params)
                .buildOptional(ExitBean.class);
    }

    public static Single<GroupsBean> groups()
    {
        return HttpBuilder.newInstance()
                .url(PATH_GROUPS)
                .build(GroupsBean.class);
    }

    /**
     * The list is stored under groupIds as one value, not split into separate entries; how it is
     * encoded is left to HttpBuilder.
     */
    public static Single<InfosBean> infos(List<Long> groupIds)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("groupIds", groupIds);
        return HttpBuilder.newInstance()
                .url(PATH_INFOS)
                .params(params)
                .build(InfosBean.class);
    }

    /**
     * Every option is put into the map even when it is null. The three Boolean flags are boxed and
     * the strings may be null, so HashMap holds a null value for each option the caller leaves
     * out. The put order differs from the parameter order, which has no effect because HashMap
     * keeps no order.
     */
    public static Single<Optional<ModifyBean>> modify(long groupId, String groupName, String groupPic, String groupNotice, Boolean quietAll, Boolean privilegeOpen, Boolean privateMode, String desc)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("groupName", groupName);
        params.put("groupPic", groupPic);
        params.put("desc", desc);
        params.put("privateMode", privateMode);
        params.put("privilegeOpen", privilegeOpen);
        params.put("quietAll", quietAll);
        params.put("groupNotice", groupNotice);
        return HttpBuilder.newInstance()
                .url(PATH_MODIFY)
                .params(params)
                .buildOptional(ModifyBean.class);
    }

    /**
     * Same input as infos, but aimed at PATH_SIMPLE_INFOS and typed as SimpleInfosBean.
     */
    public static Single<SimpleInfosBean> simpleInfos(List<Long> groupIds)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("groupIds", groupIds);
        return HttpBuilder.newInstance()
                .url(PATH_SIMPLE_INFOS)
                .params(params)
                .build(SimpleInfosBean.class);
    }
}

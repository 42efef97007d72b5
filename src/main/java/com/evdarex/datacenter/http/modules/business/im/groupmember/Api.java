/*
 * Wraps five group-membership endpoints as static methods that each build a parameter map, pass it
 * with a fixed path to a fresh HttpBuilder, and return an RxJava Single of the mapped response
 * bean. The class holds only constant paths, so calls share no state and may be issued in any
 * order. Adding, deleting and setting managers go through buildOptional and yield Optional-wrapped
 * beans, while the two list calls use build and yield the bean directly.
 */
package com.evdarex.datacenter.http.modules.business.im.groupmember;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.AddMembersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.DeleteMembersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.ManagersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.MembersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.SetManagersBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public class Api
{
    /**
     * Relative paths, one per endpoint; each is passed to url() of a new builder and used by
     * exactly one method below.
     */
    private static final String PATH_ADD_MEMBERS = "/api/group/member/add";
    private static final String PATH_DELETE_MEMBERS = "/api/group/member/delete";
    private static final String PATH_MANAGERS = "/api/group/member/managers";
    private static final String PATH_MEMBERS = "/api/group/member/list";
    private static final String PATH_SET_MANAGERS = "/api/group/member/set_managers";

    /**
     * Sends groupId and the userIds list under those exact keys; the list goes into the map as
     * given, so a null or empty list reaches the builder unchanged.
     */
    public static Single<Optional<AddMembersBean>> addMembers(long groupId, List<Long> userIds)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_ADD_MEMBERS)
                .params(params)
                .buildOptional(AddMembersBean.class);
    }

    /**
     * Same two keys as addMembers, sent to the delete path and wrapped in Optional the same way.
     */
    public static Single<Optional<DeleteMembersBean>> deleteMembers(long groupId, List<Long> userIds)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE_MEMBERS)
                .params(params)
                .buildOptional(DeleteMembersBean.class);
    }

    /**
     * Only groupId is sent, and the result comes through build rather than buildOptional, so
     * subscribers receive the bean without an Optional wrapper.
     */
    public static Single<ManagersBean> managers(long groupId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_MANAGERS)
                .params(params)
                .build(ManagersBean.class);
    }

    public static Single<MembersBean> members(long groupId)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_MEMBERS)
                .params(params)
                .build(MembersBean.class);
    }

    /**
     * Same keys as addMembers plus the int type, which is forwarded without any range check.
     */
    public static Single<Optional<SetManagersBean>> setManagers(long groupId, int type, List<Long> userIds)
    {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("type", type);
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_SET_MANAGERS)
                .params(params)
                .buildOptional(SetManagersBean.class);
    }
}

/*
 * Covers the IM group calls of IMRepository and GroupInfoRepository, plus world-channel gifts of
 * MoLiaoRepository, against a stub server started once for the class. The group helper creates a
 * group in StubServer.STORE with an owner, then adds members through the API as that owner. Tests
 * call the repositories as the logged-in user. They compare the results with the store, with the
 * IM member list kept by V2TIMHub and with error messages taken from failed Singles.
 */
package com.evdarex.datacenter.repository;

import static com.evdarex.sliao.Screens.await;
import static com.evdarex.sliao.ui.message.family.FamilyScreensTest.api;
import static com.evdarex.sliao.ui.message.family.FamilyScreensTest.get;
import static com.evdarex.sliao.ui.message.family.FamilyScreensTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.MessageHistoryBean;
import com.evdarex.datacenter.proxy.GroupInfoProxy;
import com.evdarex.datacenter.repository.beans.GroupDetailBean;
import com.evdarex.datacenter.repository.beans.GroupInfoBean;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMHub;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** D16: the IM group calls no screen here makes, through IMRepository and GroupInfoRepository. */
@RunWith(RobolectricTestRunner.class)
public class IMGroupRepositoryTest {
    private final IMRepository im = IMRepository.getInstance();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static long id(JsonObject u) {
        return u.get("userId").getAsLong();
    }

    /** A group the operator set up for the owner, the members added from the owner's device. */
    private static long group(JsonObject owner, JsonObject... members) throws Exception {
        // The group is made directly in the store, owned by owner and named from the owner's id.
        long g = StubServer.STORE.newGroup(id(owner), "群" + id(owner)).get("groupId").getAsLong();
        List<Long> ids = new ArrayList<>();
        for (JsonObject m : members) ids.add(id(m));
        // Members are added as the owner, in the order given.
        api(owner, "/api/group/member/add", StubServer.GSON.toJsonTree(Map.of("groupId", g, "userIds", ids)).getAsJsonObject());
        return g;
    }

    private static List<Long> ids(List<TUser> users) {
        List<Long> ids = new ArrayList<>();
        for (TUser u : users) ids.add(u.getUserId());
        return ids;
    }

    /**
     * Returns the message of the Single's error; a successful Single fails the instanceof check.
     */
    private static String error(io.reactivex.Single<?> single) {
        AtomicReference<Object> got = new AtomicReference<>();
        single.subscribe(got::set, got::set);
        await(() -> got.get() != null);
        assertTrue(String.valueOf(got.get()), got.get() instanceof Throwable);
        return ((Throwable) got.get()).getMessage();
    }

    @Test
    public void d16_groupListAndDetail() throws Exception {
        JsonObject self = login(1);
        JsonObject other = StubServer.STORE.newUser(null, null);
        long mine = group(self);
        long theirs = group(other, self);
        long stranger = group(other);
        List<GroupInfoBean> list = get(im.getSelfGroupList());
        // Only mine and theirs are listed: self owns the first and is a member of the second,
        // while stranger has only its owner.
        assertEquals(2, list.size());
        // getMine is true for the group self owns and false for the one self only joined.
        for (GroupInfoBean g : list) assertEquals(g.getId() == mine, g.getMine());
        assertFalse(get(im.isInGroup(stranger)));
        GroupDetailBean detail = get(im.getGroupDetail(theirs));
        assertEquals(id(other), detail.getOwner().getUserId());
        // The owner comes first, then members in the order added.
        assertEquals(Arrays.asList(id(other), id(self)), ids(detail.getMembers()));
        // A group's detail also carries a packet with a gift name.
        assertNotNull(detail.getPacket().getGiftName());
    }

    @Test
    public void d16_membersAndManagers() throws Exception {
        JsonObject self = login(0);
        JsonObject a = StubServer.STORE.newUser(null, null);
        JsonObject b = StubServer.STORE.newUser(null, null);
        long g = group(self);
        get(im.addGroupMembers(g, Arrays.asList(id(a), id(b))));
        assertEquals(Arrays.asList(id(self), id(a), id(b)), ids(get(im.getGroupMembers(g))));
        get(im.setGroupManagers(g, 1, Arrays.asList(id(a))));
        assertEquals(Arrays.asList(id(a)), ids(get(im.getGroupManagers(g))));
        get(im.setGroupManagers(g, 0, Arrays.asList(id(a))));
        assertTrue(get(im.getGroupManagers(g)).isEmpty());
        get(im.deleteGroupMembers(g, Arrays.asList(id(b))));
        assertEquals(Arrays.asList(id(self), id(a)), ids(get(im.getGroupMembers(g))));
        // The IM side's member list follows the same change, holding user ids as strings.
        assertEquals(Arrays.asList(id(self) + "", id(a) + ""), V2TIMHub.members(String.valueOf(g)));
    }

    // The changes reach the server's detail as sent; the local cache holds what was stored in it.
    @Test
    public void d16_modifyAndGroupInfos() throws Exception {
        JsonObject self = login(1);
        long g = group(self);
        long h = group(self);
        get(im.modifyGroupInfo(g, "新名", null, true, false, false, "介绍"));
        DetailBean detail = get(GroupInfoRepository.getInstance().getGroupDetailByGroupId(g));
        assertEquals("新名", detail.getGroupName());
        assertEquals(Arrays.asList(1, 0, 0, "介绍"), Arrays.asList(detail.getQuietAll(), detail.getPrivilegeOpen(), detail.getPrivateMode(), detail.getDesc()));
        assertNull(detail.getGroupNotice());

        GroupInfoRepository repo = GroupInfoRepository.getInstance();
        // The local cache holds nothing for g yet, so the local-only read fails.
        error(repo.getGroupInfosFromLocal(Arrays.asList(g)));
        get(GroupInfoProxy.getInstance().addOrUpdateList(get(repo.getGroupInfosFromServer(Arrays.asList(g)))));
        // Once the server result is stored through GroupInfoProxy, the local read returns the new
        // name.
        assertEquals("新名", get(repo.getGroupInfosFromLocal(Arrays.asList(g))).get(0).getName());
        // Only g is cached; h still comes back, and the results keep the order of the requested
        // ids.
        List<TIMGroup> both = get(repo.getGroupInfosPreferLocal(Arrays.asList(g, h)));
        assertEquals(Arrays.asList(g, h), Arrays.asList(both.get(0).getGroupId(), both.get(1).getGroupId()));
        // A group that doesn't exist fails the strict call and is null in the nullable ones.
        error(repo.getGroupInfosFromServer(Arrays.asList(g, 1L)));
        // Results keep the requested positions, so the missing group leaves a null at index 1
        // instead of shortening the list.
        assertNull(get(repo.getGroupInfosNullableFromServer(Arrays.asList(g, 1L))).get(1));
        List<TIMGroup> nullable = get(repo.getGroupInfosNullablePreferLocal(Arrays.asList(g, 1L)));
        assertEquals("新名", nullable.get(0).getName());
        assertNull(nullable.get(1));
    }

    @Test
    public void d16_exitAndDismiss() throws Exception {
        JsonObject self = login(0);
        JsonObject other = StubServer.STORE.newUser(null, null);
        long theirs = group(other, self);
        long mine = group(self, other);
        get(im.exitGroup(theirs));
        // Exiting removes self from the server's membership and from the IM member list.
        assertFalse(get(im.isInGroup(theirs)));
        assertFalse(V2TIMHub.members(String.valueOf(theirs)).contains(id(self) + ""));
        // A second exit fails because self is no longer a member.
        assertEquals("你不在该群中", error(im.exitGroup(theirs)));
        // The owner cannot exit its own group and is told to dismiss it instead.
        assertEquals("群主不能退出群，请解散群", error(im.exitGroup(mine)));
        get(im.dismissGroup(mine));
        assertFalse(get(im.isInGroup(mine)));
        // Dismissal empties the IM member list, and later detail reads fail because the group is
        // gone.
        assertTrue(V2TIMHub.members(String.valueOf(mine)).isEmpty());
        assertEquals("群组不存在", error(im.getGroupDetail(mine)));
    }

    // D16 world channel: a gift to a user there is paid from the balance, reaches the user and shows in the channel's messages
    @Test
    public void d16_worldChannelGiftAndMessages() throws Exception {
        JsonObject self = login(1);
        synchronized (StubServer.STORE) {
            StubServer.STORE.map(self, "coins").addProperty("1", 100);
        }
        JsonObject other = StubServer.STORE.newUser(null, null);
        get(MoLiaoRepository.getInstance().sendWorldGift(java.util.Collections.singletonList(id(other)), 2, 1));
        // One gift 2 took 100 down to 1, so it costs 99; the second send below, with 1 left, fails
        // for lack of balance.
        assertEquals(1, StubServer.STORE.map(self, "coins").get("1").getAsLong());
        assertEquals(1, StubServer.STORE.map(other, "gifts").get("2").getAsLong());
        // The newest world message, at index 0, is this gift from self with gift id 2.
        MessageHistoryBean.MessageBean message = get(MoLiaoRepository.getInstance().loadWorldMessages(null, 20)).getMessages().get(0);
        assertEquals(Arrays.asList(id(self), 2L), Arrays.asList(message.getUser().getUserId(), message.getGiftId()));
        assertTrue(error(MoLiaoRepository.getInstance().sendWorldGift(java.util.Collections.singletonList(id(other)), 2, 1)).contains("余额不足"));
    }
}

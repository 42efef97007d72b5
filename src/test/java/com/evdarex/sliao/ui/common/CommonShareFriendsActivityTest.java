/*
 * Tests the room-sharing friend picker against the stub server. It logs in user 1, makes that user
 * follow two new users, and opens the picker for room 88. It then checks that pressing share with
 * no one chosen only shows a hint toast. Choosing one row and sharing again finishes the screen.
 * The private helper reads each friend's newest one-to-one IM message to prove that only the
 * chosen friend got the invitation.
 */
package com.evdarex.sliao.ui.common;

import static com.evdarex.sliao.Screens.await;
import static com.evdarex.sliao.Screens.awaitToast;
import static com.evdarex.sliao.Screens.click;
import static com.evdarex.sliao.Screens.start;
import static com.evdarex.sliao.ui.message.family.FamilyScreensTest.api;
import static com.evdarex.sliao.ui.message.family.FamilyScreensTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.common.model.ShareRoomBean;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommonShareFriendsActivityTest {

    /**
     * Runs once for the class, before any test, so every API and IM call in the test has a server
     * to reach.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    // C23: sharing needs a chosen friend; the room invitation then goes to the chosen friend only
    @Test
    public void c23_shareRoomToChosenFriends() throws Exception {
        JsonObject self = login(1);
        JsonObject a = StubServer.STORE.newUser(null, null);
        JsonObject b = StubServer.STORE.newUser(null, null);
        // Follows both new users through the app's own follow call, so the picker has exactly two
        // rows to wait for.
        for (JsonObject f : new JsonObject[]{a, b}) {
            JsonObject follow = new JsonObject();
            follow.add("userId", f.get("userId"));
            follow.addProperty("isFollow", 0);
            api(self, "/api/user/follow/focus", follow);
        }
        ShareRoomBean room = new ShareRoomBean();
        room.setRoomId(88);
        room.setRoomName("夜聊");
        CommonShareFriendsActivity share = start(CommonShareFriendsActivity.class,
                new Intent().putExtras(CommonShareFriendsActivity.createBundle(1, room)));
        RecyclerView rv = share.findViewById(R.id.rv_people);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        // The adapter fills asynchronously; sharing before both rows exist would pick from an
        // incomplete list.
        await(() -> adapter.getData().size() == 2);
        // The first press comes before any row is selected, and the expected result is only the
        // share-people hint toast.
        click(share, R.id.tv_my_party);
        awaitToast(share.getString(R.string.app_common_share_people));
        // The test does not fix the row order, so it finds user a's row: if row 0 holds a's id it
        // uses 0, otherwise 1.
        int row = ((TUser) adapter.getData().get(0)).getUserId() == a.get("userId").getAsLong() ? 0 : 1;
        click(com.evdarex.sliao.ui.message.family.FamilyScreensTest.row(rv, row).findViewById(R.id.ll_select));
        click(share, R.id.tv_my_party);
        awaitToast("分享成功");
        assertTrue(share.isFinishing());
        // The invitation text carries the room name and id 88 set on the bean above.
        assertEquals("邀请你进入房间「夜聊」(ID:88)", last(a.get("userId").getAsString()));
        // User b was never selected, so no message with b exists and the helper returns null.
        assertEquals(null, last(b.get("userId").getAsString()));
    }

    /**
     * Asks the IM message manager for the single newest C2C message with the user. The reference
     * is read straight after the call, so a result counts only if the callback has already run. An
     * error, a missing list or an empty list all give null; otherwise it returns that message's
     * text element.
     */
    private static String last(String userId) {
        AtomicReference<List<V2TIMMessage>> got = new AtomicReference<>();
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(userId, 1, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            public void onSuccess(List<V2TIMMessage> list) {
                got.set(list);
            }

            public void onError(int code, String desc) {
            }
        });
        return got.get() == null || got.get().isEmpty() ? null : got.get().get(0).getTextElem().getText();
    }
}

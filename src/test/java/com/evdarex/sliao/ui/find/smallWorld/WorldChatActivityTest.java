/*
 * Tests the world chat room through the stub IM hub. The first test puts another user's message in
 * the room and opens the screen until it lists a message. It then sends a line and checks it is
 * the room's last text, and that the title bar's right control opens the web screen. The second
 * test removes the user from the room group, enters through the repository and checks membership
 * by a message.
 */
package com.evdarex.sliao.ui.find.smallWorld;

import static com.evdarex.sliao.Screens.await;
import static com.evdarex.sliao.Screens.click;
import static com.evdarex.sliao.Screens.next;
import static com.evdarex.sliao.Screens.start;
import static com.evdarex.sliao.ui.message.family.FamilyScreensTest.lastText;
import static com.evdarex.sliao.ui.message.family.FamilyScreensTest.login;
import static com.evdarex.sliao.ui.message.family.FamilyScreensTest.send;
import static com.evdarex.sliao.ui.message.family.FamilyScreensTest.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMHub;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WorldChatActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    // C29: the world room shows what others said in it, what is sent reaches the world group, and its rules open
    @Test
    public void c29_worldChat() {
        JsonObject self = login(0);
        // The world room id comes from the config cached at login.
        String room = MoLiaoRepository.getInstance().getConfigFromLocal().getWorldChatRoom();
        JsonObject other = StubServer.STORE.newUser(null, null);
        // Puts a message from a new user into the room group before the screen opens, so the
        // screen has something to load.
        V2TIMHub.send(V2TIMManager.getMessageManager().createTextMessage("世界你好"), other.get("userId").getAsString(), null, room, false);
        WorldChatActivity world = start(WorldChatActivity.class, new Intent().putExtras(WorldChatActivity.createBundle(room)));
        ChatLayout chat = world.findViewById(R.id.cl_chat);
        // The chat list fills asynchronously; sending before it loads could race the history.
        await(() -> chat.getMessageLayout().getAdapter().getItemCount() > 0);
        // The text includes self's id so it cannot match a message from another test.
        send(chat, "我来了" + self.get("userId").getAsString());
        assertEquals("我来了" + self.get("userId").getAsString(), lastText(room));
        // The click goes to the parent of the right title, the view that handles taps in this
        // title bar.
        click((android.view.View) chat.getTitleBar().getRightTitle().getParent());
        assertEquals(com.evdarex.sliao.ui.common.web.WebActivity.class.getName(), next(world).getComponent().getClassName());
    }

    // D16: entering the world channel through the server makes the user a member of the world IM group
    @Test
    public void d16_enterWorldChannel() {
        JsonObject self = login(1);
        String room = MoLiaoRepository.getInstance().getConfigFromLocal().getWorldChatRoom();
        // Leaving the group first means membership afterwards can only come from the enter call.
        V2TIMHub.quitGroup(room, self.get("userId").getAsString());
        get(MoLiaoRepository.getInstance().enterWorldChat());
        assertTrue(V2TIMHub.members(room).contains(self.get("userId").getAsString()));
        // A message from a new user to the room, read back as its last text, shows the room is
        // reachable after entering.
        V2TIMHub.send(V2TIMManager.getMessageManager().createTextMessage("欢迎" + self.get("userId").getAsString()),
                StubServer.STORE.newUser(null, null).get("userId").getAsString(), null, room, false);
        assertEquals("欢迎" + self.get("userId").getAsString(), lastText(room));
    }
}

package com.evdarex.sliao.ui.find.smallWorld;

import static com.evdarex.sliao.ui.message.family.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.common.web.WebActivity;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMHub;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WorldChatActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    // C29 + D16: the user enters the world channel, sends, and the message is in the world group; "规范" opens the rules page
    @Test
    public void c29_worldChat() {
        JsonObject other = user("世界旁观者", 0);
        post(other, "/api/world_channel/join", "{}");
        JsonObject self = login(user("世界发言人", 1));
        boolean[] joined = {false};
        MoLiaoRepository.getInstance().enterWorldChat().subscribe(o -> joined[0] = true);
        await(() -> joined[0]);
        String group = MoLiaoRepository.getInstance().getConfigFromLocal().getWorldChatRoom();
        assertTrue(V2TIMHub.members(group).contains(self.get("userId").getAsString()));

        WorldChatActivity chat = start(WorldChatActivity.class, new Intent().putExtras(WorldChatActivity.createBundle(group)));
        ChatLayout layout = chat.findViewById(R.id.cl_chat);
        first(layout, EditText.class).setText("你好世界");
        click(find(layout, chat.getString(R.string.tuikit_send)));
        awaitText(chat, "你好世界");
        List<V2TIMMessage> history = new ArrayList<>();
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(group, 20, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            public void onSuccess(List<V2TIMMessage> messages) {
                history.addAll(messages);
            }

            public void onError(int code, String desc) {
            }
        });
        assertEquals("你好世界", history.get(0).getTextElem().getText());

        click(layout.getTitleBar().getRightTitle());
        Intent web = next();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("小世界规范", start(WebActivity.class, web).<android.widget.TextView>findViewById(R.id.tv_title).getText().toString());
    }
}

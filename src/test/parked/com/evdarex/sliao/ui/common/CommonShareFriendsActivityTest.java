package com.evdarex.sliao.ui.common;

import static com.evdarex.sliao.ui.message.family.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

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

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommonShareFriendsActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    // C23: sharing needs a chosen friend; the room goes to the chosen followed friend as a chat message
    @Test
    public void c23_shareRoomToFriends() {
        JsonObject friend = user("好友甲", 0);
        JsonObject self = user("分享者", 1);
        StubServer.STORE.list(self, "focuses").add(friend.get("userId"));
        login(self);
        ShareRoomBean room = new ShareRoomBean();
        room.setRoomId(321);
        room.setRoomName("夜聊房");
        CommonShareFriendsActivity act = start(CommonShareFriendsActivity.class, new Intent().putExtras(CommonShareFriendsActivity.createBundle(1, room)));
        View row = (View) awaitText(act, "好友甲").getParent().getParent();
        click(act.findViewById(R.id.tv_my_party));
        awaitToast(act.getString(R.string.app_common_share_people));
        click(row.findViewById(R.id.ll_select));
        assertTrue(row.findViewById(R.id.iv_select).isSelected());
        click(act.findViewById(R.id.tv_my_party));
        awaitToast("分享成功");
        List<V2TIMMessage> sent = new ArrayList<>();
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(friend.get("userId").getAsString(), 20, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            public void onSuccess(List<V2TIMMessage> messages) {
                sent.addAll(messages);
            }

            public void onError(int code, String desc) {
            }
        });
        assertEquals("邀请你进入房间「夜聊房」(ID:321)", sent.get(0).getTextElem().getText());
        assertTrue(act.isFinishing());
    }
}

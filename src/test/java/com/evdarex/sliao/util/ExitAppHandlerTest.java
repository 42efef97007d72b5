package com.evdarex.sliao.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoConversation;
import com.evdarex.sliao.R;
import com.evdarex.sliao.Screens;
import com.evdarex.sliao.ui.main.ExitFirstRechargeDialog;
import com.evdarex.sliao.ui.main.ExitUserDialog;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.room.RoomSingleChatActivity;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMHub;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExitAppHandlerTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** The last user logs out first, which drops their chats and ends a refresh of them under way; then a new user logs in. */
    private static JsonObject login(int gender) {
        Screens.resetBuses();
        Object[] out = {null};
        VerifyRepository.getInstance().logout().subscribe(b -> out[0] = b, e -> out[0] = e);
        Screens.await(() -> out[0] != null);
        return Screens.login(gender);
    }

    /** The exit dialog of the type on screen (the main screen's own dialogs may open above it). */
    private static Dialog showing(Class<? extends Dialog> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) return d;
        }
        return null;
    }

    // C11: Back on the main screen holds a man with no diamonds, no unread chats and no recharge yet with the first-recharge dialog
    @Test
    public void c11_backOnTheMainScreenOffersTheFirstRecharge() {
        login(1);
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        main.onBackPressed();
        Screens.await(() -> showing(ExitFirstRechargeDialog.class) != null);
        assertTrue(!main.isFinishing());
    }

    // C11: Back with a woman's unread message offers her chat, which opens titled with her name
    @Test
    public void c11_backOffersTheUnreadChatTitledWithTheName() {
        String self = login(1).get("userId").getAsString();
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        Screens.await(() -> self.equals(V2TIMHub.getLoginUser()));
        // The chat kit starts once the privacy terms are agreed to, as on the start screen.
        if (TUIKit.getAppContext() == null) CommonRepository.getInstance().agreePrivacy();
        JsonObject woman = StubServer.STORE.newUser("phone", "13911110011");
        synchronized (StubServer.STORE) {
            woman.addProperty("gender", 0);
            woman.addProperty("nickName", "星河");
        }
        V2TIMHub.send(V2TIMManager.getMessageManager().createTextMessage("在吗"), woman.get("userId").getAsString(), self, null, false);
        Screens.await(() -> {
            for (MoLiaoConversation c : MoLiaoRepository.getInstance().getConversations()) {
                if (c.getUnreadNum() > 0 && c.getC2c() != null && c.getC2c().getUser() != null) return true;
            }
            return false;
        });
        main.onBackPressed();
        Screens.await(() -> showing(ExitUserDialog.class) != null);
        Screens.click(showing(ExitUserDialog.class).findViewById(R.id.btn_confirm));
        RoomSingleChatActivity chat = Screens.start(RoomSingleChatActivity.class, Screens.next(main));
        ChatLayout layout = chat.findViewById(R.id.cl_chat);
        assertEquals("星河", ((TextView) layout.getTitleBar().getMiddleGroup().getChildAt(0)).getText().toString());
    }
}

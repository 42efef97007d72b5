/*
 * Checks that a message sent in a paid private chat without the money for it is refused with the
 * recharge prompt, and that confirming the prompt leads to the recharge screen. The woman's chat
 * price is set through CallHelperTest.post, as her own app would set it. The chat is reached
 * through the router from a bare activity. The input field and the send button are then found by
 * type inside the chat layout, since the test does not look them up by id.
 */
package com.evdarex.sliao.util;

import static com.evdarex.sliao.Screens.await;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evdarex.sliao.R;
import com.evdarex.sliao.Screens;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.room.RoomSingleChatActivity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class IMMessageSendFailedHandlerTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * This is a depth-first search in tree order that returns the first view of the type. The view
     * itself counts if it matches. It gives null when the subtree holds none, so a missing input
     * or button fails the test with a NullPointerException at the caller.
     */
    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    // C31: a message to a paid chat without diamonds is refused; the chat asks to recharge, confirm opens recharge
    @Test
    public void c31_messageWithoutMoneyAsksToRecharge() throws Exception {
        Screens.login(1);
        JsonObject woman = StubServer.STORE.newUser("phone", "13977770001");
        synchronized (StubServer.STORE) {
            woman.addProperty("gender", 0);
        }
        // Her general chat price becomes 10, so a message to her costs diamonds.
        CallHelperTest.post(woman, "/api/chat/setting/general_price", "price=10");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RouterImpl.getInstance().toPrivateChat(host, woman.get("userId").getAsLong(), false);
        // Screens.next(host) is the intent the router started from the host, and it opens the chat
        // screen.
        RoomSingleChatActivity chat = Screens.start(RoomSingleChatActivity.class, Screens.next(host));

        View input = chat.findViewById(R.id.cl_chat);
        find(input, EditText.class).setText("你好");
        // This clicks the first Button in tree order under the chat layout, which the test takes
        // to be the send button.
        Screens.click(find(input, Button.class));
        String recharge = chat.getString(R.string.app_room_please_recharge);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(recharge, ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        Screens.click(dialog.findViewById(R.id.btn_confirm));
        Intent next = Screens.next(chat);
        // Only the target's class name is compared; the recharge screen itself is not started.
        assertEquals("cn.telrirex.moliaoplus.activity.Mb_RechargeDiamondActivity", next.getComponent().getClassName());
    }
}

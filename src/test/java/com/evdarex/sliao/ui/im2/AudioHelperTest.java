/*
 * Checks how a single chat renders two kinds of incoming custom IM messages: a greeting audio and
 * a pay notice. The test logs a user in, accepts the privacy consent and waits for the config
 * load. It then adds a second user to the StubServer store and opens RoomSingleChatActivity
 * through the router from a bare host activity. receive() injects each message through
 * V2TIMHub.send as if that user had sent it. view() then searches the chat list's view tree until
 * the expected cell appears.
 */
package com.evdarex.sliao.ui.im2;

import static com.evdarex.sliao.Screens.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.Screens;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.room.RoomSingleChatActivity;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMHub;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AudioHelperTest {

    /**
     * The server is started once for the class, before any test, so login, config and file lookups
     * have something to answer them.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Walks the tree depth-first in pre-order and adds every view whose id matches, the root
     * included; matches nested inside other matches are collected as well.
     */
    static void views(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /**
     * Returns the first match in pre-order, which is the outermost or earliest cell, or null when
     * nothing matches yet; the await loops rely on that null to keep polling.
     */
    static View view(View root, int id) {
        List<View> out = new ArrayList<>();
        views(root, id, out);
        return out.isEmpty() ? null : out.get(0);
    }

    /**
     * The JSON is encoded as UTF-8 bytes into a custom message and sent with the two users' userId
     * strings as sender and receiver, so the chat sees it as arriving from the other user.
     */
    static void receive(JsonObject from, JsonObject self, String json) {
        V2TIMHub.send(V2TIMManager.getMessageManager().createCustomMessage(json.getBytes(StandardCharsets.UTF_8)),
                from.get("userId").getAsString(), self.get("userId").getAsString(), null, false);
    }

    // C30: a greeting audio from the other user shows its length and an unread mark until tapped; a pay notice shows its rich text
    @Test
    public void c30_chatShowsGreetingAudioAndPayNoticeCells() {
        // The argument goes straight to Screens.login, the same call FamilyScreensTest.login makes
        // with its gender value.
        JsonObject self = Screens.login(1);
        // the start screen's privacy consent, after which the app sets up the chat kit
        if (!CommonRepository.getInstance().isPrivacyAgreed()) CommonRepository.getInstance().agreePrivacy();
        // A one-element array lets the lambdas record the outcome; a success value or an error
        // both make it non-null, so the wait also ends when the config call fails.
        Object[] config = new Object[1];
        CommonRepository.getInstance().checkConfig().subscribe(ok -> config[0] = ok, e -> config[0] = e);
        await(() -> config[0] != null);
        // The gender is changed while holding the STORE monitor so the change does not interleave
        // with other code that locks the store.
        JsonObject woman = StubServer.STORE.newUser("phone", "13988880001");
        synchronized (StubServer.STORE) {
            woman.addProperty("gender", 0);
        }
        // Registers bytes under the exact path the audio message names, so a download of that url
        // finds content.
        StubServer.STORE.files.put("greet/hello.mp3", new byte[]{1, 2, 3});
        // The router needs an activity to start from; Screens.next(host) takes the intent it
        // fired, and that intent launches the chat screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RouterImpl.getInstance().toPrivateChat(host, woman.get("userId").getAsLong(), false);
        RoomSingleChatActivity chat = Screens.start(RoomSingleChatActivity.class, Screens.next(host));
        View list = chat.findViewById(R.id.cl_chat);

        // The duration is 2500 and the label must read 2'', so the cell shows whole seconds with
        // the fraction dropped: 2500 / 1000 = 2.
        receive(woman, self, "{\"type\":1000026,\"data\":{\"url\":\"greet/hello.mp3\",\"duration\":2500}}");
        await(() -> view(list, R.id.audio_time_tv) != null);
        assertEquals("2''", ((TextView) view(list, R.id.audio_time_tv)).getText().toString());
        // Climbs from the time label through its parents until one contains the unread mark, which
        // gives the view for this message; the loop depends on such an ancestor existing.
        View cell = (View) view(list, R.id.audio_time_tv).getParent();
        while (view(cell, R.id.audio_unread) == null) cell = (View) cell.getParent();
        View unread = view(cell, R.id.audio_unread);
        assertEquals(View.VISIBLE, unread.getVisibility());
        // Tapping the message content is what clears the unread mark.
        Screens.click(view(cell, R.id.msg_content_fl));
        assertEquals(View.GONE, unread.getVisibility());

        // The content is empty and the price is 10. The expected prefix formats 10.0 into the
        // pay-out string resource, and startsWith allows the rich text to carry more after it.
        receive(woman, self, "{\"type\":1000002,\"data\":{\"content\":\"\",\"price\":10}}");
        String price = String.format(chat.getString(R.string.app_im_custom_message_pay_out_price), 10.0);
        await(() -> view(list, R.id.title_one) != null);
        assertEquals(true, ((TextView) view(list, R.id.title_one)).getText().toString().startsWith(price));
    }
}

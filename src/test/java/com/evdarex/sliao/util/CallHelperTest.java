package com.evdarex.sliao.util;

import static com.evdarex.sliao.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evdarex.centralhub.services.resource.DyResources;
import com.evdarex.common.services.resource.DyResourceHelperImpl;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.Screens;
import com.evdarex.sliao.ui.call.view.CallVoiceRoomActivity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CallHelperTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** The voice engine's libraries on the resource server, downloaded as the call check asks. */
    public static void voiceReady() {
        for (String lib : DyResources.getInstance().getAgoraLibs()) StubServer.STORE.files.put(lib, new byte[]{1});
        for (String lib : DyResources.getInstance().getAgoraExtensionLibs()) StubServer.STORE.files.put(lib, new byte[]{1});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DyResourceHelperImpl.getInstance().checkVoiceCallReady();
        await(DyResourceHelperImpl.getInstance()::isAgoraLibsDownloaded);
    }

    /** What another user's app sends: a form (or JSON) post with that user's token. */
    public static String post(JsonObject user, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", form.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
        c.setRequestProperty("token", StubServer.STORE.login(user));
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    // C18: a voice call opens the call room waiting; the callee's agree joins the channel; hang-up leaves
    @Test
    public void c18_voiceCallWaitsForTheCalleeThenTalksUntilHangUp() throws Exception {
        Screens.login(1);
        JsonObject callee = StubServer.STORE.newUser("phone", "13911112222");
        synchronized (StubServer.STORE) {
            callee.addProperty("gender", 0);
        }
        voiceReady();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CallHelper.getInstance().callVoice(host, host, callee.get("userId").getAsLong(), false, null);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = Screens.next(host)) != null);
        assertEquals(CallVoiceRoomActivity.class.getName(), next[0].getComponent().getClassName());

        CallVoiceRoomActivity room = Screens.start(CallVoiceRoomActivity.class, next[0]);
        assertEquals(room.getString(R.string.app_call_room_waiting), ((TextView) room.findViewById(R.id.tv_tip)).getText().toString());
        assertEquals(callee.get("nickName").getAsString(), ((TextView) room.findViewById(R.id.tv_user_name)).getText().toString());

        long callId = MoLiaoCallRepository.getInstance().getDetail().getCallId();
        post(callee, "/api/chat/call/agree", "callId=" + callId);
        await(() -> MoLiaoCallVoiceRoomRepository.getInstance().getState() == MoLiaoCallVoiceRoomRepository.STATE_JOINED);

        Screens.click(room, R.id.tv_hang_up);
        await(room::isFinishing);
        assertEquals(MoLiaoCallVoiceRoomRepository.STATE_IDLE, MoLiaoCallVoiceRoomRepository.getInstance().getState());
    }

    // C18: hanging up while still calling cancels the call: the room closes and the callee can no longer agree
    @Test
    public void c18_hangUpWhileCallingCancelsTheCall() throws Exception {
        Screens.login(1);
        JsonObject callee = StubServer.STORE.newUser("phone", "13911113333");
        synchronized (StubServer.STORE) {
            callee.addProperty("gender", 0);
        }
        voiceReady();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CallHelper.getInstance().callVoice(host, host, callee.get("userId").getAsLong(), false, null);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = Screens.next(host)) != null);
        CallVoiceRoomActivity room = Screens.start(CallVoiceRoomActivity.class, next[0]);
        long callId = MoLiaoCallRepository.getInstance().getDetail().getCallId();

        Screens.click(room, R.id.tv_hang_up);
        await(room::isFinishing);
        assertEquals(MoLiaoCallRepository.STATE_IDLE, MoLiaoCallRepository.getInstance().getState());
        assertTrue(post(callee, "/api/chat/call/agree", "callId=" + callId).contains("\"code\":1"));
    }
}

package com.evdarex.sliao.util;

import static com.evdarex.sliao.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;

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
        JsonObject callee = callee("13911112222", 0);
        FragmentActivity host = callVoice(callee);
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
        JsonObject callee = callee("13911113333", 0);
        FragmentActivity host = callVoice(callee);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = Screens.next(host)) != null);
        CallVoiceRoomActivity room = Screens.start(CallVoiceRoomActivity.class, next[0]);
        long callId = MoLiaoCallRepository.getInstance().getDetail().getCallId();

        Screens.click(room, R.id.tv_hang_up);
        await(room::isFinishing);
        assertEquals(MoLiaoCallRepository.STATE_IDLE, MoLiaoCallRepository.getInstance().getState());
        assertTrue(post(callee, "/api/chat/call/agree", "callId=" + callId).contains("\"code\":1"));
    }

    // C18: a paid voice call: once both are in the call's channel its time shows and the caller pays her price each
    // minute, she earning her share; when the balance won't pay the next minute the recharge is offered, and a
    // minute that can't be paid ends the call on both sides
    @Test
    public void c18_paidVoiceCallChargesEachMinuteUntilTheMoneyRunsOut() throws Exception {
        System.setProperty("stubserver.call.minute.ms", "2000");
        try {
            JsonObject caller = Screens.login(1);
            synchronized (StubServer.STORE) {
                StubServer.STORE.map(caller, "coins").addProperty("1", 100);
            }
            JsonObject callee = callee("13911114444", 50);
            FragmentActivity host = callVoice(callee);
            Intent[] next = new Intent[1];
            await(() -> (next[0] = Screens.next(host)) != null);
            CallVoiceRoomActivity room = Screens.start(CallVoiceRoomActivity.class, next[0]);
            post(callee, "/api/chat/call/agree", "callId=" + MoLiaoCallRepository.getInstance().getDetail().getCallId());
            await(() -> MoLiaoCallVoiceRoomRepository.getInstance().getState() == MoLiaoCallVoiceRoomRepository.STATE_JOINED);
            // her phone joins the call's channel too
            io.agora.rtc.RtcEngine.remoteUserJoined(io.agora.rtc.RtcEngine.getInstance().getChannel(), callee.get("userId").getAsInt());

            await(() -> room.findViewById(R.id.tv_time).getVisibility() == View.VISIBLE);
            assertEquals(50, coins(caller, "1"));
            assertEquals(15, coins(callee, "2"));
            await(CallHelperTest::rechargeOffered);
            assertEquals(0, coins(caller, "1"));
            assertEquals(30, coins(callee, "2"));
            Screens.awaitToast(room.getString(R.string.app_call_room_not_enough_money));
            await(room::isFinishing);
            assertEquals(30, coins(callee, "2"));
        } finally {
            System.clearProperty("stubserver.call.minute.ms");
        }
    }

    // C18: a call the caller can't pay a first minute of is refused with the recharge prompt, and nothing rings
    @Test
    public void c18_callWithoutTheFirstMinutesDiamondsIsRefused() throws Exception {
        Screens.login(1);
        JsonObject callee = callee("13911115555", 50);
        FragmentActivity host = callVoice(callee);
        await(CallHelperTest::rechargeOffered);
        assertNull(Screens.next(host));
        assertEquals(MoLiaoCallRepository.STATE_IDLE, MoLiaoCallRepository.getInstance().getState());
    }

    /** A woman asking the voice price (0: free), with the caller's voice ready. */
    private static JsonObject callee(String phone, int voicePrice) throws Exception {
        JsonObject callee = StubServer.STORE.newUser("phone", phone);
        synchronized (StubServer.STORE) {
            callee.addProperty("gender", 0);
        }
        if (voicePrice > 0) post(callee, "/api/chat/setting/voice_price", "price=" + voicePrice);
        voiceReady();
        return callee;
    }

    /** The voice call to the callee, as the app starts it from a screen; the screen is returned. */
    private static FragmentActivity callVoice(JsonObject callee) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CallHelper.getInstance().callVoice(host, host, callee.get("userId").getAsLong(), false, null);
        return host;
    }

    private static long coins(JsonObject user, String coin) {
        return StubServer.STORE.map(user, "coins").get(coin).getAsLong();
    }

    /** Whether the latest dialog is the app's recharge prompt. */
    private static boolean rechargeOffered() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog == null ? null : dialog.findViewById(R.id.tv_content);
        return content != null && RuntimeEnvironment.getApplication().getString(R.string.app_room_please_recharge).contentEquals(content.getText());
    }
}

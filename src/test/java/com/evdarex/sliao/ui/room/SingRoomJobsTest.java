package com.evdarex.sliao.ui.room;

import static com.evdarex.sliao.ui.room.Rooms.awaitScreen;
import static com.evdarex.sliao.ui.room.Rooms.open;
import static com.evdarex.sliao.Screens.await;
import static com.evdarex.sliao.Screens.click;
import static com.evdarex.sliao.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.Screens;
import com.evdarex.sliao.util.CallHelperTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** The sing-and-grab room: switching a room's mode (B23) and the game's rounds (B35). */
@RunWith(RobolectricTestRunner.class)
public class SingRoomJobsTest {
    private static final String RESULT_TAG = SingRoomActivity.class.getName() + "_game_result";

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** A user logged in after a logout, so that the app's push client listens on the new user's topic. */
    private static JsonObject pushedLogin(int gender) {
        AtomicReference<Object> out = new AtomicReference<>();
        com.evdarex.datacenter.repository.VerifyRepository.getInstance().logout().subscribe(out::set, out::set);
        await(() -> out.get() != null);
        return Screens.login(gender);
    }

    private static long newRoom(JsonObject owner, boolean sing) {
        return Rooms.newRoom(owner, 0, sing ? 1 : null).get("id").getAsLong();
    }

    private static JsonObject roomRecord(long roomId) {
        for (JsonObject room : StubServer.STORE.records.get("rooms")) {
            if (room.get("id").getAsLong() == roomId) return room;
        }
        throw new AssertionError("no room " + roomId);
    }

    /** Another user's app: a request about the room as that user; returns the answer's code. */
    private static int as(JsonObject user, String path, long roomId, String more) throws Exception {
        String answer = CallHelperTest.post(user, path, "roomId=" + roomId + (more == null ? "" : "&" + more));
        return JsonParser.parseString(answer).getAsJsonObject().get("code").getAsInt();
    }

    /** Another user in the room on a sing seat, ready. */
    private static JsonObject readyPlayer(long roomId) throws Exception {
        JsonObject user = StubServer.STORE.newUser(null, null);
        assertEquals(0, as(user, "/api/room/join", roomId, null));
        assertEquals(0, as(user, "/api/room/sing/sit_down", roomId, null));
        assertEquals(0, as(user, "/api/room/sing/ready", roomId, null));
        return user;
    }




    private static boolean shown(FragmentActivity room, int id) {
        return room.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(FragmentActivity room, int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    // B24 sing room online users: the header counts everyone in the room; a seated ready player is on the seats, the others audience
    @Test
    public void b24_singRoomOnlineUsers() throws Exception {
        JsonObject owner = pushedLogin(0);
        long roomId = newRoom(owner, true);
        SingRoomActivity room = open(roomId, SingRoomActivity.class);
        // the app's push client listens (it comes up after the login), so that it hears the player enter
        Screens.push(owner.get("userId").getAsLong(), "{\"type\":-1}");
        readyPlayer(roomId);
        await(() -> "在线 2".equals(text(room, R.id.tv_online_numbers)));
        click(room, R.id.tv_online_numbers);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_on_seat) != null
                && "麦上 1".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_on_seat)).getText().toString()));
        assertEquals("观众 1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_on_audience)).getText().toString());
    }

    // B23 the owner of a classic room switches it to draw-and-guess, then (from another device) to sing-and-grab:
    // each time everyone in it is taken to the room's screen for the new mode, once, and the one before closes
    @Test
    public void b23_switchClassicRoomToGuessThenSing() throws Exception {
        JsonObject owner = pushedLogin(1);
        long roomId = newRoom(owner, false);
        RoomActivity room = open(roomId, RoomActivity.class);
        // the app's push client listens
        Screens.push(owner.get("userId").getAsLong(), "{\"type\":-1}");
        click(room, R.id.iv_more);
        View mode = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), room.getString(R.string.app_room_dialog_more_operation_room_mode));
        click(mode);
        Screens.clickInDialog(R.id.btn_paint_and_guess);
        Screens.clickInDialog(R.id.btn_confirm);
        GuessRoomActivity guess = Screens.start(GuessRoomActivity.class, awaitScreen(room, GuessRoomActivity.class));
        assertTrue(room.isFinishing());
        assertEquals(0, as(owner, "/api/room/change_mode", roomId, "type=1&game=1"));
        Intent sing = awaitScreen(guess, SingRoomActivity.class);
        assertEquals(1, roomRecord(roomId).get("mode").getAsInt());
        assertEquals(1, roomRecord(roomId).get("game").getAsInt());
        assertEquals(1, VoiceRoomRepository.getInstance().getCurrentRoom().getMode());
        assertTrue(guess.isFinishing());
        Screens.drain();
        for (Intent more = Screens.next(guess); more != null; more = Screens.next(guess)) {
            assertNotEquals(SingRoomActivity.class.getName(), more.getComponent().getClassName());
        }
        // the sing screen opens; then it is destroyed, as the next room's entry closes it in a process
        // (finished screens stay alive under Robolectric, and this one would follow the next tests' rooms)
        org.robolectric.android.controller.ActivityController<SingRoomActivity> singScreen = Robolectric.buildActivity(SingRoomActivity.class, sing).setup();
        assertNotNull(singScreen.get());
        singScreen.pause().stop().destroy();
    }

    // B35 a game: join, ready (the other player is ready), the countdown, grab and finish both songs,
    // the ranking, and continue back to waiting
    @Test
    public void b35_singRoundsToResult() throws Exception {
        JsonObject owner = Screens.login(0);
        long roomId = newRoom(owner, true);
        SingRoomActivity room = open(roomId, SingRoomActivity.class);
        readyPlayer(roomId);
        await(() -> text(room, R.id.btn_ready).equals(room.getString(R.string.app_room_game_sing_game_join_game)));
        click(room, R.id.btn_ready);
        await(() -> text(room, R.id.btn_ready).equals(room.getString(R.string.app_room_game_sing_game_ready_game)));
        click(room, R.id.btn_ready);
        await(() -> shown(room, R.id.iv_game_count_down));
        assertEquals(View.GONE, room.findViewById(R.id.btn_ready).getVisibility());
        for (int song = 1; song <= 2; song++) {
            await(() -> shown(room, R.id.iv_rush));
            assertTrue(text(room, R.id.tv_music_num).startsWith(song + "/2"));
            click(room, R.id.iv_rush);
            await(() -> shown(room, R.id.iv_submit));
            click(room, R.id.iv_submit);
            await(() -> shown(room, R.id.iv_result_success));
        }
        await(() -> room.getSupportFragmentManager().findFragmentByTag(RESULT_TAG) != null);
        android.widget.LinearLayout players = ((androidx.fragment.app.DialogFragment) room.getSupportFragmentManager().findFragmentByTag(RESULT_TAG)).getDialog().findViewById(R.id.ll_players);
        assertEquals("1. " + owner.get("nickName").getAsString() + " 2分", ((TextView) players.getChildAt(0)).getText().toString());
        Screens.clickInDialog(R.id.btn_continue);
        assertNull(room.getSupportFragmentManager().findFragmentByTag(RESULT_TAG));
        await(() -> shown(room, R.id.btn_ready) && text(room, R.id.btn_ready).equals(room.getString(R.string.app_room_game_sing_game_ready_game)));
    }

    // B35 the owner opens 3 seats: a tap on seat 5 is ignored, seat 2 is taken; the player is heard: on a seat the
    // user speaks in the voice channel, the mic closed until its button, shown to players only, opens it
    @Test
    public void b35_seatsBeyondTheCountIgnored() {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, true);
        SingRoomActivity room = open(roomId, SingRoomActivity.class);
        await(() -> shown(room, R.id.btn_ready));
        click(room, R.id.iv_more);
        Screens.clickInDialog(R.id.ll_room_game_number);
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_3)).setChecked(true);
        Screens.clickInDialog(R.id.btn_confirm);
        await(() -> room.getViewModel().getSingDetail().getSeats() == 3);
        click(room, R.id.rg_seat_5);
        Screens.drain();
        assertNull(room.getViewModel().getSelfPlayer());
        int broadcaster = io.agora.rtc.IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER;
        assertNotEquals(broadcaster, io.agora.rtc.RtcEngine.getInstance().getClientRole());
        assertTrue(!shown(room, R.id.iv_mic));
        click(room, R.id.rg_seat_2);
        await(() -> room.getViewModel().getSelfPlayer() != null && io.agora.rtc.RtcEngine.getInstance().getClientRole() == broadcaster);
        await(() -> shown(room, R.id.iv_mic));
        assertEquals(2, room.getViewModel().getSelfPlayer().getSeatNo());
        assertTrue(!Rooms.sends() && !room.getViewModel().getIsMicOn().getValue());
        click(room, R.id.iv_mic);
        await(() -> Rooms.sends() && room.getViewModel().getIsMicOn().getValue());
    }

    // B35 the audience's boom lamp for a player's singing costs its price from the balance (without enough,
    // recharge is asked); the owner kicks a player while the game plays
    @Test
    public void b35_boomLampPaidFromBalanceAndOwnerKicks() throws Exception {
        JsonObject owner = pushedLogin(0);
        synchronized (StubServer.STORE) {
            StubServer.STORE.map(owner, "coins").addProperty("1", 15);
        }
        long roomId = newRoom(owner, true);
        SingRoomActivity room = open(roomId, SingRoomActivity.class);
        Screens.push(owner.get("userId").getAsLong(), "{\"type\":-1}");
        JsonObject singer = readyPlayer(roomId);
        JsonObject other = readyPlayer(roomId);
        await(() -> {
            try {
                return as(singer, "/api/room/sing/req_sing", roomId, null) == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        await(() -> shown(room, R.id.ll_boom_lamp));
        assertEquals(View.GONE, room.findViewById(R.id.iv_submit).getVisibility());
        assertEquals("爆灯 10钻", text(room, R.id.tv_boom_lamp_price));
        click(room, R.id.ll_boom_lamp);
        await(() -> StubServer.STORE.map(owner, "coins").get("1").getAsLong() == 5);
        click(room, R.id.ll_boom_lamp);
        String recharge = room.getString(R.string.app_room_please_recharge);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null
                && recharge.contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText()));
        assertEquals(5, StubServer.STORE.map(owner, "coins").get("1").getAsLong());

        // the owner kicks the other player off the game from the user card of that seat
        int seatNo = room.getViewModel().getSeatPlayerByUserId(other.get("userId").getAsLong()).getSeatNo();
        click(room.findViewById(new int[]{R.id.rg_seat_1, R.id.rg_seat_2, R.id.rg_seat_3}[seatNo - 1]));
        androidx.fragment.app.DialogFragment card = (androidx.fragment.app.DialogFragment) room.getSupportFragmentManager()
                .findFragmentByTag(SingRoomActivity.class.getName() + "_user_card");
        await(() -> card.getDialog().findViewById(R.id.ll_manage).getVisibility() == View.VISIBLE);
        click(card.getDialog().findViewById(R.id.btn_mic_kick));
        await(() -> room.getViewModel().getSeatPlayerByUserId(other.get("userId").getAsLong()) == null);
    }
}

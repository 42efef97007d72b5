package com.evdarex.sliao.ui.room;

import static com.evdarex.sliao.Screens.await;
import static com.evdarex.sliao.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.Screens;
import com.evdarex.sliao.ui.room.widget.RoomGameGuessResultDialog;
import com.evdarex.sliao.ui.room.widget.RoomGameGuessSettlementDialog;
import com.evdarex.sliao.ui.room.widget.RoomGameSingAndGuessOnlineUserDialog;
import com.evdarex.sliao.ui.room.widget.RoomGameSingNumberManagerDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/** The draw-and-guess room (B36) through GuessRoomActivity, with a second player acting on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GuessRoomJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** What the other player's app does: one request to the stand-in server as that user; answers the data. */
    private static JsonObject as(JsonObject user, String path, long roomId, String extra) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(StubServer.baseUrl() + path).openConnection();
        conn.setRequestProperty("token", StubServer.STORE.login(user));
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setDoOutput(true);
        try (OutputStream os = conn.getOutputStream()) {
            os.write(("{\"roomId\":" + roomId + (extra == null ? "" : "," + extra) + "}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            JsonObject envelope = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals(envelope.toString(), 0, envelope.get("code").getAsInt());
            return envelope.has("data") ? envelope.getAsJsonObject("data") : null;
        }
    }

    /** A guess room (mode 1, game 2) of the app's user, entered the way the app does. */
    private static GuessRoomActivity open(JsonObject owner) {
        GuessRoomActivity screen = Rooms.open(Rooms.newRoom(owner, 0, 2).get("id").getAsLong(), GuessRoomActivity.class);
        await(() -> shown(screen, R.id.btn_ready));
        return screen;
    }

    private static long roomId() {
        return VoiceRoomRepository.getInstance().getCurrentRoom().getRoom().getId();
    }

    private static boolean shown(FragmentActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(FragmentActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of a view in the shown dialog fragment of the type, or null while none shows. */
    private static String dialogText(FragmentActivity a, Class<? extends DialogFragment> type, int id) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return ((TextView) ((DialogFragment) f).getDialog().findViewById(id)).getText().toString();
            }
        }
        return null;
    }

    // B36 a round: join and get ready with a second player, the start countdown, the first seat
    // draws and passes to another word, the other player's right guess ends the turn (result
    // dialog); the other player draws, a like costs the like price, the app's player guesses in
    // the public screen; after the last turn the settlement ranks both players.
    @Test
    public void b36_guessRound() throws Exception {
        JsonObject other = StubServer.STORE.newUser(null, null);
        JsonObject self = Screens.login(1);
        synchronized (StubServer.STORE) {
            StubServer.STORE.map(self, "coins").addProperty("1", 100);
        }
        GuessRoomActivity room = open(self);
        long roomId = roomId();
        as(other, "/api/room/join", roomId, null);
        TextView ready = room.findViewById(R.id.btn_ready);
        assertEquals("加入游戏", ready.getText().toString());
        click(ready);
        await(() -> "准备".contentEquals(ready.getText()));
        as(other, "/api/room/guess/sit_down", roomId, null);
        as(other, "/api/room/guess/ready", roomId, null);
        // B24 in the guess room: the game's players are the online users on the seats
        click(room.findViewById(R.id.tv_online_numbers));
        await(() -> "麦上 2".equals(dialogText(room, RoomGameSingAndGuessOnlineUserDialog.class, R.id.tv_on_seat)));
        click(ready);
        await(() -> shown(room, R.id.iv_game_count_down));

        await(() -> shown(room, R.id.tv_game_topic_context) && !text(room, R.id.tv_game_topic_context).isEmpty());
        String first = text(room, R.id.tv_game_topic_context);
        click(room.findViewById(R.id.tv_change_word));
        await(() -> !first.equals(text(room, R.id.tv_game_topic_context)));
        as(other, "/api/room/message/text", roomId, "\"content\":\"" + text(room, R.id.tv_game_topic_context) + "\"");
        await(() -> "猜中了！".equals(dialogText(room, RoomGameGuessResultDialog.class, R.id.tv_title)));

        await(() -> shown(room, R.id.tv_game_tip_context) && shown(room, R.id.cl_fabulous));
        click(room.findViewById(R.id.cl_fabulous));
        await(() -> StubServer.STORE.map(self, "coins").get("1").getAsLong() == 90);
        String word = as(other, "/api/room/guess/detail", roomId, null).getAsJsonObject("turn").get("topic").getAsString();
        room.roomTextDialogInput(word);
        await(() -> dialogText(room, RoomGameGuessSettlementDialog.class, R.id.tv_players) != null);
        // the other player: 2 for the guess, 1 for the guessed word, 1 for the like; the app's: 1 and 2
        assertEquals("1. " + other.get("nickName").getAsString() + " 4分\n2. " + self.get("nickName").getAsString() + " 3分",
                dialogText(room, RoomGameGuessSettlementDialog.class, R.id.tv_players));
    }

    // B36 seats: the owner sets four seats (number dialog); a tap on seat 5 is ignored, one on seat 4 sits there, and
    // the player speaks in the voice channel, the mic closed until its button, shown to players only, opens it; the
    // seats load their speaking ripples without an error
    @Test
    public void b36_seatCountLimitsSeats() throws Exception {
        JsonObject self = Screens.login(0);
        GuessRoomActivity room = open(self);
        assertTrue(!ShadowToast.showedToast("View is not attached!"));
        RoomGameSingNumberManagerDialog dialog = RoomGameSingNumberManagerDialog.newInstance();
        dialog.showNow(room.getSupportFragmentManager(), "number");
        room.roomGameSingNumberManagerDialogSetNum(dialog, 4);
        await(() -> !dialog.isAdded());
        await(() -> room.getViewModel().getSeats().getValue().get(4).getIsShowForbidden().getValue());
        ShadowToast.reset();
        click(room.findViewById(R.id.rpgs_seat5));
        Screens.drain();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, as(self, "/api/room/guess/detail", roomId(), null).getAsJsonArray("players").size());
        assertTrue(!shown(room, R.id.iv_mic));
        click(room.findViewById(R.id.rpgs_seat4));
        await(() -> "准备".contentEquals(((TextView) room.findViewById(R.id.btn_ready)).getText()));
        JsonObject player = as(self, "/api/room/guess/detail", roomId(), null).getAsJsonArray("players").get(0).getAsJsonObject();
        assertEquals(4, player.get("seatNo").getAsInt());
        assertNotNull(room.getViewModel().getSelfPlayer());
        await(() -> io.agora.rtc.RtcEngine.getInstance().getClientRole() == io.agora.rtc.IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER
                && shown(room, R.id.iv_mic));
        assertTrue(!Rooms.sends());
        click(room, R.id.iv_mic);
        await(Rooms::sends);
    }
}

/*
 * Robolectric tests that drive the voice room screens against StubServer, which is started once
 * for the class, and check both what the screens show and what the server's STORE records. Each
 * test logs users in, puts coins, bags, musics, tones or guilds straight into STORE, opens a room
 * activity, and then acts through clicks or view-model calls. Because results arrive
 * asynchronously, every check polls with await. Gift tests first load the config through
 * MoLiaoRepository before calling sendGiftByShop. The private helpers lay out RecyclerViews so
 * their rows exist, find dialog entries by text, and read private fields of the voice engine and
 * tone manager by reflection.
 */
package com.evdarex.sliao.ui.room;

import static com.evdarex.sliao.ui.room.Rooms.open;
import static com.evdarex.sliao.Screens.await;
import static com.evdarex.sliao.Screens.click;
import static com.evdarex.sliao.Screens.find;
import static com.evdarex.sliao.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.R;
import com.evdarex.sliao.Screens;
import com.evdarex.sliao.services.RouterImpl;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** More voice room jobs (B11, B22, B24, B26, B27, B28, B31, B32, B33, B34) through the room screens and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RoomExtraJobsTest {

    /**
     * Runs once before the first test, so every test in the class shares one running server and
     * its STORE; tests avoid clashes by creating their own rooms and ids.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Lets a user act on the server API directly (join, take a seat, start or stop a PK) without
     * any screen; the form is url-encoded pairs such as "roomId=7&seatNo=1".
     */
    private static String post(JsonObject user, String path, String form) throws Exception {
        return com.evdarex.sliao.util.CallHelperTest.post(user, path, form);
    }

    /**
     * Keeps only the "id" of the created room's JSON; tests pass type 0 for rooms opened as
     * RoomActivity and 2 for those opened as BroadcasterRoomActivity.
     */
    private static long newRoom(JsonObject owner, int type) {
        return Rooms.newRoom(owner, type, null).get("id").getAsLong();
    }



    /**
     * Used inside await conditions so each poll measures and lays the list out again, turning rows
     * bound since the last poll into child views; returns the same view so a count can be chained
     * on it.
     */
    private static RecyclerView laidOut(RecyclerView rv) {
        // A measure spec of 0 is UNSPECIFIED mode with size 0, on both axes.
        rv.measure(0, 0);
        // A fixed 1080x2000 box leaves room for all the rows these tests expect, at most three.
        rv.layout(0, 0, 1080, 2000);
        return rv;
    }

    // B26 income, from the owner's more menu: a gift bought in the room shows in the room's income today and in its gift
    // records, on a screen whose figures, records and back arrow are shown
    @Test
    public void b26_incomeRecords() {
        // The room is created by the owner, while the later login(0) is the user the room screen
        // then acts as, the one who pays for the gift.
        JsonObject owner = Screens.login(1);
        long ownerId = owner.get("userId").getAsLong();
        long roomId = newRoom(owner, 0);
        JsonObject visitor = Screens.login(0);
        // Coin key "1" gets 100 so the visitor can afford the gift; like every direct STORE write
        // here, it is done under STORE's lock.
        synchronized (StubServer.STORE) {
            StubServer.STORE.map(visitor, "coins").addProperty("1", 100);
        }
        RoomActivity room = open(roomId, RoomActivity.class);
        AtomicReference<Object> config = new AtomicReference<>();
        // Both callbacks set the same reference, so either a result or an error ends the wait;
        // every gift send in this class is preceded by this load.
        com.evdarex.datacenter.repository.MoLiaoRepository.getInstance().getConfigPreferLocal().subscribe(config::set, config::set);
        await(() -> config.get() != null);
        AtomicReference<Object> sent = new AtomicReference<>();
        // Sends gift 1 to the owner with a last argument of 10, which matches the "10.0" income
        // the owner's screen must show below.
        room.getViewModel().sendGiftByShop(1, 0, Collections.singletonList(ownerId), false, 10).subscribe(sent::set, sent::set);
        await(() -> sent.get() != null);

        // Switches back to the owner, because the income entry is looked for in the owner's more
        // menu on a freshly opened room.
        Screens.login(owner);
        RoomActivity own = open(roomId, RoomActivity.class);
        // The more menu is clicked only once the room detail has loaded.
        await(() -> own.getViewModel().getRoomDetail() != null);
        click(own, R.id.iv_more);
        clickMenu(own.getString(R.string.app_room_dialog_more_operation_income_record));
        // awaitScreen yields the intent the room started, and Screens.start builds the income
        // activity from it.
        RoomIncomeActivity income = Screens.start(RoomIncomeActivity.class, Rooms.awaitScreen(own, RoomIncomeActivity.class));
        TextView today = income.findViewById(R.id.tv_today);
        RecyclerView rv = income.findViewById(R.id.rv_all_record);
        // A single wait covers today's figure, a non-zero height (the figure really laid out) and
        // exactly one record row; contentEquals is used because getText returns a CharSequence.
        await(() -> "10.0".contentEquals(today.getText()) && today.getHeight() > 0 && rv.getChildCount() == 1);
        View row = rv.getChildAt(0);
        assertEquals("礼物1", ((TextView) row.findViewById(R.id.tv_gift_name)).getText().toString());
        assertEquals(visitor.get("nickName").getAsString(), ((TextView) row.findViewById(R.id.tv_giver)).getText().toString());
        assertEquals(owner.get("nickName").getAsString(), ((TextView) row.findViewById(R.id.tv_receiver)).getText().toString());
        // The back arrow must finish the income screen.
        click(income, R.id.iv_return);
        assertTrue(income.isFinishing());
    }

    // B24 online users: the online list of the room counts the users in it
    @Test
    public void b24_onlineUsers() {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0);
        JsonObject visitor = Screens.login(0);
        RoomActivity room = open(roomId, RoomActivity.class);
        await(() -> room.getViewModel().getRoomDetail() != null);
        // ll_online is looked up inside rl_ui, as the other room overlay views in this class are.
        click(room.findViewById(R.id.rl_ui).findViewById(R.id.ll_online));
        TextView count = ShadowDialog.getLatestDialog().findViewById(R.id.tv_online_numbers);
        // Builds the expected text from the same resource with the default locale and a count of
        // 1, since only the visitor has opened the room; the owner never entered it.
        String one = String.format(java.util.Locale.getDefault(), room.getString(R.string.app_room_dialog_online_numbers), 1);
        await(() -> one.contentEquals(count.getText()));
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.rv_online);
        // The single row is then expected to carry the visitor's nickname.
        await(() -> laidOut(rv).getChildCount() == 1);
        assertEquals(visitor.get("nickName").getAsString(),
                ((TextView) rv.getChildAt(0).findViewById(R.id.tv_user_name)).getText().toString());
    }

    // B27 report: the share menu's report opens the report screen for the room's owner
    @Test
    public void b27_reportRoomOwner() {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0);
        Screens.login(0);
        RoomActivity room = open(roomId, RoomActivity.class);
        await(() -> room.getViewModel().getRoomDetail() != null);
        click(room, R.id.iv_other);
        // find searches the share dialog's decor view for a view showing the report text, and
        // assertNotNull reports a clear failure if it is missing.
        View report = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), room.getString(R.string.app_common_report));
        assertNotNull(report);
        click(report);
        AtomicReference<Intent> started = new AtomicReference<>();
        // next(room) is polled until the room has started an activity, since the report screen
        // opens only after the click is handled.
        await(() -> {
            started.set(next(room));
            return started.get() != null;
        });
        assertEquals(owner.get("userId").getAsString(), started.get().getStringExtra("userId"));
        // The greedy ".*\\." removes everything up to the last dot, so a short class name such as
        // ".report.Mb_ReportActivity" becomes "Mb_ReportActivity" whatever its package.
        assertEquals("Mb_ReportActivity", started.get().getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }

    // B22 PK: punishment is refused before a PK; once the owner readies one it can be set
    @Test
    public void b22_pkReadyThenPunish() {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0);
        RoomActivity room = open(roomId, RoomActivity.class);
        await(() -> room.getViewModel().getRoomDetail() != null);
        click(room, R.id.iv_more);
        // Before any PK, punish must end in the refusal toast rather than a dialog.
        clickMenu(room.getString(R.string.app_room_dialog_more_operation_pk_punish));
        Screens.awaitToast(room.getString(R.string.app_room_toasty_punish));
        click(room, R.id.iv_more);
        clickMenu(room.getString(R.string.app_room_dialog_more_operation_pk_ready));
        // PK state 1 is the readied state that the second punish attempt relies on.
        await(() -> room.getViewModel().getPkState().getValue() == 1);
        click(room, R.id.iv_more);
        clickMenu(room.getString(R.string.app_room_dialog_more_operation_pk_punish));
        // Only now does the punish click add a RoomPunishDialog to the fragment manager.
        await(() -> room.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof com.evdarex.sliao.ui.room.widget.RoomPunishDialog));
    }

    // B22 PK seen by a visitor: the owner's start reaches the open room; gifts to the red (seat 1) and blue (seat 3) sides
    // score for them, and the stop gives red the win
    @Test
    public void b22_pkScoresGiftsForASideAndReachesVisitors() throws Exception {
        // The owner and blue are created in STORE without logging in; "1385" plus nextId gives the
        // owner a phone number no other test uses.
        JsonObject owner = StubServer.STORE.newUser("phone", "1385" + StubServer.STORE.nextId());
        long roomId = newRoom(owner, 0);
        JsonObject blue = StubServer.STORE.newUser(null, null);
        // The visitor is the logged-in user whose open room must receive the PK events.
        JsonObject visitor = Screens.login(0);
        synchronized (StubServer.STORE) {
            StubServer.STORE.map(visitor, "coins").addProperty("1", 1000);
        }
        RoomActivity room = open(roomId, RoomActivity.class);
        await(() -> room.getViewModel().getRoomDetail() != null);
        Screens.push(visitor.get("userId").getAsLong(), "{\"type\":-1}");
        // Owner and blue join through the API, then take seat 1 (red) and seat 3 (blue) before the
        // PK starts.
        for (JsonObject u : new JsonObject[]{owner, blue}) post(u, "/api/room/join", "roomId=" + roomId);
        post(owner, "/api/room/mic/use", "roomId=" + roomId + "&seatNo=1");
        post(blue, "/api/room/mic/use", "roomId=" + roomId + "&seatNo=3");
        post(owner, "/api/room/pk/start", "roomId=" + roomId);
        // PK state 2 on the visitor's view model proves the owner's start reached the open room.
        await(() -> room.getViewModel().getPkState().getValue() == 2);
        AtomicReference<Object> config = new AtomicReference<>();
        com.evdarex.datacenter.repository.MoLiaoRepository.getInstance().getConfigPreferLocal().subscribe(config::set, config::set);
        await(() -> config.get() != null);
        for (JsonObject to : new JsonObject[]{owner, blue}) {
            AtomicReference<Object> sent = new AtomicReference<>();
            // The owner (red) gets gift 3 and blue gets gift 1, both with a last argument of 0, so
            // they cost the visitor from the 1000 coins seeded above.
            room.getViewModel().sendGiftByShop(to == owner ? 3 : 1, 0, Collections.singletonList(to.get("userId").getAsLong()), false, 0)
                    .subscribe(sent::set, sent::set);
            await(() -> sent.get() != null);
        }
        // Red must total 520 from gift 3 and blue 10 from gift 1, each side scoring only its own
        // gift.
        await(() -> room.getViewModel().getPkRedScore().getValue() == 520 && room.getViewModel().getPkBlueScore().getValue() == 10);
        post(owner, "/api/room/pk/stop", "roomId=" + roomId);
        await(() -> room.getViewModel().getPkState().getValue() == 3);
        // After the stop (state 3), a result of -1 is what the heading calls red's win.
        assertEquals(-1, (int) room.getViewModel().getPkResult().getValue());
    }

    // B34 announcement: a gift sent in a room is announced, and a tap on the announcement enters that room
    @Test
    public void b34_announcementEntersRoom() {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0);
        JsonObject visitor = Screens.login(0);
        synchronized (StubServer.STORE) {
            StubServer.STORE.map(visitor, "coins").addProperty("1", 100);
        }
        RoomActivity room = open(roomId, RoomActivity.class);
        AtomicReference<Object> config = new AtomicReference<>();
        com.evdarex.datacenter.repository.MoLiaoRepository.getInstance().getConfigPreferLocal().subscribe(config::set, config::set);
        await(() -> config.get() != null);
        AtomicReference<Object> sent = new AtomicReference<>();
        // The send is not awaited on its own; the notice check below covers its result.
        room.getViewModel().sendGiftByShop(1, 0, Collections.singletonList(owner.get("userId").getAsLong()), false, 10).subscribe(sent::set, sent::set);
        TextView notice = room.findViewById(R.id.rl_ui).findViewById(R.id.acv_notice);
        // The notice must become visible and carry the literal prefix followed by this room's id.
        await(() -> notice.getVisibility() == View.VISIBLE && notice.getText().toString().contains("房间" + roomId));
        click(notice);
        AtomicReference<Intent> started = new AtomicReference<>();
        await(() -> {
            started.set(next(room));
            return started.get() != null;
        });
        // The tap must start a RoomActivity, compared by full class name.
        assertEquals(RoomActivity.class.getName(), started.get().getComponent().getClassName());
    }

    // B33 mini games: the golden egg screen lists the hammers held in the bag
    @Test
    public void b33_goldenEggHammers() {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0);
        JsonObject visitor = Screens.login(0);
        synchronized (StubServer.STORE) {
            // Bag key "102" holds 3, the count the egg screen's hammer text must report.
            StubServer.STORE.map(visitor, "bags").addProperty("102", 3);
        }
        RoomActivity room = open(roomId, RoomActivity.class);
        // The golden egg screen is opened through the router rather than a click, and next(room)
        // returns the intent it started.
        RouterImpl.getInstance().toRoomGoldenEgg(room, false);
        com.evdarex.sliao.ui.room.games.egg.RoomGoldenEggActivity egg =
                Screens.start(com.evdarex.sliao.ui.room.games.egg.RoomGoldenEggActivity.class, next(room));
        TextView hammers = egg.findViewById(R.id.tv_hammers);
        // The expected text is the hammer resource formatted with 2 and 3, followed by a newline.
        await(() -> hammers.getText().toString().equals(egg.getString(R.string.app_room_egg_hammer, 2, 3) + "\n"));
    }

    // B33 the box game: a box is bought from the diamonds and announced to everyone in the room (2004); with too few
    // diamonds for another the recharge is offered
    @Test
    public void b33_createBox() {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0);
        synchronized (StubServer.STORE) {
            // 150 in coin key "1" covers exactly one box: the balance drops to 50 below, so a box
            // costs 100.
            StubServer.STORE.map(owner, "coins").addProperty("1", 150);
        }
        RoomActivity room = open(roomId, RoomActivity.class);
        Screens.push(owner.get("userId").getAsLong(), "{\"type\":-1}");
        boolean[] announced = {false};
        // The one-element array lets the lambda set a flag that stays true once a type 2004
        // notification arrives.
        com.evdarex.datacenter.repository.INotifyHandler probe = (type, event) -> announced[0] |= type == 2004;
        com.evdarex.datacenter.repository.VerifyRepository.getInstance().addNotifyHandler(probe);
        // The finally block removes the probe even if the wait fails, so the singleton repository
        // does not keep it for later tests.
        try {
            room.roomBoxDialogCreate();
            // The first entry of ll_items is the box bought on both attempts.
            click(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_items)).getChildAt(0));
            await(() -> announced[0]);
        } finally {
            com.evdarex.datacenter.repository.VerifyRepository.getInstance().removeNotifyHandler(probe);
        }
        // 150 - 100 = 50 left after one box.
        assertEquals(50, StubServer.STORE.map(owner, "coins").get("1").getAsLong());
        // The first recorded box must belong to this room.
        assertEquals(roomId, StubServer.STORE.records.get("boxes").get(0).get("roomId").getAsLong());
        // Waits for the create dialog's fragment to close before reopening, so the second attempt
        // shows a new dialog.
        await(() -> room.getSupportFragmentManager().findFragmentByTag(BaseRoomActivity.class.getName() + "_box_create") == null);
        room.roomBoxDialogCreate();
        click(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_items)).getChildAt(0));
        // With 50 left, which is below the 100 a box costs, the same click must open the recharge
        // fragment instead.
        await(() -> room.getSupportFragmentManager().findFragmentByTag(BaseRoomActivity.class.getName() + "_recharge") != null);
        // The refused purchase leaves the balance at 50.
        assertEquals(50, StubServer.STORE.map(owner, "coins").get("1").getAsLong());
    }

    // B32 tone manager: the broadcaster room's tips button opens the manager, whose switch turns the on-mic tone over
    @Test
    public void b32_toneSwitch() {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 2);
        BroadcasterRoomActivity room = open(roomId, BroadcasterRoomActivity.class);
        // Only a change from the starting value is asserted, so the test holds whether tones began
        // on or off.
        boolean opened = com.evdarex.datacenter.repository.SelfRepository.getInstance().isToneOpened();
        // the tips button shows to the host, on the host seat
        room.getViewModel().micUse(0).subscribe(b -> { }, t -> { });
        // isShown needs the button and all its parents visible, which happens only once the host
        // is on the seat.
        await(() -> room.findViewById(R.id.ll_tips).isShown());
        click(room, R.id.ll_tips);
        // The switch inside the manager dialog is what must flip the stored setting.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.toggle_btn_lowflow));
        await(() -> com.evdarex.datacenter.repository.SelfRepository.getInstance().isToneOpened() != opened);
    }

    // B32 with tones on, the tone in use plays when another user enters the room, and not when one leaves
    @Test
    public void b32_toneOnEnterOnly() throws Exception {
        // Every media source reports a 1000 ms duration, so the shadow MediaPlayer can prepare
        // "tone.mp3".
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        JsonObject owner = Screens.login(1);
        // A single tone marked isInUse is the one the room must play.
        JsonObject tone = new JsonObject();
        tone.addProperty("id", StubServer.STORE.nextId());
        tone.addProperty("name", "提示音");
        tone.addProperty("url", "tone.mp3");
        tone.addProperty("isInUse", true);
        synchronized (StubServer.STORE) {
            StubServer.STORE.list(owner, "tones").add(tone);
        }
        // the list the login fetched lands first
        long fetched = System.currentTimeMillis() + 500;
        // Waits half a second of wall time so the tone list fetched at login has arrived before
        // the refresh below.
        await(() -> System.currentTimeMillis() > fetched);
        AtomicReference<Object> got = new AtomicReference<>();
        // The refresh then loads the list that includes the tone just added.
        com.evdarex.datacenter.repository.SelfRepository.getInstance().refreshToneList().subscribe(got::set, got::set);
        await(() -> got.get() != null);
        long roomId = newRoom(owner, 0);
        open(roomId, RoomActivity.class);
        long settled = System.currentTimeMillis() + 500;
        // Another half second lets opening the room settle before tones are switched on.
        await(() -> System.currentTimeMillis() > settled);
        // switched on in the room: leaving a room switches tones off
        com.evdarex.datacenter.repository.SelfRepository.getInstance().setIsToneOpened(true).subscribe(b -> { }, t -> { });
        // The player is compared by identity: a join must replace it, while a leave must leave it
        // as it is.
        Object before = player();
        // "1382" plus the room id gives the entering user a phone number no other test uses.
        JsonObject other = StubServer.STORE.newUser("phone", "1382" + roomId);
        post(other, "/api/room/join", "roomId=" + roomId);
        // A different player object shows the enter tone was set up.
        await(() -> player() != before);
        Object entered = player();
        post(other, "/api/room/leave", "roomId=" + roomId);
        // An online count of 1 shows the leave was processed before the player is checked again.
        await(() -> com.evdarex.datacenter.repository.VoiceRoomRepository.getInstance().getCurrentRoom().getRoom().getOnlineNum() == 1);
        // Runs pending looper tasks, so any late reaction to the leave would happen before the
        // identity check.
        Screens.idle();
        assertTrue(entered == player());
    }

    /** The tone's player of the manager that the start creates. */
    private static Object player() {
        // Reads the private mPlayer field by reflection; callers use only the reference, to tell
        // whether a new player was made.
        return org.robolectric.util.ReflectionHelpers.getField(com.evdarex.sliao.manager.RoomUserEnterSoundManager.getInstance(), "mPlayer");
    }

    // B28 family card: the room's guild opens the owner's guild card, where a visitor applies to join
    @Test
    public void b28_guildCardApply() {
        JsonObject owner = Screens.login(1);
        // The guild names the owner as its master, and the owner's own JSON gets its guildId under
        // the same lock.
        long guildId = StubServer.STORE.nextId();
        JsonObject guild = new JsonObject();
        guild.addProperty("id", guildId);
        guild.addProperty("name", "公会" + guildId);
        guild.addProperty("masterId", owner.get("userId").getAsLong());
        synchronized (StubServer.STORE) {
            StubServer.STORE.record("guilds", guild);
            owner.addProperty("guildId", guildId);
        }
        long roomId = newRoom(owner, 0);
        // Only the visitor's id is kept, to match the application stored below.
        long visitorId = Screens.login(0).get("userId").getAsLong();
        RoomActivity room = open(roomId, RoomActivity.class);
        View guildTV = room.findViewById(R.id.rl_ui).findViewById(R.id.tv_guild);
        // The guild view appears only after the room learns of the owner's guild.
        await(() -> guildTV.getVisibility() == View.VISIBLE);
        click(guildTV);
        TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.tv_family_name);
        // The card dialog must show the name seeded above, "公会" followed by the id.
        await(() -> ("公会" + guildId).contentEquals(name.getText()));
        View apply = ShadowDialog.getLatestDialog().findViewById(R.id.tv_apply);
        await(() -> apply.getVisibility() == View.VISIBLE);
        click(apply);
        // getOrDefault gives an empty list until the first application is stored, so polling never
        // reads a missing key.
        await(() -> StubServer.STORE.records.getOrDefault("guildApplies", Collections.emptyList()).stream()
                .anyMatch(a -> a.get("guildId").getAsLong() == guildId && a.get("userId").getAsLong() == visitorId));
    }

    /** The engine stand-in's state (what the voice engine was told). */
    private static Object engine(String field) {
        // Reads a private field of the RtcEngine instance by reflection; tests poll mixingFile,
        // mixingState and mixingVolume through it.
        return org.robolectric.util.ReflectionHelpers.getField(io.agora.rtc.RtcEngine.getInstance(), field);
    }

    /** The owner of a room with two musics of theirs sits on a seat and opens the music list from the music player. */
    private static android.app.Dialog openMusicList(JsonObject owner, RoomActivity room) {
        AtomicReference<Object> sat = new AtomicReference<>();
        // Takes seat 1; the music button is only expected once the owner is seated.
        room.getViewModel().micUse(1).subscribe(sat::set, sat::set);
        View button = room.findViewById(R.id.rl_ui).findViewById(R.id.btn_music);
        // the voice engine has joined the room's channel, which mixing needs
        await(() -> sat.get() != null && button.getVisibility() == View.VISIBLE
                && (boolean) org.robolectric.util.ReflectionHelpers.getField(com.evdarex.datacenter.DataCenter.getInstance().getVoiceSDK(), "mIsInRoom"));
        // The music button opens the player dialog, whose list button then opens the list on top
        // of it.
        click(button);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ibtn_music_list));
        // Returns the list dialog, the latest one shown.
        return ShadowDialog.getLatestDialog();
    }

    private static long coins(JsonObject user) {
        // Reads coin key "2" straight from the user's JSON, giving 0 when the map or key is
        // absent; the task reward lands here, while gifts spend key "1".
        return user.has("coins") && user.getAsJsonObject("coins").has("2") ? user.getAsJsonObject("coins").get("2").getAsLong() : 0;
    }

    private static JsonObject withMusics(JsonObject owner) {
        // Adds two musics, in order, to the owner's list in STORE, which the tests then read back
        // from the owner's own JSON.
        for (String name : new String[]{"第一首", "第二首"}) {
            JsonObject music = new JsonObject();
            music.addProperty("id", StubServer.STORE.nextId());
            music.addProperty("name", name);
            // Each url is "f/<id>.mp3"; b11 checks that the engine's mixing file ends with "/"
            // plus this url.
            music.addProperty("url", "f/" + music.get("id").getAsLong() + ".mp3");
            synchronized (StubServer.STORE) {
                StubServer.STORE.list(owner, "musics").add(music);
            }
        }
        return owner;
    }

    // B11 play music: the seated owner's music list shows their musics; a tap mixes one into the
    // voice engine, next plays the next one, and the player's seekbar sets the mixing volume; a music
    // the scan finds on the device is uploaded into the list
    @Test
    public void b11_playMusic() {
        JsonObject owner = withMusics(Screens.login(1));
        // the file server's address, which the start screen fetches
        AtomicReference<Object> config = new AtomicReference<>();
        com.evdarex.datacenter.repository.CommonRepository.getInstance().getApiConfigFromServer().subscribe(config::set, config::set);
        await(() -> config.get() != null);
        RoomActivity room = open(newRoom(owner, 0), RoomActivity.class);
        android.app.Dialog list = openMusicList(owner, room);
        RecyclerView rv = list.findViewById(R.id.rv_music);
        // Both seeded musics must appear as rows, with the second in position 1.
        await(() -> laidOut(rv).getChildCount() == 2);
        assertEquals("第二首", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_music_list_name)).getText().toString());
        // Urls are read back from the owner's musics array, in the same order as the rows.
        String[] urls = {owner.getAsJsonArray("musics").get(0).getAsJsonObject().get("url").getAsString(),
                owner.getAsJsonArray("musics").get(1).getAsJsonObject().get("url").getAsString()};
        click(rv.getChildAt(0));
        // Tapping row 0 must mix the first url and put the engine in MIXING_PLAYING.
        await(() -> String.valueOf(engine("mixingFile")).endsWith("/" + urls[0]) && (int) engine("mixingState") == io.agora.rtc.RtcEngine.MIXING_PLAYING);
        assertEquals("第一首", ((TextView) list.findViewById(R.id.tv_music_name)).getText().toString());
        click(list.findViewById(R.id.ibtn_next));
        // Next must switch the mixing file to the second url; the following line reaches the
        // player dialog as the second-to-last shown dialog, beneath the list, and sets its seekbar
        // to 30.
        await(() -> String.valueOf(engine("mixingFile")).endsWith("/" + urls[1]));
        ((android.widget.SeekBar) ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2).findViewById(R.id.sb_progress)).setProgress(30);
        await(() -> (int) engine("mixingVolume") == 30);

        // a music saved into the device's media store is found by the scan and uploaded into the list
        android.content.ContentValues media = new android.content.ContentValues();
        // A music-flagged entry with title, artist and duration, for the scan to find.
        media.put(android.provider.MediaStore.Audio.Media.DISPLAY_NAME, "third.mp3");
        media.put(android.provider.MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        media.put(android.provider.MediaStore.Audio.Media.TITLE, "第三首");
        media.put(android.provider.MediaStore.Audio.Media.ARTIST, "歌手");
        media.put(android.provider.MediaStore.Audio.Media.DURATION, 60);
        media.put(android.provider.MediaStore.Audio.Media.IS_MUSIC, 1);
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // the file at the path the media store gave it
        try (android.database.Cursor saved = resolver.query(resolver.insert(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, media),
                new String[]{android.provider.MediaStore.Audio.Media.DATA}, null, null, null)) {
            // The cursor holds the inserted row; its DATA column gives the path, where a
            // three-byte file is written so that a file exists there.
            saved.moveToFirst();
            java.io.File file = new java.io.File(saved.getString(0));
            file.getParentFile().mkdirs();
            java.nio.file.Files.write(file.toPath(), new byte[]{1, 2, 3});
        } catch (java.io.IOException e) {
            // A failed write fails the test as an AssertionError rather than an unchecked I/O
            // error.
            throw new AssertionError(e);
        }
        // Storage permissions are granted before the scan is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The list's parent holds its add button; the loop clicks only a direct child with that
        // id, because rows can carry views with the same id.
        ViewGroup listLayout = (ViewGroup) rv.getParent();
        // the list's own add button, not one of its rows'
        for (int i = 0; i < listLayout.getChildCount(); i++) {
            if (listLayout.getChildAt(i).getId() == R.id.btn_add_music) click(listLayout.getChildAt(i));
        }
        android.app.Dialog scan = ShadowDialog.getLatestDialog();
        click(scan.findViewById(R.id.btn_scan_music));
        RecyclerView found = scan.findViewById(R.id.rv_scan_list);
        // The scan must find exactly the one inserted music.
        await(() -> laidOut(found).getChildCount() == 1);
        // Adding from the scan row must move the music into the list.
        click(found.getChildAt(0).findViewById(R.id.btn_add_music));
        // Success shows as three list rows and an emptied scan list, with the new title in the
        // last row.
        await(() -> laidOut(rv).getChildCount() == 3 && laidOut(found).getChildCount() == 0);
        assertEquals("第三首", ((TextView) rv.getChildAt(2).findViewById(R.id.tv_music_list_name)).getText().toString());

        // leaving the room stops the music: the engine's stop plays no next music
        AtomicReference<Object> left = new AtomicReference<>();
        // Leaves the room through the repository, with either callback ending the wait.
        com.evdarex.datacenter.repository.VoiceRoomRepository.getInstance().leaveRoom(0).subscribe(left::set, left::set);
        await(() -> left.get() != null);
        // Drains pending work, so a next music started after the stop would show in the states
        // below.
        Screens.drain();
        // Both the MusicPlayer and the engine's mixing must end stopped.
        assertEquals(com.evdarex.datacenter.utils.MusicPlayer.STATE_STOPPED, com.evdarex.datacenter.utils.MusicPlayer.getInstance().getPlayState());
        assertEquals(io.agora.rtc.RtcEngine.MIXING_STOPPED, (int) engine("mixingState"));
    }

    // B11 a music deleted from the list leaves it and the server; off the seat a tap is refused with its toast
    @Test
    public void b11_deleteMusicAndNotSeated() {
        JsonObject owner = withMusics(Screens.login(1));
        RoomActivity room = open(newRoom(owner, 0), RoomActivity.class);
        android.app.Dialog list = openMusicList(owner, room);
        RecyclerView rv = list.findViewById(R.id.rv_music);
        await(() -> laidOut(rv).getChildCount() == 2);
        // Deletes the first music, leaving only the second.
        click(rv.getChildAt(0).findViewById(R.id.iv_clear_music));
        // The row and the entry in the owner's stored array must both go.
        await(() -> laidOut(rv).getChildCount() == 1 && owner.getAsJsonArray("musics").size() == 1);
        assertEquals("第二首", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_music_list_name)).getText().toString());
        AtomicReference<Object> left = new AtomicReference<>();
        // Leaves the seat; the seat bean becoming null confirms the owner is off the seat.
        room.getViewModel().micLeave().subscribe(left::set, left::set);
        await(() -> left.get() != null && room.getViewModel().getSelfSeatBean() == null);
        // Tapping the remaining music off the seat must end in the not-broadcaster toast.
        click(rv.getChildAt(0));
        Screens.awaitToast(room.getString(R.string.app_music_player_error_not_broadcaster));
    }

    // B31 tasks: the owner of a broadcaster room who sent a gift there takes the finished task's
    // reward from the task entry's dialog into the income coins; the task income shows it; a second
    // take and an unfinished task's reward are refused
    @Test
    public void b31_broadcasterTaskReward() {
        JsonObject owner = Screens.login(1);
        long ownerId = owner.get("userId").getAsLong();
        synchronized (StubServer.STORE) {
            // 10 in coin key "1" pays for the gift with a last argument of 10 below.
            StubServer.STORE.map(owner, "coins").addProperty("1", 10);
        }
        BroadcasterRoomActivity room = open(newRoom(owner, 2), BroadcasterRoomActivity.class);
        AtomicReference<Object> config = new AtomicReference<>();
        com.evdarex.datacenter.repository.MoLiaoRepository.getInstance().getConfigPreferLocal().subscribe(config::set, config::set);
        await(() -> config.get() != null);
        AtomicReference<Object> sent = new AtomicReference<>();
        room.getViewModel().sendGiftByShop(1, 0, Collections.singletonList(ownerId), false, 10).subscribe(sent::set, sent::set);
        await(() -> sent.get() != null);

        View entry = room.findViewById(R.id.tv_broadcaster_task);
        // The task entry is clicked only once the detail has loaded and the entry is visible.
        await(() -> room.getViewModel().getRoomDetail() != null && entry.getVisibility() == View.VISIBLE);
        click(entry);
        // The progress text for the gift task at 1 of 1, joined with the take label, is the exact
        // text of the entry to click.
        String done = room.getString(R.string.app_room_task_progress, "今日送礼", 1, 1);
        await(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), done + room.getString(R.string.app_room_task_take)) != null);
        clickMenu(done + room.getString(R.string.app_room_task_take));
        // The reward adds 5 to coin key "2", which starts at 0, and opens a dialog with the reward
        // line.
        await(() -> coins(owner) == 5 && ShadowDialog.getLatestDialog().findViewById(R.id.tv_reward_num) != null);
        assertEquals("恭喜获得 5金币", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_reward_num)).getText().toString());

        // Reopening the tasks must show the same task with the taken label instead.
        click(entry);
        await(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), done + room.getString(R.string.app_room_task_taken)) != null);
        clickMenu(room.getString(R.string.app_room_task_income));
        RecyclerView income = ShadowDialog.getLatestDialog().findViewById(R.id.rv_income);
        // Task income must list the one reward, shown as "+5".
        await(() -> laidOut(income).getChildCount() == 1);
        assertEquals("今日送礼", ((TextView) income.getChildAt(0).findViewById(R.id.tv_task_name)).getText().toString());
        assertEquals("+5", ((TextView) income.getChildAt(0).findViewById(R.id.iv_income)).getText().toString());

        // Id 2 must give the first message and id 1 the second; these are the repeat take and the
        // unfinished task of the test's heading.
        for (long taskId : new long[]{2, 1}) {
            AtomicReference<Object> refused = new AtomicReference<>();
            room.getViewModel().broadcasterTaskReward(taskId).subscribe(refused::set, refused::set);
            await(() -> refused.get() != null);
            assertEquals(taskId == 2 ? "奖励已领取" : "任务未完成", ((Throwable) refused.get()).getMessage());
        }
        // Neither refused call may change the income coins from 5.
        assertEquals(5, coins(owner));
    }

    // B31 a visitor's task in a room: the gift sent there finishes the day's gift task, whose
    // reward is taken from the user task dialog into the diamonds
    @Test
    public void b31_userTaskReward() {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0);
        JsonObject visitor = Screens.login(0);
        synchronized (StubServer.STORE) {
            // 10 in coin key "1", all of which the gift with a last argument of 10 spends.
            StubServer.STORE.map(visitor, "coins").addProperty("1", 10);
        }
        RoomActivity room = open(roomId, RoomActivity.class);
        AtomicReference<Object> config = new AtomicReference<>();
        com.evdarex.datacenter.repository.MoLiaoRepository.getInstance().getConfigPreferLocal().subscribe(config::set, config::set);
        await(() -> config.get() != null);
        AtomicReference<Object> sent = new AtomicReference<>();
        room.getViewModel().sendGiftByShop(1, 0, Collections.singletonList(owner.get("userId").getAsLong()), false, 10).subscribe(sent::set, sent::set);
        // The send is done only once the balance has reached 0.
        await(() -> sent.get() != null && StubServer.STORE.map(visitor, "coins").get("1").getAsLong() == 0);
        View entry = room.findViewById(R.id.iv_user_task);
        await(() -> entry.getVisibility() == View.VISIBLE);
        click(entry);
        // The gift task at 1 of 1 with the take label, the same entry as in the broadcaster test.
        String take = room.getString(R.string.app_room_task_progress, "今日送礼", 1, 1) + room.getString(R.string.app_room_task_take);
        await(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), take) != null);
        clickMenu(take);
        // The reward brings coin key "1" from 0 to 5, and its dialog uses tv_reward_num2.
        await(() -> StubServer.STORE.map(visitor, "coins").get("1").getAsLong() == 5 && ShadowDialog.getLatestDialog().findViewById(R.id.tv_reward_num2) != null);
        assertEquals("恭喜获得 5钻石", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_reward_num2)).getText().toString());
    }

    private static void clickMenu(String text) {
        // Looks for a view with exactly this text in the latest dialog and fails with the missing
        // text named, rather than clicking null.
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in the dialog", v);
        click(v);
    }
}

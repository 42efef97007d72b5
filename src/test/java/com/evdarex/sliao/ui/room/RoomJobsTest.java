package com.evdarex.sliao.ui.room;

import static com.evdarex.sliao.Screens.await;
import static com.evdarex.sliao.Screens.click;
import static com.evdarex.sliao.Screens.find;
import static com.evdarex.sliao.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.Screens;
import com.evdarex.sliao.ui.room.model.NormalRoomViewModel;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** Voice room jobs (B1–B10, C21) through the room screens and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** A room of the owner on the server. */
    private static long newRoom(JsonObject owner, int type, String password) {
        JsonObject room = Rooms.newRoom(owner, type, null);
        synchronized (StubServer.STORE) {
            if (password != null) room.addProperty("password", password);
        }
        return room.get("id").getAsLong();
    }

    /** Leaves any room, then enters the room the way the app does; returns the screen it starts, or null. */
    private static Intent enter(long roomId, FragmentActivity host) {
        AtomicReference<Object> left = new AtomicReference<>();
        VoiceRoomRepository.getInstance().leaveRoom(0).subscribe(left::set, left::set);
        await(() -> left.get() != null);
        Screens.idle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens of the room left go back to main
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        EnterRoomHelper.getInstance().enterRoom(roomId, null, host);
        AtomicReference<Intent> started = new AtomicReference<>();
        await(() -> {
            started.set(next(host));
            return started.get() != null || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    || ShadowToast.getLatestToast() != null;
        });
        return started.get();
    }

    private static FragmentActivity host() {
        ShadowDialog.reset();
        ShadowToast.reset();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started by earlier tests
        }
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static <T extends BaseRoomActivity<?>> T open(long roomId, Class<T> type) {
        Intent intent = enter(roomId, host());
        assertNotNull("no room screen started", intent);
        assertEquals(ShadowToast.getTextOfLatestToast(), type.getName(), intent.getComponent().getClassName());
        return Screens.start(type, intent);
    }

    /** A header view (the seats have views of the same ids). */
    private static TextView header(BaseRoomActivity<?> room, int id) {
        return room.findViewById(R.id.rl_ui).findViewById(id);
    }

    /** Clicks the entry of the latest dialog that shows the text. */
    private static void clickText(String text) {
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in the dialog", v);
        click(v);
    }


    // B1 open a voice room: a normal room opens RoomActivity with its name in the header
    @Test
    public void b1_openNormalRoom() {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0, null);
        RoomActivity room = open(roomId, RoomActivity.class);
        await(() -> ("房间" + roomId).contentEquals(header(room, R.id.tv_name).getText()));
        assertEquals("ID: " + roomId, header(room, R.id.tv_id).getText().toString());
    }

    // B1 a room of type 2 opens the broadcaster room
    @Test
    public void b1_openBroadcasterRoom() {
        JsonObject owner = Screens.login(0);
        long roomId = newRoom(owner, 2, null);
        BroadcasterRoomActivity room = open(roomId, BroadcasterRoomActivity.class);
        await(() -> ("房间" + roomId).contentEquals(header(room, R.id.tv_name).getText()));
    }

    // B2 close: the owner closes the room from the share menu, is sent back to main, and nobody else gets in (B1 refused)
    @Test
    public void b2_closeRoomThenJoinRefused() {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0, null);
        RoomActivity room = open(roomId, RoomActivity.class);
        click(room, R.id.iv_other);
        clickText(room.getString(R.string.app_room_dialog_close_room_title));
        Screens.clickInDialog(R.id.btn_confirm);
        await(() -> VoiceRoomRepository.getInstance().getCurrentRoom() == null);
        Intent main = next(room);
        assertNotNull(main);
        assertTrue(main.getComponent().getClassName().endsWith("MainActivity"));

        Screens.login(0);
        Intent refused = enter(roomId, host());
        Screens.awaitToast("房间已关闭");
        assertTrue(refused == null || refused.getComponent().getClassName().endsWith("MainActivity"));
        assertNull(VoiceRoomRepository.getInstance().getCurrentRoom());
    }

    // B2 leave: a visitor exits from the share menu; B41 the voice engine is in the room's channel until then
    @Test
    public void b2_exitRoom() {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0, null);
        Screens.login(0);
        RoomActivity room = open(roomId, RoomActivity.class);
        assertEquals("room_" + roomId, io.agora.rtc.RtcEngine.getInstance().getChannel());
        click(room, R.id.iv_other);
        clickText(room.getString(R.string.app_room_exit));
        Screens.clickInDialog(R.id.btn_confirm);
        await(() -> VoiceRoomRepository.getInstance().getCurrentRoom() == null);
        assertNull(io.agora.rtc.RtcEngine.getInstance().getChannel());
    }

    // B12 room password: the owner sets one from the more menu (empty refused); then a visitor is asked for it
    @Test
    public void b12_setPassword() {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0, null);
        RoomActivity room = open(roomId, RoomActivity.class);
        click(room, R.id.iv_more);
        clickText(room.getString(R.string.app_room_dialog_more_operation_set_password));
        Screens.clickInDialog(R.id.btn_confirm);
        Screens.awaitToast(room.getString(R.string.app_room_dialog_input_password_empty));
        TextView input = ShadowDialog.getLatestDialog().findViewById(R.id.et_password_input);
        Screens.clickInDialog(R.id.iv_password_visible);
        assertTrue(input.getTransformationMethod() instanceof android.text.method.HideReturnsTransformationMethod);
        input.setText(" 1234 ");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        Screens.clickInDialog(R.id.btn_confirm);
        Screens.awaitToast(room.getString(R.string.app_room_dialog_setting_successful));
        assertEquals("1234", roomRecord(roomId).get("password").getAsString());

        Screens.login(0);
        FragmentActivity host = host();
        assertNull(enter(roomId, host));
        await(() -> host.getSupportFragmentManager().findFragmentByTag(EnterRoomHelper.class.getName() + "_password") != null);
    }

    // B19 timer: the owner starts a 5-minute timer from the more menu
    @Test
    public void b19_startTimer() {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0, null);
        RoomActivity room = open(roomId, RoomActivity.class);
        click(room, R.id.iv_more);
        clickText(room.getString(R.string.app_room_dialog_more_operation_start_timer));
        clickText(room.getString(R.string.app_room_dialog_timer_5));
        Screens.clickInDialog(R.id.btn_confirm);
        await(() -> roomRecord(roomId).has("timerEndTime"));
        long left = roomRecord(roomId).get("timerEndTime").getAsLong() - System.currentTimeMillis();
        assertTrue(String.valueOf(left), left > 290000 && left <= 300000);
    }

    // B21 public screen: the owner closes it from the more menu and sending text is turned off
    @Test
    public void b21_closePublicScreen() {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0, null);
        RoomActivity room = open(roomId, RoomActivity.class);
        View send = room.findViewById(R.id.tv_send_text);
        await(send::isEnabled);
        click(room, R.id.iv_more);
        clickText(room.getString(R.string.app_room_dialog_more_operation_close_screen));
        await(() -> !send.isEnabled());
        assertEquals(room.getString(R.string.app_room_send_message_Forbidden), ((TextView) send).getText().toString());
    }

    // B20 counter: the owner starts the seat counter from the more menu
    @Test
    public void b20_startCounter() {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0, null);
        RoomActivity room = open(roomId, RoomActivity.class);
        click(room, R.id.iv_more);
        clickText(room.getString(R.string.app_room_dialog_more_operation_start_counter));
        await(() -> room.getViewModel().getRoomDetail().getRoom().getIsCounterOpen());
    }

    // C21 a password room asks for the password before entering
    @Test
    public void c21_passwordRoomAsksForIt() {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0, "1234");
        Screens.login(0);
        FragmentActivity host = host();
        assertNull(enter(roomId, host));
        await(() -> host.getSupportFragmentManager().findFragmentByTag(EnterRoomHelper.class.getName() + "_password") != null);
        assertNull(VoiceRoomRepository.getInstance().getCurrentRoom());
    }
    // B3 collect: the collect button collects the room on the server
    @Test
    public void b3_collectRoom() {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0, null);
        JsonObject visitor = Screens.login(0);
        RoomActivity room = open(roomId, RoomActivity.class);
        click(room, R.id.iv_collect);
        Screens.awaitToast(room.getString(R.string.app_room_tip_room_collection));
        assertEquals(roomId, visitor.getAsJsonArray("collections").get(0).getAsJsonObject().get("roomId").getAsLong());
    }

    // B4 take a seat: a visitor taps an empty seat, confirms, and sits there, speaking in the voice channel (the seat
    // shows it, B41); then leaves it from their own seat and only listens
    @Test
    public void b4_takeAndLeaveSeat() {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0, null);
        long visitorId = Screens.login(0).get("userId").getAsLong();
        RoomActivity room = open(roomId, RoomActivity.class);
        await(() -> room.broadcasterSeats != null && room.broadcasterSeats.size() == 8);
        io.agora.rtc.RtcEngine engine = io.agora.rtc.RtcEngine.getInstance();
        assertEquals(io.agora.rtc.IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE, engine.getClientRole());
        click(room.broadcasterSeats.get(2));
        Screens.clickInDialog(R.id.btn_confirm);
        await(() -> seatUser(3) == visitorId);
        await(() -> engine.getClientRole() == io.agora.rtc.IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
        // the mic is opened with its button (B10)
        click(room.findViewById(R.id.rl_ui).findViewById(R.id.iv_mic));
        await(Rooms::sends);
        io.agora.rtc.RtcEngine.setSpeakingVolume(0, 100);
        await(() -> Boolean.TRUE.equals(room.getViewModel().getBroadCasterSeats().getValue().get(2).getIsSpeaking().getValue()));
        io.agora.rtc.RtcEngine.setSpeakingVolume(0, 0);
        // the seat's click throttle runs on the looper's clock
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        click(room.broadcasterSeats.get(2));
        Screens.clickInDialog(R.id.btn_confirm);
        await(() -> seatUser(3) == 0);
        await(() -> engine.getClientRole() == io.agora.rtc.IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_AUDIENCE);
    }

    // B4 a blacklisted user is refused a seat; in apply mode a tap applies instead of sitting
    @Test
    public void b4_blacklistedRefusedAndApplyMode() {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0, null);
        JsonObject visitor = Screens.login(0);
        com.google.gson.JsonArray blacks = new com.google.gson.JsonArray();
        blacks.add(visitor.get("userId").getAsLong());
        synchronized (StubServer.STORE) {
            roomRecord(roomId).add("blacks", blacks);
        }
        RoomActivity room = open(roomId, RoomActivity.class);
        await(() -> room.broadcasterSeats != null && room.broadcasterSeats.size() == 8);
        click(room.broadcasterSeats.get(0));
        Screens.awaitToast(room.getString(R.string.app_room_tip_in_black_list));

        long roomId2 = newRoom(owner, 0, null);
        synchronized (StubServer.STORE) {
            roomRecord(roomId2).addProperty("micUseType", 1);
        }
        RoomActivity room2 = open(roomId2, RoomActivity.class);
        await(() -> room2.broadcasterSeats != null && room2.broadcasterSeats.size() == 8);
        click(room2.broadcasterSeats.get(0));
        Screens.clickInDialog(R.id.btn_confirm);
        Screens.awaitToast(room2.getString(R.string.app_room_tip_mic_apply_success));
        assertEquals(0, seatUser(1));
    }

    // B5 manage seats: the owner sets the seat count from the more menu and the seats are rebuilt;
    // an empty seat's menu holds a user in the room onto it
    @Test
    public void b5_setSeatCount() throws Exception {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0, null);
        RoomActivity room = open(roomId, RoomActivity.class);
        await(() -> room.broadcasterSeats != null && room.broadcasterSeats.size() == 8);
        click(room, R.id.iv_more);
        clickText(room.getString(R.string.app_room_dialog_more_operation_set_seats));
        ((android.widget.RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_4)).setChecked(true);
        Screens.clickInDialog(R.id.btn_confirm);
        await(() -> room.broadcasterSeats.size() == 4);

        JsonObject other = StubServer.STORE.newUser("phone", "1381" + roomId);
        synchronized (StubServer.STORE) {
            other.addProperty("nickName", "来客" + roomId);
        }
        post(other, "/api/room/join", "roomId=" + roomId);
        // the seat's click throttle runs on the looper's clock
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        click(room.broadcasterSeats.get(1));
        java.util.List<View> windows = org.robolectric.util.ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
        View hold = find(windows.get(windows.size() - 1), room.getString(R.string.app_room_popup_seat_hold));
        assertNotNull("no hold entry in the seat's menu", hold);
        click(hold);
        androidx.recyclerview.widget.RecyclerView users = ShadowDialog.getLatestDialog().findViewById(R.id.rv_user);
        AtomicReference<View> row = new AtomicReference<>();
        await(() -> {
            for (int i = 0; i < users.getChildCount(); i++) {
                if (("来客" + roomId).contentEquals(((TextView) users.getChildAt(i).findViewById(R.id.tv_user_name)).getText())) row.set(users.getChildAt(i));
            }
            return row.get() != null;
        });
        click(row.get().findViewById(R.id.btn_hold));
        await(() -> seatUser(2) == other.get("userId").getAsLong());
    }

    // B5 the seat count answered while the app is in the background: the dialog closes, and stays closed on return
    @Test
    public void b5_seatCountAnsweredInBackground() {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0, null);
        com.evdarex.uikit.UIKit.getInstance().setSplashActivityLaunched(true);
        org.robolectric.android.controller.ActivityController<RoomActivity> screen = Robolectric.buildActivity(RoomActivity.class, enter(roomId, host())).setup();
        RoomActivity room = screen.get();
        await(() -> room.broadcasterSeats != null && room.broadcasterSeats.size() == 8);
        click(room, R.id.iv_more);
        clickText(room.getString(R.string.app_room_dialog_more_operation_set_seats));
        ((android.widget.RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_4)).setChecked(true);
        // the server answers only after the app has gone to the background
        synchronized (StubServer.STORE) {
            Screens.clickInDialog(R.id.btn_confirm);
            screen.pause().stop();
        }
        String tag = BaseRoomActivity.class.getName() + "_seat_manager";
        await(() -> room.getSupportFragmentManager().findFragmentByTag(tag) == null);
        screen.restart().resume();
        Screens.idle();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        await(() -> room.broadcasterSeats.size() == 4);
    }

    // B6 user card: the owner's add-black button removes a seated user from the room and blacklists them; a blacklisted user is refused a seat
    @Test
    public void b6_userCardKickBlacklists() throws Exception {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0, null);
        RoomActivity room = open(roomId, RoomActivity.class);
        JsonObject other = seated(room, roomId, owner);
        long otherId = other.get("userId").getAsLong();
        openCard(room, other);
        Screens.clickInDialog(R.id.btn_add_black);
        await(() -> seatUser(1) == 0);
        AtomicReference<com.evdarex.datacenter.repository.beans.VoiceRoomBlackListWithOnlineUserListBean> users = new AtomicReference<>();
        VoiceRoomRepository.getInstance().getRoomBlackListWithOnlineUserList().subscribe(users::set, t -> { });
        await(() -> users.get() != null);
        assertTrue(users.get().getUsers().stream().anyMatch(u -> u.getUser().getUserId() == otherId && u.getIsBlack()));
        post(other, "/api/room/join", "roomId=" + roomId);
        assertTrue(post(other, "/api/room/mic/use", "roomId=" + roomId + "&seatNo=1").contains("你已被房间拉黑"));
    }

    // B6 mute mic: the owner bans a seated user's mic from the user card and the seat shows it; the card then offers the unban, which lifts it
    @Test
    public void b6_userCardMicBan() throws Exception {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0, null);
        RoomActivity room = open(roomId, RoomActivity.class);
        JsonObject other = seated(room, roomId, owner);
        openCard(room, other);
        Screens.clickInDialog(R.id.btn_mic_ban);
        View banned = room.broadcasterSeats.get(0).findViewById(R.id.iv_mic_ban);
        await(() -> banned.getVisibility() == View.VISIBLE);
        openCard(room, other);
        TextView ban = ShadowDialog.getLatestDialog().findViewById(R.id.btn_mic_ban);
        await(() -> room.getString(R.string.app_room_dialog_user_card_mic_unban).contentEquals(ban.getText()));
        Screens.clickInDialog(R.id.btn_mic_ban);
        await(() -> banned.getVisibility() == View.GONE);
    }

    // B6 ban chat: the owner bans a user's chat from the card; the user's text is refused and their room turns sending off
    @Test
    public void b6_userCardChatBan() throws Exception {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0, null);
        RoomActivity room = open(roomId, RoomActivity.class);
        JsonObject other = seated(room, roomId, owner);
        openCard(room, other);
        Screens.clickInDialog(R.id.btn_chat_ban);
        await(() -> roomRecord(roomId).has("chatBans") && roomRecord(roomId).getAsJsonArray("chatBans").size() == 1);
        assertTrue(post(other, "/api/room/message/text", "roomId=" + roomId + "&content=hi").contains("你已被禁言"));
        loginAs(other);
        RoomActivity banned = open(roomId, RoomActivity.class);
        await(() -> banned.getViewModel().getRoomDetail() != null);
        assertTrue(!banned.findViewById(R.id.tv_send_text).isEnabled());
    }

    // B6 follow from the user card: a tap follows the seated user; a tap on a followed one asks, and the confirm unfollows
    @Test
    public void b6_userCardFollowThenUnfollow() throws Exception {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0, null);
        RoomActivity room = open(roomId, RoomActivity.class);
        JsonObject other = seated(room, roomId, owner);
        openCard(room, other);
        TextView focus = ShadowDialog.getLatestDialog().findViewById(R.id.tv_focus);
        click(focus);
        await(() -> StubServer.STORE.list(owner, "focuses").contains(other.get("userId")));
        await(() -> room.getString(R.string.app_mine_focus_successful).contentEquals(focus.getText()));
        click(focus);
        await(() -> room.getSupportFragmentManager().findFragmentByTag(BaseRoomActivity.class.getName() + "_focus") != null);
        Screens.clickInDialog(R.id.btn_confirm);
        await(() -> !StubServer.STORE.list(owner, "focuses").contains(other.get("userId")));
        assertTrue(!StubServer.STORE.list(other, "fans").contains(owner.get("userId")));
    }

    // B15 admins: a user the owner names admin gets role 1 in the open room, sees the topic entry and locks a seat; dropped,
    // the entry hides and the lock is refused
    @Test
    public void b15_adminManagesUntilDropped() throws Exception {
        JsonObject owner = StubServer.STORE.newUser("phone", "1383" + StubServer.STORE.nextId());
        long roomId = newRoom(owner, 0, null);
        JsonObject admin = Screens.login(0);
        RoomActivity room = open(roomId, RoomActivity.class);
        await(() -> room.getViewModel().getRoomDetail() != null);
        assertEquals(2, room.getViewModel().getRoomDetail().getMy().getRole());
        Screens.push(admin.get("userId").getAsLong(), "{\"type\":-1}");
        post(owner, "/api/room/manager/add", "roomId=" + roomId + "&userId=" + admin.get("userId").getAsLong());
        await(() -> room.getViewModel().getRoomDetail().getMy().getRole() == 1);
        TextView topic = room.findViewById(R.id.rl_ui).findViewById(R.id.tv_topic);
        await(() -> topic.getVisibility() == View.VISIBLE);
        AtomicReference<Object> locked = new AtomicReference<>();
        room.getViewModel().micLock(3).subscribe(locked::set, locked::set);
        await(() -> locked.get() != null);
        assertTrue(String.valueOf(locked.get()), VoiceRoomRepository.getInstance().getCurrentRoom().getSeats().get(3).getIsLock());
        // an admin may not name admins
        assertTrue(post(admin, "/api/room/manager/add", "roomId=" + roomId + "&userId=" + owner.get("userId").getAsLong()).contains("没有权限"));

        post(owner, "/api/room/manager/remove", "roomId=" + roomId + "&userId=" + admin.get("userId").getAsLong());
        await(() -> room.getViewModel().getRoomDetail().getMy().getRole() == 2);
        await(() -> topic.getVisibility() == View.GONE);
        AtomicReference<Object> refused = new AtomicReference<>();
        room.getViewModel().micUnlock(3).subscribe(refused::set, refused::set);
        await(() -> refused.get() != null);
        assertEquals("没有权限", ((Throwable) refused.get()).getMessage());
    }

    // B9 a seat's received gift: its icon opens the most valuable gift the seated user received, with its sender
    @Test
    public void b9_seatReceivedGift() throws Exception {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0, null);
        RoomActivity room = open(roomId, RoomActivity.class);
        JsonObject other = seated(room, roomId, owner);
        JsonObject sender = StubServer.STORE.newUser("phone", "1384" + roomId);
        synchronized (StubServer.STORE) {
            StubServer.STORE.map(sender, "coins").addProperty("1", 1000);
        }
        post(sender, "/api/room/join", "roomId=" + roomId);
        for (int giftId : new int[]{1, 3, 1}) {
            post(sender, "/api/room/gift/shop", "{\"roomId\":" + roomId + ",\"giftId\":" + giftId + ",\"targets\":[" + other.get("userId") + "]}");
        }
        View icon = room.broadcasterSeats.get(0).findViewById(R.id.iv_receive_gift);
        await(() -> icon.getVisibility() == View.VISIBLE);
        // the icon's click throttle runs on the looper's clock
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        click(icon);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sender_name) != null);
        TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.tv_sender_name);
        await(() -> sender.get("nickName").getAsString().contentEquals(name.getText()));
        TextView gift = ShadowDialog.getLatestDialog().findViewById(R.id.tv_gift_name);
        assertTrue(String.valueOf(gift.getText()), gift.getText().toString().contains("礼物3"));
    }

    // B9 lucky gift: each one sent draws; the winnings are paid back to the sender, and a pond win plays the lottery effect
    @Test
    public void b9_luckyGiftDraws() {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0, null);
        synchronized (StubServer.STORE) {
            StubServer.STORE.map(owner, "coins").addProperty("1", 10000);
        }
        RoomActivity room = open(roomId, RoomActivity.class);
        AtomicReference<Object> config = new AtomicReference<>();
        com.evdarex.datacenter.repository.MoLiaoRepository.getInstance().getConfigPreferLocal().subscribe(config::set, config::set);
        await(() -> config.get() != null);
        long balance = 10000;
        double pond = 0;
        for (int i = 0; i < 60 && pond == 0; i++) {
            AtomicReference<Object> sent = new AtomicReference<>();
            room.getViewModel().sendGiftByShop(4, 0, java.util.Collections.singletonList(owner.get("userId").getAsLong()), false, 20)
                    .subscribe(sent::set, sent::set);
            await(() -> sent.get() != null);
            com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftShopBean drawn =
                    (com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftShopBean) sent.get();
            balance += (long) drawn.getLottery() - 20;
            pond = drawn.getLottery2();
            assertEquals(balance, StubServer.STORE.map(owner, "coins").get("1").getAsLong());
        }
        assertTrue(pond >= 100);
        assertNotNull(room.getViewModel().getLuckyGiftLotteryEffect().getValue());
    }

    /** Another user (acting through the server) enters the owner's open room and sits on seat 1, which the room then shows. */
    private static JsonObject seated(RoomActivity room, long roomId, JsonObject owner) throws Exception {
        await(() -> room.broadcasterSeats != null && room.broadcasterSeats.size() == 8);
        // the app's push client listens
        Screens.push(owner.get("userId").getAsLong(), "{\"type\":-1}");
        JsonObject other = StubServer.STORE.newUser("phone", "1380" + roomId);
        synchronized (StubServer.STORE) {
            other.addProperty("nickName", "来客" + roomId);
            other.addProperty("gender", 0);
        }
        post(other, "/api/room/join", "roomId=" + roomId);
        post(other, "/api/room/mic/use", "roomId=" + roomId + "&seatNo=1");
        TextView seatName = room.broadcasterSeats.get(0).findViewById(R.id.tv_name);
        await(() -> ("来客" + roomId).contentEquals(seatName.getText()));
        return other;
    }

    /** Opens the card of the user on seat 1 once its manage buttons are loaded. */
    private static void openCard(RoomActivity room, JsonObject user) {
        // the seat's click throttle runs on the looper's clock
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        click(room.broadcasterSeats.get(0));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_manage) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_manage).getVisibility() == View.VISIBLE
                && user.get("nickName").getAsString().contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_name)).getText()));
    }

    private static String post(JsonObject user, String path, String form) throws Exception {
        return com.evdarex.sliao.util.CallHelperTest.post(user, path, form);
    }

    // B7 text: the text dialog sends to the public screen; quick words are one per 5 s
    @Test
    public void b7_sendTextAndQuickWords() {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0, null);
        RoomActivity room = open(roomId, RoomActivity.class);
        click(room, R.id.tv_send_text);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_text)).setText("大家好");
        Screens.clickInDialog(R.id.btn_send);
        await(() -> messages(room).contains("大家好"));
        ViewGroup quick = room.findViewById(R.id.ll_quick_txt);
        click(quick.getChildAt(0));
        await(() -> messages(room).contains("你好"));
        click(quick.getChildAt(1));
        Screens.awaitToast(room.getString(R.string.app_room_tip_room_send_text_quick));
        assertTrue(!messages(room).contains("欢迎欢迎"));
    }

    // B8 emotion: a tapped group sends one of its emotions to the public screen
    @Test
    public void b8_sendEmotion() {
        // the bundled files (the emotion packs) are installed by the start screen
        AtomicReference<Object> installed = new AtomicReference<>();
        com.evdarex.centralhub.CentralHub.getService(com.evdarex.centralhub.services.IInstallHelper.class).install().subscribe(installed::set, installed::set);
        await(() -> installed.get() != null);
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0, null);
        RoomActivity room = open(roomId, RoomActivity.class);
        click(room, R.id.iv_expression);
        androidx.recyclerview.widget.RecyclerView groups = ShadowDialog.getLatestDialog().findViewById(R.id.rv_emotion);
        groups.measure(0, 0);
        groups.layout(0, 0, 1080, 1000);
        click(groups.getChildAt(0));
        await(() -> messages(room).contains("[鼓掌]"));
    }

    // B10 speaker: the speaker button turns the room's sound off and on
    @Test
    public void b10_switchSpeaker() {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0, null);
        RoomActivity room = open(roomId, RoomActivity.class);
        View speaker = room.findViewById(R.id.iv_speaker);
        await(() -> speaker.isSelected() == VoiceRoomRepository.getInstance().isSpeakerOpen());
        boolean open = speaker.isSelected();
        click(speaker);
        await(() -> speaker.isSelected() != open && VoiceRoomRepository.getInstance().isSpeakerOpen() != open);
    }

    // B10 mic: the voice sent is what the mic button shows: closed on taking a seat until a tap opens it; the owner's ban
    // of the guest's mic (B6) closes it and greys the button out until lifted, closed; the ban of all mics closes a
    // guest's too, but leaves the host's; back on the seat after a logout with it open, it is closed
    @Test
    public void b10_micFollowsButtonAndAllMicBan() throws Exception {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0, null);
        long guestId = Screens.login(0).get("userId").getAsLong();
        RoomActivity room = open(roomId, RoomActivity.class);
        await(() -> room.broadcasterSeats != null && room.broadcasterSeats.size() == 8);
        click(room.broadcasterSeats.get(0));
        Screens.clickInDialog(R.id.btn_confirm);
        View mic = room.findViewById(R.id.rl_ui).findViewById(R.id.iv_mic);
        await(() -> mic.getVisibility() == View.VISIBLE && micState(room) == 1 && engineRole() == BROADCASTER);
        Screens.drain();
        assertTrue(!Rooms.sends());
        click(mic);
        await(() -> micState(room) == 0 && Rooms.sends());
        // the app's push client listens, then the owner bans the guest's mic, then all mics, from another device
        Screens.push(guestId, "{\"type\":-1}");
        post(owner, "/api/room/mic/ban", "roomId=" + roomId + "&userId=" + guestId);
        await(() -> micState(room) == 2 && !mic.isEnabled() && !Rooms.sends());
        post(owner, "/api/room/mic/unban", "roomId=" + roomId + "&userId=" + guestId);
        await(() -> micState(room) == 1 && mic.isEnabled());
        assertTrue(!Rooms.sends());
        click(mic);
        await(() -> micState(room) == 0 && Rooms.sends());
        post(owner, "/api/room/mic/all_ban", "roomId=" + roomId);
        await(() -> micState(room) == 2 && !mic.isEnabled());
        await(() -> !Rooms.sends());

        Screens.login(owner);
        RoomActivity host = open(roomId, RoomActivity.class);
        await(() -> host.getViewModel().getRoomDetail() != null);
        click(host, R.id.rbs_seat_host);
        Screens.clickInDialog(R.id.btn_confirm);
        await(() -> micState(host) == 1 && engineRole() == BROADCASTER);
        click(host.findViewById(R.id.rl_ui).findViewById(R.id.iv_mic));
        await(() -> micState(host) == 0 && Rooms.sends());
        Screens.drain();
        assertTrue(host.getViewModel().getRoomDetail().getRoom().getIsMicBan() && micState(host) == 0 && Rooms.sends());
        // logged out with the mic open, the host is back on the seat the server kept, with the mic closed
        click(Screens.start(com.evdarex.sliao.ui.mine.SettingActivity.class, new Intent()), R.id.btn_logout);
        await(() -> VoiceRoomRepository.getInstance().getCurrentRoom() == null);
        Screens.login(owner);
        RoomActivity back = open(roomId, RoomActivity.class);
        await(() -> back.getViewModel().getRoomDetail() != null && engineRole() == BROADCASTER);
        Screens.drain();
        assertTrue(micState(back) == 1 && !Rooms.sends());
    }

    private static final int BROADCASTER = io.agora.rtc.IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER;

    private static int engineRole() {
        return io.agora.rtc.RtcEngine.getInstance().getClientRole();
    }

    /** The mic button's state: 0 open, 1 closed, 2 banned. */
    private static int micState(RoomActivity room) {
        return room.getViewModel().getMicState().getValue();
    }

    // B9 gifts: a gift to a seated user lowers the sender's balance and ranks them (B25); without the balance it is refused
    @Test
    public void b9_sendGift() {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0, null);
        JsonObject visitor = Screens.login(0);
        long visitorId = visitor.get("userId").getAsLong();
        synchronized (StubServer.STORE) {
            StubServer.STORE.map(visitor, "coins").addProperty("1", 15);
        }
        RoomActivity room = open(roomId, RoomActivity.class);
        AtomicReference<Object> config = new AtomicReference<>();
        com.evdarex.datacenter.repository.MoLiaoRepository.getInstance().getConfigPreferLocal().subscribe(config::set, config::set);
        await(() -> config.get() != null);
        NormalRoomViewModel vm = room.getViewModel();
        AtomicReference<Object> sat = new AtomicReference<>();
        vm.micUse(1).subscribe(sat::set, sat::set);
        await(() -> sat.get() != null && seatUser(1) == visitorId);
        AtomicReference<Object> sent = new AtomicReference<>();
        vm.sendGiftByShop(1, 0, java.util.Collections.singletonList(visitorId), false, 10).subscribe(sent::set, sent::set);
        await(() -> sent.get() != null);
        assertEquals(5, StubServer.STORE.map(visitor, "coins").get("1").getAsLong());
        AtomicReference<Object> rank = new AtomicReference<>();
        VoiceRoomRepository.getInstance().wealthList(0).subscribe(rank::set, rank::set);
        await(() -> rank.get() != null);
        assertEquals(10, ((com.evdarex.datacenter.http.modules.business.voice.room.rank.beans.RankListBean) rank.get()).getList()[0].getNum());

        AtomicReference<Object> refused = new AtomicReference<>();
        vm.sendGiftByShop(1, 0, java.util.Collections.singletonList(visitorId), false, 10).subscribe(refused::set, refused::set);
        await(() -> refused.get() != null);
        // B25 the room's rank list shows the sender first
        click(room, R.id.rl_rank);
        await(() -> {
            TextView first = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.tv_user_name1);
            return first != null && visitor.get("nickName").getAsString().startsWith(String.valueOf(first.getText()).replace("…", ""));
        });
        assertEquals(com.evdarex.datacenter.http.HttpConverter.CODE_NOT_ENOUGH_MONEY, ((com.evdarex.datacenter.http.exceptions.ApiException) refused.get()).getCode());
        assertEquals(5, StubServer.STORE.map(visitor, "coins").get("1").getAsLong());
    }

    // B9 gifts from the dialog: the gift button's dialog sends the picked gift to the picked one of two seated users: the balance
    // lowers and the public screen shows it; the last-gift shortcut then sends it again
    @Test
    public void b9_sendGiftFromDialog() throws Exception {
        JsonObject owner = Screens.login(1);
        synchronized (StubServer.STORE) {
            StubServer.STORE.map(owner, "coins").addProperty("1", 25);
        }
        long roomId = newRoom(owner, 0, null);
        RoomActivity room = open(roomId, RoomActivity.class);
        AtomicReference<Object> config = new AtomicReference<>();
        com.evdarex.datacenter.repository.MoLiaoRepository.getInstance().getConfigPreferLocal().subscribe(config::set, config::set);
        await(() -> config.get() != null);
        seated(room, roomId, owner);
        JsonObject second = StubServer.STORE.newUser("phone", "1381" + roomId);
        synchronized (StubServer.STORE) {
            second.addProperty("nickName", "旁客" + roomId);
        }
        post(second, "/api/room/join", "roomId=" + roomId);
        post(second, "/api/room/mic/use", "roomId=" + roomId + "&seatNo=2");
        await(() -> seatUser(2) == second.get("userId").getAsLong());
        click(room.findViewById(R.id.rl_ui).findViewById(R.id.iv_gift));
        // both seats are picked at first: the second is taken off
        click(find(ShadowDialog.getLatestDialog().findViewById(R.id.ll_seats), "旁客" + roomId));
        androidx.recyclerview.widget.RecyclerView gifts = ShadowDialog.getLatestDialog().findViewById(R.id.rv_gift);
        gifts.measure(0, 0);
        gifts.layout(0, 0, 1080, 1000);
        View gift = null;
        for (int i = 0; i < gifts.getChildCount(); i++) {
            if ("礼物1".contentEquals(((TextView) gifts.getChildAt(i).findViewById(R.id.tv_gift_name)).getText())) gift = gifts.getChildAt(i);
        }
        click(gift);
        View send = ShadowDialog.getLatestDialog().findViewById(R.id.btn_send);
        click(send);
        // a second tap while the first is sent buys nothing more
        send.performClick();
        await(() -> StubServer.STORE.map(owner, "coins").get("1").getAsLong() == 15);
        await(() -> messages(room).contains("来客" + roomId + " 礼物1 x1"));
        assertTrue(!messages(room).contains("旁客" + roomId + " 礼物1"));
        View last = room.findViewById(R.id.rl_ui).findViewById(R.id.cl_last_gift);
        await(() -> last.getVisibility() == View.VISIBLE);
        assertEquals(15, StubServer.STORE.map(owner, "coins").get("1").getAsLong());
        click(last);
        await(() -> StubServer.STORE.map(owner, "coins").get("1").getAsLong() == 5);
    }

    // B4, B7 room notifies: another user's seat and text reach the open room without a reload; another room's do not
    @Test
    public void othersSeatAndTextReachOpenRoom() throws Exception {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0, null);
        RoomActivity room = open(roomId, RoomActivity.class);
        JsonObject other = seated(room, roomId, owner);
        // a text of another room, on the same topic before this room's, is not shown
        StubServer.notifyUser(owner.get("userId").getAsLong(), "{\"type\":3015,\"data\":{\"roomId\":" + (roomId + 1)
                + ",\"user\":{\"userId\":" + other.get("userId") + "},\"content\":\"elsewhere\"}}");
        post(other, "/api/room/message/text", "roomId=" + roomId + "&content=hello" + roomId);
        await(() -> messages(room).contains("hello" + roomId));
        assertTrue(!messages(room).contains("elsewhere"));
    }

    /** Logs an existing user in again with a code sent to their phone. */
    private static void loginAs(JsonObject user) {
        String phone = user.get("phone").getAsString();
        AtomicReference<Object> done = new AtomicReference<>();
        com.evdarex.datacenter.repository.VerifyRepository.getInstance().loginByPhoneCode(phone, StubServer.STORE.sendCode(phone)).subscribe(done::set, done::set);
        await(() -> done.get() != null);
        assertEquals(Boolean.TRUE, done.get());
    }

    // B30 single chat over a room: the room's chat route opens the one-to-one chat, and a text sent there reaches the partner's conversation
    @Test
    public void b30_singleChat() {
        JsonObject other = Screens.login(1);
        Screens.login(0);
        FragmentActivity host = host();
        com.evdarex.sliao.services.RouterImpl.getInstance().toRoomSingleChat(host, other.get("userId").getAsLong(), "TA");
        RoomSingleChatActivity chat = Screens.start(RoomSingleChatActivity.class, next(host));
        View layout = chat.findViewById(R.id.cl_chat);
        ((TextView) findType(layout, android.widget.EditText.class)).setText("你好呀");
        click(find(layout, "发送"));
        AtomicReference<java.util.List<com.tencent.imsdk.v2.V2TIMMessage>> history = new AtomicReference<>();
        com.tencent.imsdk.v2.V2TIMManager.getMessageManager().getC2CHistoryMessageList(other.get("userId").getAsString(), 20, null,
                new com.tencent.imsdk.v2.V2TIMValueCallback<java.util.List<com.tencent.imsdk.v2.V2TIMMessage>>() {
                    @Override
                    public void onSuccess(java.util.List<com.tencent.imsdk.v2.V2TIMMessage> messages) {
                        history.set(messages);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        throw new AssertionError(desc);
                    }
                });
        await(() -> history.get() != null);
        assertEquals("你好呀", history.get().get(0).getTextElem().getText());
    }

    // B29 private messages in a room: a conversation from the room's letters opens the chat with that user
    @Test
    public void b29_privateMessages() {
        JsonObject other = Screens.login(1);
        // the start screen's privacy consent, after which the app sets up the chat kit
        if (!com.evdarex.datacenter.repository.CommonRepository.getInstance().isPrivacyAgreed()) {
            com.evdarex.datacenter.repository.CommonRepository.getInstance().agreePrivacy();
        }
        long roomId = newRoom(other, 0, null);
        // logged out first, so that the IM hub holds the new user
        AtomicReference<Object> out = new AtomicReference<>();
        com.evdarex.datacenter.repository.VerifyRepository.getInstance().logout().subscribe(out::set, out::set);
        await(() -> out.get() != null);
        String self = Screens.login(0).get("userId").getAsString();
        await(() -> self.equals(com.tencent.imsdk.v2.V2TIMManager.getInstance().getLoginUser()));
        com.tencent.imsdk.v2.V2TIMHub.send(com.tencent.imsdk.v2.V2TIMManager.getMessageManager().createTextMessage("在吗"),
                other.get("userId").getAsString(), self, null, false);
        // the chat kit (set up after the privacy consent) hears it, and the message's notice shows before the room opens
        Screens.awaitToast(other.get("nickName").getAsString() + "：在吗");
        RoomActivity room = open(roomId, RoomActivity.class);
        click(room, R.id.rl_letter);
        androidx.recyclerview.widget.RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_conversation);
        await(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 2000);
            return list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.cl_content) != null;
        });
        click(list.getChildAt(0).findViewById(R.id.cl_content));
        AtomicReference<Intent> chat = new AtomicReference<>();
        await(() -> {
            chat.set(next(room));
            return chat.get() != null;
        });
        assertEquals(RoomSingleChatActivity.class.getName(), chat.get().getComponent().getClassName());
    }

    private static View findType(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findType(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static JsonObject roomRecord(long roomId) {
        for (JsonObject r : StubServer.STORE.records.get("rooms")) {
            if (r.get("id").getAsLong() == roomId) return r;
        }
        throw new AssertionError(roomId);
    }

    /** The user on the seat in the current room, 0 when it is free. */
    private static long seatUser(int seatNo) {
        com.evdarex.datacenter.db.entity.TUser user = VoiceRoomRepository.getInstance().getCurrentRoom().getSeats().get(seatNo).getUser();
        return user == null ? 0 : user.getUserId();
    }

    /** The public-screen texts shown. */
    private static String messages(BaseRoomActivity<?> room) {
        StringBuilder text = new StringBuilder();
        androidx.recyclerview.widget.RecyclerView rv = room.mMessageHelper.getMessageRV();
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 5000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            text.append(((TextView) rv.getChildAt(i).findViewById(R.id.tv_message)).getText()).append('\n');
        }
        return text.toString();
    }
}

package com.evdarex.sliao.ui.room;

import static com.evdarex.sliao.Screens.await;
import static com.evdarex.sliao.Screens.click;
import static com.evdarex.sliao.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.Screens;
import com.evdarex.sliao.services.RouterImpl;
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

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** More voice room jobs (B22, B24, B26, B27, B28, B32, B33, B34) through the room screens and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RoomExtraJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static long newRoom(JsonObject owner, int type) {
        JsonObject room = new JsonObject();
        long id = StubServer.STORE.nextId();
        room.addProperty("id", id);
        room.addProperty("ownerId", owner.get("userId").getAsLong());
        room.addProperty("name", "房间" + id);
        room.addProperty("type", type);
        room.addProperty("micUseType", 0);
        StubServer.STORE.record("rooms", room);
        return id;
    }

    /** Leaves any room, enters this one the way the app does and opens the room screen. */
    private static <T extends BaseRoomActivity<?>> T open(long roomId, Class<T> type) {
        ShadowDialog.reset();
        ShadowToast.reset();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started by earlier steps
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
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
            // the room left goes back to main on its own time
            started.set(next(host));
            return started.get() != null && !started.get().getComponent().getClassName().endsWith("MainActivity");
        });
        assertEquals(type.getName(), started.get().getComponent().getClassName());
        return Screens.start(type, started.get());
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 2000);
        return rv;
    }

    // B26 income: a gift bought in the room shows in the room's income today and in its gift records
    @Test
    public void b26_incomeRecords() {
        JsonObject owner = Screens.login(1);
        long ownerId = owner.get("userId").getAsLong();
        long roomId = newRoom(owner, 0);
        JsonObject visitor = Screens.login(0);
        visitor.addProperty("diamond", 100);
        RoomActivity room = open(roomId, RoomActivity.class);
        AtomicReference<Object> config = new AtomicReference<>();
        com.evdarex.datacenter.repository.MoLiaoRepository.getInstance().getConfigPreferLocal().subscribe(config::set, config::set);
        await(() -> config.get() != null);
        AtomicReference<Object> sent = new AtomicReference<>();
        room.getViewModel().sendGiftByShop(1, 0, Collections.singletonList(ownerId), false, 10).subscribe(sent::set, sent::set);
        await(() -> sent.get() != null);

        RouterImpl.getInstance().toRoomIncomeActivity(room);
        RoomIncomeActivity income = Screens.start(RoomIncomeActivity.class, next(room));
        await(() -> "10.0".contentEquals(((TextView) income.findViewById(R.id.tv_today)).getText()));
        RecyclerView rv = income.findViewById(R.id.rv_all_record);
        await(() -> laidOut(rv).getChildCount() == 1);
        View row = rv.getChildAt(0);
        assertEquals("礼物1", ((TextView) row.findViewById(R.id.tv_gift_name)).getText().toString());
        assertEquals(visitor.get("nickName").getAsString(), ((TextView) row.findViewById(R.id.tv_giver)).getText().toString());
        assertEquals(owner.get("nickName").getAsString(), ((TextView) row.findViewById(R.id.tv_receiver)).getText().toString());
    }

    // B24 online users: the online list of the room counts the users in it
    @Test
    public void b24_onlineUsers() {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0);
        JsonObject visitor = Screens.login(0);
        RoomActivity room = open(roomId, RoomActivity.class);
        await(() -> room.getViewModel().getRoomDetail() != null);
        click(room.findViewById(R.id.rl_ui).findViewById(R.id.ll_online));
        TextView count = ShadowDialog.getLatestDialog().findViewById(R.id.tv_online_numbers);
        String one = String.format(java.util.Locale.getDefault(), room.getString(R.string.app_room_dialog_online_numbers), 1);
        await(() -> one.contentEquals(count.getText()));
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.rv_online);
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
        View report = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), room.getString(R.string.app_common_report));
        assertNotNull(report);
        click(report);
        AtomicReference<Intent> started = new AtomicReference<>();
        await(() -> {
            started.set(next(room));
            return started.get() != null;
        });
        assertEquals(owner.get("userId").getAsString(), started.get().getStringExtra("userId"));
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
        clickMenu(room.getString(R.string.app_room_dialog_more_operation_pk_punish));
        Screens.awaitToast(room.getString(R.string.app_room_toasty_punish));
        click(room, R.id.iv_more);
        clickMenu(room.getString(R.string.app_room_dialog_more_operation_pk_ready));
        await(() -> room.getViewModel().getPkState().getValue() == 1);
        click(room, R.id.iv_more);
        clickMenu(room.getString(R.string.app_room_dialog_more_operation_pk_punish));
        await(() -> room.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof com.evdarex.sliao.ui.room.widget.RoomPunishDialog));
    }

    // B34 announcement: a gift sent in a room is announced, and a tap on the announcement enters that room
    @Test
    public void b34_announcementEntersRoom() {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0);
        JsonObject visitor = Screens.login(0);
        visitor.addProperty("diamond", 100);
        RoomActivity room = open(roomId, RoomActivity.class);
        AtomicReference<Object> config = new AtomicReference<>();
        com.evdarex.datacenter.repository.MoLiaoRepository.getInstance().getConfigPreferLocal().subscribe(config::set, config::set);
        await(() -> config.get() != null);
        AtomicReference<Object> sent = new AtomicReference<>();
        room.getViewModel().sendGiftByShop(1, 0, Collections.singletonList(owner.get("userId").getAsLong()), false, 10).subscribe(sent::set, sent::set);
        TextView notice = room.findViewById(R.id.rl_ui).findViewById(R.id.acv_notice);
        await(() -> notice.getVisibility() == View.VISIBLE && notice.getText().toString().contains("房间" + roomId));
        click(notice);
        AtomicReference<Intent> started = new AtomicReference<>();
        await(() -> {
            started.set(next(room));
            return started.get() != null;
        });
        assertEquals(RoomActivity.class.getName(), started.get().getComponent().getClassName());
    }

    // B33 mini games: the golden egg screen lists the hammers held in the bag
    @Test
    public void b33_goldenEggHammers() {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 0);
        JsonObject visitor = Screens.login(0);
        StubServer.STORE.map(visitor, "bags").addProperty("102", 3);
        RoomActivity room = open(roomId, RoomActivity.class);
        RouterImpl.getInstance().toRoomGoldenEgg(room, false);
        com.evdarex.sliao.ui.room.games.egg.RoomGoldenEggActivity egg =
                Screens.start(com.evdarex.sliao.ui.room.games.egg.RoomGoldenEggActivity.class, next(room));
        TextView hammers = egg.findViewById(R.id.tv_hammers);
        await(() -> hammers.getText().toString().equals(egg.getString(R.string.app_room_egg_hammer, 2, 3) + "\n"));
    }

    // B32 tone manager: the broadcaster room's tips button opens the manager, whose switch turns the on-mic tone over
    @Test
    public void b32_toneSwitch() {
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 2);
        BroadcasterRoomActivity room = open(roomId, BroadcasterRoomActivity.class);
        boolean opened = com.evdarex.datacenter.repository.SelfRepository.getInstance().isToneOpened();
        click(room, R.id.ll_tips);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.toggle_btn_lowflow));
        await(() -> com.evdarex.datacenter.repository.SelfRepository.getInstance().isToneOpened() != opened);
    }

    // B28 family card: the room's guild opens the owner's guild card, where a visitor applies to join
    @Test
    public void b28_guildCardApply() {
        JsonObject owner = Screens.login(1);
        long guildId = StubServer.STORE.nextId();
        JsonObject guild = new JsonObject();
        guild.addProperty("id", guildId);
        guild.addProperty("name", "公会" + guildId);
        guild.addProperty("masterId", owner.get("userId").getAsLong());
        StubServer.STORE.record("guilds", guild);
        owner.addProperty("guildId", guildId);
        long roomId = newRoom(owner, 0);
        long visitorId = Screens.login(0).get("userId").getAsLong();
        RoomActivity room = open(roomId, RoomActivity.class);
        View guildTV = room.findViewById(R.id.rl_ui).findViewById(R.id.tv_guild);
        await(() -> guildTV.getVisibility() == View.VISIBLE);
        click(guildTV);
        TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.tv_family_name);
        await(() -> ("公会" + guildId).contentEquals(name.getText()));
        View apply = ShadowDialog.getLatestDialog().findViewById(R.id.tv_apply);
        await(() -> apply.getVisibility() == View.VISIBLE);
        click(apply);
        await(() -> StubServer.STORE.records.getOrDefault("guildApplies", Collections.emptyList()).stream()
                .anyMatch(a -> a.get("guildId").getAsLong() == guildId && a.get("userId").getAsLong() == visitorId));
    }

    private static void clickMenu(String text) {
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in the dialog", v);
        click(v);
    }
}

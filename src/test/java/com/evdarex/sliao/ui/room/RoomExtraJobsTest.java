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

/** More voice room jobs (B24, B26, B27) through the room screens and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RoomExtraJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static long newRoom(JsonObject owner) {
        JsonObject room = new JsonObject();
        long id = StubServer.STORE.nextId();
        room.addProperty("id", id);
        room.addProperty("ownerId", owner.get("userId").getAsLong());
        room.addProperty("name", "房间" + id);
        room.addProperty("type", 0);
        room.addProperty("micUseType", 0);
        StubServer.STORE.record("rooms", room);
        return id;
    }

    /** Leaves any room, enters this one the way the app does and opens the room screen. */
    private static RoomActivity open(long roomId) {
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
            started.set(next(host));
            return started.get() != null;
        });
        assertEquals(RoomActivity.class.getName(), started.get().getComponent().getClassName());
        return Screens.start(RoomActivity.class, started.get());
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
        long roomId = newRoom(owner);
        JsonObject visitor = Screens.login(0);
        visitor.addProperty("diamond", 100);
        RoomActivity room = open(roomId);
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
        long roomId = newRoom(owner);
        JsonObject visitor = Screens.login(0);
        RoomActivity room = open(roomId);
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
        long roomId = newRoom(owner);
        Screens.login(0);
        RoomActivity room = open(roomId);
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
}

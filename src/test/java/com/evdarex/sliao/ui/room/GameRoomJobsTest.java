/*
 * Runs game room tests against a stub server started once for the class: users log in through
 * Screens, rooms are created through Rooms, and joining or leaving goes through
 * VoiceRoomRepository, with each call's result polled by await. Each test shows a dialog fragment
 * in a fresh FragmentActivity, then forces layout so the dialog's views can be searched by text.
 * The recommended-rooms test checks the game labels on a listed row and that a tap starts
 * RoomActivity in the tapped room. The online-users test checks the counts once two users have
 * joined.
 */
package com.evdarex.sliao.ui.room;

import static com.evdarex.sliao.Screens.await;
import static com.evdarex.sliao.Screens.click;
import static com.evdarex.sliao.Screens.find;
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
import com.evdarex.sliao.ui.room.widget.RoomGameRoomRecommendDialog;
import com.evdarex.sliao.ui.room.widget.RoomGameSingAndGuessOnlineUserDialog;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** Game room jobs: recommended rooms (B35) and the game room's online users (B24). */
@RunWith(RobolectricTestRunner.class)
public class GameRoomJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Passes the game through; null gives a room without a game, as the recommended-rooms test
     * uses.
     */
    private static long newRoom(JsonObject owner, Integer game) {
        return Rooms.newRoom(owner, 0, game).get("id").getAsLong();
    }

    private static void leave() {
        AtomicReference<Object> left = new AtomicReference<>();
        // Success and error both land in the same reference, so the wait ends either way and a
        // failed leave does not fail the test.
        VoiceRoomRepository.getInstance().leaveRoom(0).subscribe(left::set, left::set);
        await(() -> left.get() != null);
    }

    /**
     * Leaves any current room first, then waits for either result and asserts the repository's
     * current room is the requested one.
     */
    private static void join(long roomId, int mode, Integer game) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        leave();
        AtomicReference<Object> joined = new AtomicReference<>();
        VoiceRoomRepository.getInstance().joinRoom(roomId, null, mode, game, null).subscribe(joined::set, joined::set);
        await(() -> joined.get() != null);
        assertEquals(roomId, VoiceRoomRepository.getInstance().getCurrentRoom().getRoom().getId());
    }

    private static FragmentActivity host() {
        // Clears recorded dialogs so getLatestDialog returns the one this test shows, and empties
        // the queue of started activities left from earlier tests.
        ShadowDialog.reset();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started by earlier tests
        }
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static View laidOut(View root) {
        // Forces a measure and layout pass at an exact 1080 px width and up to 20000 px height, so
        // a tall list can place its rows before the tree is searched.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        return root;
    }


    // B35 recommended rooms: the open rooms are listed with their game, and a tap enters the room
    @Test
    public void b35_recommendedRoomsEnter() {
        // User 1 owns a room with game 2 and one without a game; user 0 then leaves any room and
        // views the list.
        JsonObject owner = Screens.login(1);
        long guessRoom = newRoom(owner, 2);
        long normalRoom = newRoom(owner, null);
        Screens.login(0);
        leave();
        FragmentActivity host = host();
        new RoomGameRoomRecommendDialog().showNow(host.getSupportFragmentManager(), "recommend");
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.rv_room);
        AtomicReference<View> row = new AtomicReference<>();
        // Polls until the list has loaded the room, laying the tree out again on each try.
        await(() -> {
            row.set(find(laidOut(rv.getRootView()), "房间" + guessRoom));
            return row.get() != null;
        });
        // The name text sits two levels inside the row, so its grandparent holds the game and sign
        // labels.
        ViewGroup guessRow = (ViewGroup) row.get().getParent().getParent();
        assertEquals("你画我猜", ((TextView) guessRow.findViewById(R.id.tv_room_game)).getText().toString());
        assertEquals("游戏", ((TextView) guessRow.findViewById(R.id.tv_room_sign)).getText().toString());

        // Entering a room from the list joins it, so the audio permission is granted before the
        // tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View normal = find(laidOut(rv.getRootView()), "房间" + normalRoom);
        assertNotNull(normal);
        click((View) normal.getParent().getParent());
        AtomicReference<Intent> started = new AtomicReference<>();
        // Polls for the activity that the tap starts.
        await(() -> {
            started.set(next(host));
            return started.get() != null;
        });
        assertEquals(RoomActivity.class.getName(), started.get().getComponent().getClassName());
        assertEquals(normalRoom, VoiceRoomRepository.getInstance().getCurrentRoom().getRoom().getId());
    }

    // B24 game room online users: everyone in the room off the seats is audience
    @Test
    public void b24_gameRoomOnlineUsers() {
        // Both users join the same room with mode 1 and game 2; the second join's leave step
        // leaves whatever room user 0 held.
        JsonObject owner = Screens.login(1);
        long roomId = newRoom(owner, 2);
        join(roomId, 1, 2);
        Screens.login(0);
        join(roomId, 1, 2);
        FragmentActivity host = host();
        RoomGameSingAndGuessOnlineUserDialog.newInstance(1).showNow(host.getSupportFragmentManager(), "online");
        TextView online = ShadowDialog.getLatestDialog().findViewById(R.id.tv_online_numbers);
        // Waits until both users are counted; neither has taken a seat, so both count as audience.
        await(() -> "在线 2".equals(online.getText().toString()));
        assertEquals("麦上 0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_on_seat)).getText().toString());
        assertEquals("观众 2", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_on_audience)).getText().toString());
    }
}

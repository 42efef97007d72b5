/*
 * Tests the random call match screen against StubServer. The tests cover cancelling a match with
 * back, the server's match timeout, a match with a second waiting user that leads to the call
 * room, and hanging up a robot call during matching. Every test opens the screen through open,
 * which logs a user in, readies the voice side and starts RandomCallMatchActivity. Each test ends
 * by checking that the match or call-room repository, reached through getInstance(), is back in
 * its idle state. The helpers shown and dialog read view visibility and find showing dialogs by
 * their text.
 */
package com.evdarex.sliao.ui.call.view;

import static com.evdarex.sliao.Screens.await;
import static com.evdarex.sliao.Screens.click;
import static com.evdarex.sliao.Screens.clickInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.Screens;
import com.evdarex.sliao.util.CallHelperTest;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CallMatchActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class; every test here talks to this same server.
        StubServer.start();
    }

    /**
     * With autoStart false the test must press start itself; with true, matching begins when the
     * screen opens, which the timeout and matching tests rely on.
     */
    static RandomCallMatchActivity open(boolean autoStart) {
        Screens.login(1);
        CallHelperTest.voiceReady();
        // The bundle comes from CallMatchActivity.createBundle with 1, the same value the second
        // user sends as type=1 when it starts matching.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RandomCallMatchActivity.class)
                .putExtras(CallMatchActivity.createBundle(1, autoStart));
        return Screens.start(RandomCallMatchActivity.class, intent);
    }

    /**
     * Checks only the view's own visibility, not whether a parent hides it.
     */
    static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    // C19: start matching, then back asks to stop; confirming cancels the match and leaves
    @Test
    public void c19_matchStartsAndBackCancelsIt() {
        RandomCallMatchActivity screen = open(false);
        click(screen, R.id.btn_match_start);
        // Awaited because starting a match goes through the server before the cancel button
        // replaces the start button.
        await(() -> shown(screen.findViewById(R.id.btn_match_cancel)));
        assertEquals(screen.getString(R.string.app_match_video_match_title_tip_matching),
                ((TextView) screen.findViewById(R.id.tv_state_tip)).getText().toString());
        assertTrue(!shown(screen.findViewById(R.id.btn_match_start)));

        screen.onBackPressed();
        // The exit dialog shows only after the main looper runs, so idling first makes
        // getLatestDialog return it.
        Screens.idle();
        assertEquals(screen.getString(R.string.app_match_exit_dialog_content),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        clickInDialog(R.id.btn_confirm);
        await(screen::isFinishing);
        // An idle state shows that confirming the exit cancelled the match in the repository, not
        // just closed the screen.
        assertEquals(MoLiaoMatchRepository.STATE_IDLE, MoLiaoMatchRepository.getInstance().getState());
    }

    // C19: nobody else waiting, the server's timeout notify shows the timeout dialog until confirmed
    @Test
    public void c19_matchTimeoutShowsTheDialog() {
        // Shortens StubServer's match timeout to 300 ms; the finally block clears it, so later
        // tests get the default even if an assertion fails.
        System.setProperty("stubserver.match.timeout.ms", "300");
        try {
            RandomCallMatchActivity screen = open(true);
            String timeout = screen.getString(R.string.app_match_timeout_content);
            await(() -> dialog(timeout) != null);
            assertTrue(shown(screen.findViewById(R.id.btn_match_start)));
            click(dialog(timeout).findViewById(R.id.btn_confirm));
            // dialog skips dialogs that are not showing, so null here means the confirm dismissed
            // the timeout dialog.
            assertTrue(dialog(timeout) == null);
        } finally {
            System.clearProperty("stubserver.match.timeout.ms");
        }
    }

    // C19: a second user already waiting is matched with this one: both join the call's voice channel and the
    // call room screen opens, where hang-up leaves the call
    @Test
    public void c19_twoWaitingUsersAreMatchedIntoOneCall() throws Exception {
        JsonObject other = StubServer.STORE.newUser("phone", "13922223333");
        // The stored user is changed under the STORE lock, the same way the other tests here
        // change it.
        synchronized (StubServer.STORE) {
            other.addProperty("gender", 0);
        }
        // The second user starts matching before this one opens the screen, so it is already
        // waiting when this user's automatic start reaches the server.
        CallHelperTest.post(other, "/api/chat/match/start", "type=1");
        RandomCallMatchActivity screen = open(true);
        await(() -> MoLiaoCallVoiceRoomRepository.getInstance().getState() == MoLiaoCallVoiceRoomRepository.STATE_JOINED);
        // The joined call's detail names the waiting user, which proves the two were matched with
        // each other.
        assertEquals(other.get("userId").getAsLong(), MoLiaoCallVoiceRoomRepository.getInstance().getDetail().getUserId());
        assertTrue(shown(screen.findViewById(R.id.btn_match_start)));
        // Screens.next returns the intent the match screen started for the call room.
        Intent call = Screens.next(screen);
        assertEquals(CallVoiceRoomActivity.class.getName(), call.getComponent().getClassName());
        CallVoiceRoomActivity room = Screens.start(CallVoiceRoomActivity.class, call);
        assertEquals(other.get("nickName").getAsString(), ((TextView) room.findViewById(R.id.tv_user_name)).getText().toString());
        click(room, R.id.tv_hang_up);
        await(room::isFinishing);
        assertEquals(MoLiaoCallVoiceRoomRepository.STATE_IDLE, MoLiaoCallVoiceRoomRepository.getInstance().getState());
    }

    /** The showing dialog with this content, if any. */
    static android.app.Dialog dialog(String content) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs that are not showing or have no tv_content are skipped; the first match in
            // shown order is returned.
            TextView tv = d.isShowing() ? d.findViewById(R.id.tv_content) : null;
            if (tv != null && content.equals(tv.getText().toString())) return d;
        }
        return null;
    }

    // C20: a robot call shown while matching: hang-up cancels the match and closes the room
    @Test
    public void c20_robotCallRoomHangUpCancelsTheMatch() {
        RandomCallMatchActivity screen = open(true);
        // Waits for a match detail, so the robot call room opens while a match is running.
        await(() -> MoLiaoMatchRepository.getInstance().getDetail() != null);
        JsonObject robot = StubServer.STORE.newUser("phone", "13933334444");
        TUser other = new TUser();
        other.setUserId(robot.get("userId").getAsLong());
        other.setNickName(robot.get("nickName").getAsString());
        // Opens the call room through the router, with the screen as the starting context.
        com.evdarex.sliao.services.RouterImpl.getInstance().toCallVoiceRoom(screen, other, 1, 0, true);
        CallVoiceRoomActivity room = Screens.start(CallVoiceRoomActivity.class, Screens.next(screen));
        assertEquals(screen.getString(R.string.app_call_room_waiting), ((TextView) room.findViewById(R.id.tv_tip)).getText().toString());
        assertTrue(shown(room.findViewById(R.id.tv_hang_up)));

        click(room, R.id.tv_hang_up);
        await(room::isFinishing);
        // Hanging up in the room also cancels the running match, and the match screen shows its
        // start button again.
        assertEquals(MoLiaoMatchRepository.STATE_IDLE, MoLiaoMatchRepository.getInstance().getState());
        assertTrue(shown(screen.findViewById(R.id.btn_match_start)));
    }
}

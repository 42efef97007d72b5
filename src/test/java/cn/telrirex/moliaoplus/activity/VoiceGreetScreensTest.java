/*
 * Robolectric tests for recording a voice signature, listing the user's greetings and recording a
 * new greeting, run against the StubServer. Before each test the microphone and camera permissions
 * are granted, and the shadow MediaPlayer is set to report every source as sPlayedMillis long, so
 * a test sets that field before anything plays. record drives a full recording cycle: it taps
 * record, writes a few bytes to the file the SpeechRecognizer singleton records to, moves the main
 * looper's clock on by the wanted seconds and taps again. Greetings are seeded straight into the
 * user's mbGreets list in the store.
 */
package cn.telrirex.moliaoplus.activity;

import static cn.telrirex.moliaoplus.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import audio.SpeechRecognizer;
import cn.telrirex.moliaoplus.R;
import com.vd.baselibrary.base.RecyclerViews;
import stubserver.StubServer;

/** A34–A36: voice signature, my heart-greetings, recording a greeting. */
@RunWith(RobolectricTestRunner.class)
public class VoiceGreetScreensTest {
    /** The length, in ms, of what the player opens next. */
    private static int sPlayedMillis;

    /**
     * Runs once per class; each test logs in its own new user, so the greeting lists start empty.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void device() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // The lambda reads sPlayedMillis each time a source is opened, not when it is set up, so
        // later changes to the field take effect.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(sPlayedMillis, 0));
    }

    /** Records for the given seconds with the screen's record button: start, wait, stop (the recording then plays). */
    private static void record(Activity act, int seconds) throws Exception {
        // Set before recording, since the recording plays after stop and the player then reports
        // this length; 6 seconds gives 6000 ms and the screen shows 00:06.
        sPlayedMillis = seconds * 1000;
        click(act, R.id.tvRecord);
        // The recognizer keeps its output path in a private field; reflection reads it so a
        // non-empty file exists where the screen looks for the recording.
        Field path = SpeechRecognizer.class.getDeclaredField("path");
        path.setAccessible(true);
        Files.write(new File((String) path.get(SpeechRecognizer.getInstance())).toPath(), new byte[]{0, 1, 2, 3});
        // Moves the main looper's clock on by the recording length, so the timer callbacks for
        // those seconds run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        click(act, R.id.tvRecord);
    }

    // A34: a recording under 5 s is refused; a longer one is uploaded and waits for review.
    @Test
    public void a34_voiceSignature() throws Exception {
        JsonObject u = login(newPhone());
        Mb_AudioRecordActivity act = open(Mb_AudioRecordActivity.class, a -> Mb_AudioRecordActivity.launchForResult(a, 6));
        // Submitting before any recording only toasts that nothing was recorded.
        click(act, R.id.tvSure);
        assertEquals("你还没有录制呢！", ShadowToast.getTextOfLatestToast());
        // The first tap starts recording and relabels the button; tvRest resets it so record
        // starts from a clean state.
        click(act, R.id.tvRecord);
        assertEquals("录制中", ((TextView) act.findViewById(R.id.tvRecord)).getText().toString());
        click(act, R.id.tvRest);

        // Three seconds is under the 5-second minimum, so it is refused at stop and again at
        // upload, and no voice is stored.
        record(act, 3);
        assertEquals("录音长度必须大于5秒哦！", ShadowToast.getTextOfLatestToast());
        click(act, R.id.tvSure);
        assertEquals("上传录音长度必须大于5秒哦！", ShadowToast.getTextOfLatestToast());
        assertFalse(u.has("voice"));

        click(act, R.id.tvRest);
        // Six seconds passes: the upload sets RESULT_OK with the stored voice URL as voiceUrl, and
        // the user's voiceStatus is 0 (waiting for review) with 6 seconds.
        record(act, 6);
        assertEquals("00:06", ((TextView) act.findViewById(R.id.tvTime)).getText().toString());
        click(act, R.id.tvSure);
        awaitToast("上传录音成功，请静待审核通过！");
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals(u.get("voice").getAsString(), shadowOf(act).getResultIntent().getStringExtra("voiceUrl"));
        assertEquals(0, u.get("voiceStatus").getAsInt());
        assertEquals(6, u.get("voiceSeconds").getAsInt());
        assertTrue(act.isFinishing());
    }

    /**
     * Appends a greeting with a fixed 7-second voice file and the given approvalStatus; in the
     * list, 1 shows as approved and 0 as under review.
     */
    private static JsonObject greet(JsonObject u, String text, int status) {
        JsonObject g = new JsonObject();
        g.addProperty("id", StubServer.STORE.nextId());
        g.addProperty("greetingContent", text);
        g.addProperty("voiceUrl", StubServer.baseUrl() + "/files/greet.m4a");
        g.addProperty("voiceDuration", 7);
        g.addProperty("approvalStatus", status);
        synchronized (StubServer.STORE) {
            StubServer.STORE.list(u, "mbGreets").add(g);
        }
        return g;
    }

    /**
     * Child 0 of the list is a header holding the tvNum count, so greeting index i is child i + 1;
     * the method waits until that child is laid out with a tvReview view.
     */
    private static View row(RecyclerView rv, int index) {
        await(() -> rv.getChildCount() > index + 1 && rv.getChildAt(index + 1).findViewById(R.id.tvReview) != null);
        return rv.getChildAt(index + 1);
    }

    // A35: the greetings are listed with their review state and count; one plays (also again after
    // leaving the screen stopped it); the selected one is deleted.
    @Test
    public void a35_myGreetings() throws Exception {
        JsonObject u = login(newPhone());
        greet(u, "你好呀", 1);
        JsonObject second = greet(u, "一起聊天吧", 0);
        // The greeting screen is built through a controller rather than opened, so the test can
        // pause and resume it; a plain host activity starts it, and its started intent is reused.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Mb_GreetActivity.start(host);
        ActivityController<Mb_GreetActivity> screen = Robolectric.buildActivity(Mb_GreetActivity.class, next(host)).setup();
        Mb_GreetActivity act = screen.get();
        RecyclerView rv = ((RecyclerViews<?>) act.findViewById(R.id.recyclerView)).getRecyclerView();
        View first = row(rv, 0);
        assertEquals("审核通过", ((TextView) first.findViewById(R.id.tvReview)).getText().toString());
        assertEquals("审核中", ((TextView) row(rv, 1).findViewById(R.id.tvReview)).getText().toString());
        // The header's count text is the greet-number format filled with 2 of 5.
        assertEquals(act.getString(R.string.aml_str_greet_num_text, 2, 5), ((TextView) rv.getChildAt(0).findViewById(R.id.tvNum)).getText().toString());

        // The seeded greeting voice plays as 7000 ms.
        sPlayedMillis = 7000;
        Thread.sleep(510); // past the fast-click interval an earlier test's click may have started
        com.evdarex.sliao.Screens.click(row(rv, 0).findViewById(R.id.layoutPlay));
        idle();
        assertTrue(row(rv, 0).findViewById(R.id.imgPlay1).isSelected());
        // Pausing the screen stops playback, so the first row's play icon is unselected after it
        // resumes.
        screen.pause().resume();
        idle();
        assertFalse(row(rv, 0).findViewById(R.id.imgPlay1).isSelected());
        // A second wait past the fast-click interval, because the previous click on the play area
        // was just made.
        Thread.sleep(510);
        com.evdarex.sliao.Screens.click(row(rv, 0).findViewById(R.id.layoutPlay));
        idle();
        assertTrue(row(rv, 0).findViewById(R.id.imgPlay1).isSelected());

        // The right nav text switches the list into its select-and-delete mode.
        click(act, R.id.nav_right_text);
        // Delete with nothing selected only toasts; the next wait keeps the select click clear of
        // the fast-click interval.
        click(act, R.id.tvDelete);
        assertEquals("你没选择对象哦！", ShadowToast.getTextOfLatestToast());
        Thread.sleep(510);
        row(rv, 0).findViewById(R.id.imgSelect).performClick();
        click(act, R.id.tvDelete);
        // Deleting the first greeting leaves only the second in the store, and the list redraws
        // with it in row 0.
        await(() -> StubServer.STORE.list(u, "mbGreets").size() == 1);
        assertEquals(second, StubServer.STORE.list(u, "mbGreets").get(0));
        await(() -> ((TextView) row(rv, 0).findViewById(R.id.tvMsg)).getText().toString().equals("一起聊天吧"));
        // After the delete, the right nav text is back at its manage label.
        assertEquals("管理", ((TextView) act.findViewById(R.id.nav_right_text)).getText().toString());
    }

    // A35: with the greetings at their maximum (5) the list offers no new one.
    @Test
    public void a35_fullListOffersNoMore() {
        JsonObject u = login(newPhone());
        // Five greetings is the maximum the list allows.
        for (int i = 0; i < 5; i++) greet(u, "招呼" + i, 1);
        Mb_GreetActivity act = open(Mb_GreetActivity.class, Mb_GreetActivity::start);
        RecyclerView rv = ((RecyclerViews<?>) act.findViewById(R.id.recyclerView)).getRecyclerView();
        row(rv, 0);
        // With the header at 0 and the greetings at 1 to 5, position 6 is the footer; scrolling to
        // the last adapter item lays it out.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        await(() -> rv.findViewHolderForAdapterPosition(6) != null);
        // With the list full, the footer's tvMsg, the prompt to add a greeting, is hidden.
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.tvMsg).getVisibility());
    }

    // A36: from the list's footer a greeting is recorded with its text, uploaded, waits for review
    // and shows in the list.
    @Test
    public void a36_recordGreeting() throws Exception {
        JsonObject u = login(newPhone());
        Mb_GreetActivity list = open(Mb_GreetActivity.class, Mb_GreetActivity::start);
        RecyclerView rv = ((RecyclerViews<?>) list.findViewById(R.id.recyclerView)).getRecyclerView();
        // With no greetings, child 1 is the footer, which is ready once its tvMsg is visible.
        await(() -> rv.getChildCount() > 1 && rv.getChildAt(1).findViewById(R.id.tvMsg) != null && rv.getChildAt(1).findViewById(R.id.tvMsg).getVisibility() == View.VISIBLE);
        Thread.sleep(510);
        // Tapping the footer starts the greeting-record screen, which is then built from that
        // intent.
        rv.getChildAt(1).performClick();
        Mb_GreetRecordActivity act = start(Mb_GreetRecordActivity.class, next(list));
        click(act, R.id.tvSure);
        assertEquals("你还没有录制呢！", ShadowToast.getTextOfLatestToast());
        // A 6-second recording with text is submitted and becomes the user's first stored
        // greeting.
        record(act, 6);
        type(act, R.id.etWord, "很高兴认识你");
        click(act, R.id.tvSure);
        awaitToast("提交语音成功！");
        JsonArray greets = StubServer.STORE.list(u, "mbGreets");
        JsonObject g = greets.get(0).getAsJsonObject();
        assertEquals("很高兴认识你", g.get("greetingContent").getAsString());
        assertEquals(6, g.get("voiceDuration").getAsInt());
        // The new greeting waits for review with status 0, and the list behind it shows it in row
        // 0 as under review.
        assertEquals(0, g.get("approvalStatus").getAsInt());
        assertTrue(act.isFinishing());
        assertEquals("审核中", ((TextView) row(rv, 0).findViewById(R.id.tvReview)).getText().toString());
    }
}

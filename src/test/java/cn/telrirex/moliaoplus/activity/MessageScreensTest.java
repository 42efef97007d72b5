/*
 * Drives the visitor, gift bag, invitation, notice, interaction, video match and heart-page media
 * screens under Robolectric against StubServer. Other users come from UserScreensTest's helpers
 * and act through request, which sends HTTP calls to StubServer with their own tokens; the
 * logged-in user's screens then read what those calls stored. row scrolls a list until a given
 * position has a bound view, since RecyclerView creates item views only as they come into layout.
 * Each test checks screen texts, toasts and the Intents fired, and, where the server changes
 * state, the lists and maps in StubServer.STORE.
 */
package cn.telrirex.moliaoplus.activity;

import static cn.telrirex.moliaoplus.activity.Screens.*;
import static cn.telrirex.moliaoplus.activity.UserScreensTest.id;
import static cn.telrirex.moliaoplus.activity.UserScreensTest.list;
import static cn.telrirex.moliaoplus.activity.UserScreensTest.other;
import static cn.telrirex.moliaoplus.activity.UserScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import cn.telrirex.moliaoplus.R;
import stubserver.StubServer;

/** A45–A52: visitors, gift bag, invitations, notices, official and interaction messages, video match, heart-page media. */
@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {

    /**
     * Starts StubServer before this class's tests, as the other test classes do in their own
     * BeforeClass.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** What another user's app does: one request to the stand-in server as that user. */
    private static JsonObject request(JsonObject user, String path, String form) throws Exception {
        // StubServer.STORE.login hands out a token for user, sent in the token header, so the
        // request counts as that user's while another account stays logged in on the app.
        HttpURLConnection conn = (HttpURLConnection) new URL(StubServer.baseUrl() + path).openConnection();
        conn.setRequestProperty("token", StubServer.STORE.login(user));
        // A null form makes a GET; otherwise setDoOutput turns the call into a POST, whose body is
        // sent as JSON when it starts with "{" and as a URL-encoded form otherwise, e.g. a48's
        // report is JSON and a46's gift purchase a form.
        if (form != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", form.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws for an error status, so a refused request fails the test; the
        // whole body is parsed as one JSON object.
        try (InputStream in = conn.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so await keeps
     * scrolling to position until the list, filled after a server response, has bound that row,
     * then returns its item view.
     */
    private static View row(Activity act, int listId, int position) {
        RecyclerView rv = list(act, listId);
        await(() -> {
            rv.scrollToPosition(position);
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    // A45: a user who opened my profile is listed as a visitor, read once listed; the row opens a chat.
    @Test
    public void a45_visitors() throws Exception {
        JsonObject self = login(newPhone());
        JsonObject visitor = other("清风徐来");
        // Opening self's profile as the visitor is what records the visit on the server.
        request(visitor, "/mb/user/info?targetId=" + id(self), null);
        Mb_MyVisitorActivity act = open(Mb_MyVisitorActivity.class, Mb_MyVisitorActivity::start);
        View row = row(act, R.id.recyclerView, 0);
        assertEquals("清风徐来", text(row, R.id.tvName));
        // Loading the visitor list marks the visits read: the stored visit's state must be 1 once
        // the screen has shown it.
        assertEquals(1, StubServer.STORE.list(self, "visitors").get(0).getAsJsonObject().get("state").getAsInt());
        row.performClick();
        Intent chat = next(act);
        assertEquals("com.evdarex.sliao.ui.room.RoomSingleChatActivity", chat.getComponent().getClassName());
        // The chat screen takes the peer's id as a long extra keyed by its own class name plus
        // ".id".
        assertEquals(visitor.get("userId").getAsLong(), chat.getExtras().getLong(chat.getComponent().getClassName() + ".id"));
    }

    // A46: the gifts other users sent are counted in the user's gift bag; without a title it closes.
    @Test
    public void a46_giftBag() throws Exception {
        login(newPhone());
        JsonObject target = other("小樱桃");
        JsonObject sender = other("阳光少年");
        synchronized (StubServer.STORE) {
            // Credits 100 under key "1" in the sender's coins map before the purchase of three of
            // gift 1.
            StubServer.STORE.map(sender, "coins").addProperty("1", 100);
        }
        request(sender, "/api/hall/gift_shop", "giftId=1&userId=" + id(target) + "&amount=3");
        Mb_UserGiftBagActivity act = open(Mb_UserGiftBagActivity.class, a -> Mb_UserGiftBagActivity.start(a, id(target), "TA的礼物"));
        RecyclerView grid = act.findViewById(R.id.recyclerView);
        // A single grid cell is expected: the three gifts of one kind show as one entry marked x3.
        await(() -> grid.getChildCount() == 1);
        assertEquals("x3", text(grid.getChildAt(0), R.id.tvNum));
        assertEquals(View.GONE, act.findViewById(R.id.tvNoData).getVisibility());

        // An empty title makes the gift bag screen finish as soon as it is created.
        Mb_UserGiftBagActivity untitled = open(Mb_UserGiftBagActivity.class, a -> Mb_UserGiftBagActivity.start(a, id(target), ""));
        assertTrue(untitled.isFinishing());
    }

    // A47: my invitation code is shown and copied; a user who registered with it is listed as registered.
    @Test
    public void a47_invite() throws Exception {
        JsonObject self = login(newPhone());
        JsonObject invitee = other("栀子花开");
        // The invitee registers with self's chatNo as its inviteCode, which lists them among
        // self's invitees.
        request(invitee, "/mb/user/register", "nickName=" + "invitee" + "&sex=2&birth=2000-01-01&inviteCode=" + self.get("chatNo").getAsString());
        Mb_PupilActivity act = open(Mb_PupilActivity.class, Mb_PupilActivity::launch);
        // Position 0 is the header holding the code and the copy button; invitees follow from
        // position 1.
        View header = row(act, R.id.recyclerView, 0);
        await(() -> text(header, R.id.tvCode).equals(self.get("chatNo").getAsString()));
        Thread.sleep(510); // past the fast-click interval a previous test's click may have started
        header.findViewById(R.id.tvCopy).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold the chatNo itself.
        assertEquals(self.get("chatNo").getAsString(), clip.getPrimaryClip().getItemAt(0).getText().toString());
        View pupil = row(act, R.id.recyclerView, 1);
        // The invitee's row shows in tvName the value id(invitee) gives, and its detail line the
        // registered status.
        assertEquals(id(invitee), text(pupil, R.id.tvName));
        assertEquals(act.getString(R.string.aml_str_pupil_status, "注册"), text(pupil, R.id.tvDetail));
    }

    // A48: a report another user filed against me arrives as a system notice.
    @Test
    public void a48_systemNotices() throws Exception {
        JsonObject self = login(newPhone());
        JsonObject reporter = other("北辰");
        // A file put in STORE.files is served under /files/, so the proof URL in the report points
        // to an existing file.
        StubServer.STORE.files.put("mb/t/proof.png", new byte[]{1});
        request(reporter, "/mb/report/user", "{\"reason\":\"人身攻击\",\"reasonDetail\":\"骂人\",\"reportUserId\":\"" + id(self)
                + "\",\"file\":[\"" + StubServer.baseUrl() + "/files/mb/t/proof.png\"]}");
        Mb_SystemMsgActivity act = open(Mb_SystemMsgActivity.class, a -> Mb_SystemMsgActivity.start(a, "system"));
        // The first notice row's text must carry the reason of the report.
        assertTrue(text(row(act, R.id.recyclerViewz, 0), R.id.tvMsg).contains("人身攻击"));
    }

    // A49: an official message is listed and its page opens.
    @Test
    public void a49_officialMessages() {
        login(newPhone());
        JsonObject notice = new JsonObject();
        notice.addProperty("title", "周年庆");
        notice.addProperty("content", "周年庆活动开始啦");
        notice.addProperty("h5Url", "page/anniversary");
        notice.addProperty("noticeTime", "2026-01-01 10:00");
        // Records the notice directly in StubServer.STORE under "official", with no HTTP call.
        StubServer.STORE.record("official", notice);
        Mb_SystemOfficeActivity act = open(Mb_SystemOfficeActivity.class, a -> Mb_SystemOfficeActivity.start(a, "office"));
        View row = row(act, R.id.recyclerViewz, 0);
        assertEquals("周年庆活动开始啦", text(row, R.id.tvMsg));
        // Clicks the row's layoutGroup view, which handles the tap, through the click helper of
        // the com.evdarex.sliao Screens class.
        com.evdarex.sliao.Screens.click(row.findViewById(R.id.layoutGroup));
        assertEquals("com.evdarex.sliao.ui.common.web.WebActivity", next(act).getComponent().getClassName());
    }

    // A50: a visit shows as an interaction that opens the visitor's profile; clearing (after the confirm) empties the list.
    @Test
    public void a50_interactionMessages() throws Exception {
        JsonObject self = login(newPhone());
        JsonObject visitor = other("星河");
        // The same profile visit as in a45 also yields an interaction record for self.
        request(visitor, "/mb/user/info?targetId=" + id(self), null);
        Mb_SystemEachActivity act = open(Mb_SystemEachActivity.class, a -> Mb_SystemEachActivity.startWithTarget(a, "each"));
        View row = row(act, R.id.recyclerViewz, 0);
        assertEquals("星河", text(row, R.id.tvName));
        // The row's text must start with the string for this kind of interaction.
        assertTrue(text(row, R.id.tvMore).startsWith(act.getString(R.string.aml_str_each_type9)));
        com.evdarex.sliao.Screens.click(row.findViewById(R.id.layoutGroup));
        Intent profile = next(act);
        assertEquals(UserDetailsActivity.class.getName(), profile.getComponent().getClassName());
        // The profile Intent carries the visitor's id as a string extra named targetId.
        assertEquals(id(visitor), profile.getStringExtra("targetId"));

        // The clear action sits in the title bar's right region and asks for a confirm before
        // clearing.
        click(act, R.id.right_click_region_a);
        clickInDialog(act.getString(R.string.aml_str_sure));
        awaitToast(act.getString(R.string.aml_str_clear_msg_success));
        assertEquals(0, StubServer.STORE.list(self, "interacts").size());
        // Waits until the adapter holds at most one item once the server list is empty.
        await(() -> list(act, R.id.recyclerViewz).getAdapter().getItemCount() <= 1);
    }

    // A51: with only blocked users online there is no match; another online user is offered, and after the
    // privacy confirm the call invite goes to them.
    @Test
    public void a51_videoMatch() throws Exception {
        JsonObject self = login(newPhone());
        // Iterates a copy of the ids of every user that holds a token, adding each one but self to
        // self's "blacks" list.
        for (long online : new java.util.HashSet<>(StubServer.STORE.tokens.values())) {
            synchronized (StubServer.STORE) {
                if (online != self.get("userId").getAsLong()) StubServer.STORE.list(self, "blacks").add(online);
            }
        }
        Mb_VideoMatchActivity empty = open(Mb_VideoMatchActivity.class, Mb_VideoMatchActivity::start);
        // With every other online user blocked, the match screen finds no one and shows the
        // no-more-users toast.
        awaitToast("没有更多在线的用户咯！");

        JsonObject online = other("在线的人");
        // Logging the new user in gives them a token, which puts them among the online users the
        // match can offer.
        StubServer.STORE.login(online);
        // Logs self into IM so the call invite goes out and UserScreensTest.sent can see it for
        // the online user.
        UserScreensTest.imLogin(id(self));
        // Grants microphone and camera up front, so no permission request stands between the call
        // button and the invite.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Clearing the video privacy flag makes the confirm dialog appear; accepting it must set
        // the flag again.
        storage.PreferenceUtil.getInstance().putBoolean("SAVE_VIDEO_PRIVACY", false);
        Mb_VideoMatchActivity act = open(Mb_VideoMatchActivity.class, Mb_VideoMatchActivity::start);
        TextView name = act.findViewById(R.id.tvName);
        await(() -> name.getText().toString().equals("在线的人"));
        click(act, R.id.tvCall);
        Thread.sleep(510); // the confirm clicks the call button again, past the fast-click interval
        clickInDialog("确定");
        assertTrue(storage.PreferenceUtil.getInstance().getBoolean("SAVE_VIDEO_PRIVACY"));
        java.util.List<String> sent = UserScreensTest.sent(id(online));
        // Exactly one message must have gone to the online user, and it must mention video.
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).contains("video"));
    }

    // A52: heart-page pictures open at the tapped one; a served video is cached and played, a missing one is refused.
    @Test
    public void a52_heartPageMedia() {
        login(newPhone());
        ArrayList<CharSequence> urls = new ArrayList<>();
        urls.add("a.png");
        urls.add("b.png");
        urls.add("c.png");
        Mb_HeartPageImageActivity pages = open(Mb_HeartPageImageActivity.class,
                a -> Mb_HeartPageImageActivity.launchPageImages(a, urls, 1, "1", "2", false, null));
        // Opening at index 1 of three URLs shows the second page, labelled 2/3, and this launch
        // keeps the heart layout hidden.
        assertEquals("2/3", ((TextView) pages.findViewById(R.id.tvPageIndex)).getText().toString());
        assertEquals(View.GONE, pages.findViewById(R.id.layoutHeart).getVisibility());

        // A served file lets the download succeed; its bytes are read back later from the path the
        // player received.
        StubServer.STORE.files.put("mb/t/clip.mp4", "movie".getBytes(StandardCharsets.UTF_8));
        Mb_HeartPublicCacheVideoActivity video = open(Mb_HeartPublicCacheVideoActivity.class,
                a -> Mb_HeartPublicCacheVideoActivity.start3(a, StubServer.baseUrl() + "/files/mb/t/clip.mp4", "", "1", "2"));
        VideoView player = video.findViewById(R.id.videoView);
        // The screen sets the VideoView's path only once the file is cached, so the test waits for
        // it before comparing the local copy with the served bytes.
        await(() -> shadowOf(player).getVideoPath() != null);
        assertEquals("movie", new String(readAll(shadowOf(player).getVideoPath()), StandardCharsets.UTF_8));

        Mb_HeartPublicCacheVideoActivity missing = open(Mb_HeartPublicCacheVideoActivity.class,
                a -> Mb_HeartPublicCacheVideoActivity.start3(a, StubServer.baseUrl() + "/files/mb/t/none.mp4", "", "1", "2"));
        // none.mp4 is not in STORE.files, so the download fails and the screen shows the
        // play-error toast.
        awaitToast(missing.getString(R.string.aml_tip_play_err));
    }

    /**
     * Reads a whole file and turns an IOException into an AssertionError, so the test can call it
     * inside an expression without a throws clause.
     */
    private static byte[] readAll(String path) {
        try {
            return java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}

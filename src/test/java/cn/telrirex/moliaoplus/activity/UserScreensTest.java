/*
 * Robolectric tests for the screens about another user. Each test logs in a fresh phone number
 * through the shared Screens helpers and seeds a second user straight into the StubServer's
 * in-memory store. It then opens that user's UserDetailsActivity, drives its buttons, and checks
 * both the views and what the store recorded. Every write to a seeded JsonObject is made inside
 * synchronized (StubServer.STORE), the same lock these tests hold for each store change. The
 * static helpers open a profile, unwrap its RecyclerViews list, read the header row at child 0 and
 * read text from any view.
 */
package cn.telrirex.moliaoplus.activity;

import static cn.telrirex.moliaoplus.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.telrirex.moliaoplus.R;
import com.vd.baselibrary.base.RecyclerViews;
import stubserver.StubServer;

/** A39–A44: another user's profile, greeting, chat, video call, block and report. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {
    /**
     * Class name of the single-chat screen, compared with the class of started intents; that
     * screen's extras are keyed by this name plus ".id" and ".name".
     */
    private static final String CHAT = "com.evdarex.sliao.ui.room.RoomSingleChatActivity";

    /**
     * Runs once per class; each test then creates its own users under new phone numbers, so data
     * from one test does not change another's lookups.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Creates a store user under a new phone number and sets its nickname, which the profile
     * header then shows.
     */
    static JsonObject other(String nick) {
        JsonObject u = StubServer.STORE.newUser("phone", newPhone());
        synchronized (StubServer.STORE) {
            u.addProperty("nickName", nick);
        }
        return u;
    }

    /**
     * The id as a string, the form taken by startUserDetail and shown in the header's tvID.
     */
    static String id(JsonObject u) {
        return u.get("userId").getAsString();
    }

    /**
     * Returns only once the list has a header row whose tvID reads the target's id, so callers can
     * read header fields right away.
     */
    static UserDetailsActivity profile(JsonObject target) {
        UserDetailsActivity act = open(UserDetailsActivity.class, a -> UserDetailsActivity.startUserDetail(a, id(target)));
        await(() -> header(act) != null && text(header(act), R.id.tvID).equals(id(target)));
        return act;
    }

    /** Waits until the profile's newest post shows the text. */
    static void awaitPost(UserDetailsActivity act, String text) {
        // Each poll scrolls to position 1 so the first post below the header is laid out. It then
        // needs more than two adapter items and reads tvMsg from the last child on screen.
        RecyclerView rv = list(act, R.id.recyclerView);
        await(() -> {
            rv.scrollToPosition(1);
            return rv.getAdapter().getItemCount() > 2 && text(rv.getChildAt(rv.getChildCount() - 1), R.id.tvMsg).equals(text);
        });
    }

    static RecyclerView list(Activity act, int id) {
        // Screens keep their list inside the RecyclerViews wrapper, and this returns the inner
        // RecyclerView; a view with that id of any other type throws ClassCastException.
        return ((RecyclerViews<?>) act.findViewById(id)).getRecyclerView();
    }

    static View header(Activity act) {
        RecyclerView rv = list(act, R.id.recyclerView);
        // Null until the list has laid out a child, which lets await conditions test for it before
        // reading the header.
        return rv.getChildCount() > 0 ? rv.getChildAt(0) : null;
    }

    static String text(View parent, int id) {
        View v = parent.findViewById(id);
        // A missing view reads as an empty string instead of failing, so await conditions just
        // keep polling; a view that is found must be a TextView.
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    // A39: the profile shows the user and their posts, and the visit is recorded for them; an unknown id closes it.
    @Test
    public void a39_viewProfile() throws Exception {
        // login returns the logged-in user's store object, whose userId is compared later with the
        // target's visitor list.
        JsonObject self = login(newPhone());
        JsonObject target = other("小樱桃");
        synchronized (StubServer.STORE) {
            target.addProperty("sign", "爱旅行");
        }
        // a moment the user published from the moments page (the other API) is one of their posts
        com.evdarex.sliao.util.CallHelperTest.post(target, "/api/content/create", "{\"type\":0,\"content\":\"今天去爬山\",\"images\":[{\"url\":\"a.png\"}]}");
        // The header shows the nickname and sign seeded above, and the post made through the
        // content API shows among the profile's posts.
        UserDetailsActivity act = profile(target);
        assertEquals("小樱桃", text(header(act), R.id.nav_title));
        assertEquals("爱旅行", text(header(act), R.id.tvSign));
        awaitPost(act, "今天去爬山");
        // The first entry of the target's visitors list is the logged-in user, recorded by opening
        // the profile.
        assertEquals(self.get("userId"), StubServer.STORE.list(target, "visitors").get(0).getAsJsonObject().get("userId"));

        // An id with no user behind it: the screen toasts the no-user text and finishes.
        UserDetailsActivity none = open(UserDetailsActivity.class, a -> UserDetailsActivity.startUserDetail(a, "99999999"));
        awaitToast(none.getString(R.string.aml_str_no_user));
        assertTrue(none.isFinishing());
    }

    // A39: the profile shows the user's album photos, the voice signature once approved (played, stopped and played again) and the details as labels.
    @Test
    public void a39_profileAlbumVoiceLabels() {
        // The login is needed for the profile requests, but its user object is not used.
        login(newPhone());
        JsonObject target = other("暖阳");
        // Two album entries, with ids from the store's counter and URLs on the stub server's files
        // path; the banner's real count must come out as 2.
        for (String photo : new String[]{"a.png", "b.png"}) {
            JsonObject album = new JsonObject();
            album.addProperty("id", StubServer.STORE.nextId());
            album.addProperty("filePath", StubServer.baseUrl() + "/files/" + photo);
            synchronized (StubServer.STORE) {
                StubServer.STORE.list(target, "albums").add(album);
            }
        }
        // voiceStatus 1 is the approved state this test depends on; an upload that is still
        // waiting for review is stored with 0.
        synchronized (StubServer.STORE) {
            target.addProperty("voice", StubServer.baseUrl() + "/files/voice.m4a");
            target.addProperty("voiceSeconds", 8);
            target.addProperty("voiceStatus", 1);
            // These two detail fields become the two items of recyclerMoreData.
            StubServer.STORE.map(target, "detail").addProperty("height", "165");
            StubServer.STORE.map(target, "detail").addProperty("occupation", "设计师");
        }
        // The shadow player reports every source as 8000 ms long, which the header shows as 8s
        // before playback starts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        UserDetailsActivity act = profile(target);
        await(() -> text(header(act), R.id.tvVoiceTime).equals("8s"));
        assertEquals(2, ((com.youth.banner.Banner<?, ?>) header(act).findViewById(R.id.myBanner)).getRealCount());
        assertEquals(2, ((RecyclerView) header(act).findViewById(R.id.recyclerMoreData)).getAdapter().getItemCount());

        // the voice plays on opening; a tap stops it, the next tap plays it again
        await(() -> text(header(act), R.id.tvVoiceTime).equals("1s"));
        // Tapping while the voice plays stops it: the play icon is no longer selected and the time
        // is back at the full 8s.
        click(act, R.id.layoutVoice);
        assertFalse(header(act).findViewById(R.id.imgPlay).isSelected());
        assertEquals("8s", text(header(act), R.id.tvVoiceTime));
        // A second tap plays it again, so the counter reaches 1s once more.
        click(act, R.id.layoutVoice);
        await(() -> text(header(act), R.id.tvVoiceTime).equals("1s"));
    }

    // A40: greeting shows chat and call; a greeting the server already has opens the chat instead.
    @Test
    public void a40_greet() {
        // Before any greeting only the greet button shows; the reply to the greeting swaps it for
        // chat and records the target in the user's greeted list.
        JsonObject self = login(newPhone());
        JsonObject target = other("暖阳");
        UserDetailsActivity act = profile(target);
        assertEquals(View.VISIBLE, act.findViewById(R.id.tvGreet).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.tvChat).getVisibility());
        click(act, R.id.tvGreet);
        await(() -> act.findViewById(R.id.tvChat).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, act.findViewById(R.id.tvGreet).getVisibility());
        assertTrue(StubServer.STORE.list(self, "greeted").contains(target.get("userId")));

        // Here the greeting is added to the store after the profile loaded, so the screen still
        // offers greet, but the reply to the tap starts the chat screen.
        JsonObject again = other("星河");
        UserDetailsActivity second = profile(again);
        synchronized (StubServer.STORE) {
            StubServer.STORE.list(self, "greeted").add(again.get("userId"));
        }
        click(second, R.id.tvGreet);
        // The chat starts only after the server's reply arrives, so the test polls for a started
        // activity before reading it.
        await(() -> shadowOf(second).peekNextStartedActivity() != null);
        assertEquals(CHAT, next(second).getComponent().getClassName());
    }

    // A41: chat opens the single chat with that user.
    @Test
    public void a41_chat() {
        JsonObject self = login(newPhone());
        JsonObject target = other("甜甜");
        // Seeded as already greeted, so the profile shows the chat button from the start.
        synchronized (StubServer.STORE) {
            StubServer.STORE.list(self, "greeted").add(target.get("userId"));
        }
        UserDetailsActivity act = profile(target);
        click(act, R.id.tvChat);
        Intent chat = next(act);
        assertEquals(CHAT, chat.getComponent().getClassName());
        // The chat intent carries the target id as a long and the nickname as a string.
        assertEquals(target.get("userId").getAsLong(), chat.getExtras().getLong(CHAT + ".id"));
        assertEquals("甜甜", chat.getExtras().getString(CHAT + ".name"));
    }

    // A42: a video call sends the call invite to the user once microphone and camera are allowed.
    @Test
    public void a42_videoCall() {
        JsonObject self = login(newPhone());
        JsonObject target = other("北辰");
        synchronized (StubServer.STORE) {
            StubServer.STORE.list(self, "greeted").add(target.get("userId"));
        }
        // The call invite is sent as an IM message, so self must be logged in to the IM SDK before
        // calling.
        imLogin(id(self));
        UserDetailsActivity act = profile(target);
        // The first tap, made without microphone and camera permissions, sends nothing.
        click(act, R.id.tvCall);
        assertTrue(sent(id(target)).isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        click(act, R.id.tvCall);
        List<String> sent = sent(id(target));
        // After the grant, one tap sends exactly one custom message, and its JSON names video as
        // the media.
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).contains("\"media\":\"video\""));
    }

    /**
     * Logs in to the IM SDK with a fixed signature; both callbacks are empty, so the result of the
     * login is not checked here.
     */
    static void imLogin(String userId) {
        V2TIMManager.getInstance().login(userId, "sig", new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    /** The custom messages (call invites) the logged-in IM user sent to peer. */
    static List<String> sent(String peer) {
        List<String> out = new ArrayList<>();
        // Reads up to 20 one-to-one history messages with the peer, with null as the starting
        // message, and decodes each custom element's bytes as UTF-8. The list is filled only
        // inside onSuccess and is returned right after the call, so callers see what the callback
        // has added by then; onError leaves it empty.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(peer, 20, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> list) {
                for (V2TIMMessage m : list) out.add(new String(m.getCustomElem().getData(), StandardCharsets.UTF_8));
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        return out;
    }

    // A43: blocking (after the confirm) puts the user on the blacklist and closes the profile.
    @Test
    public void a43_block() {
        JsonObject self = login(newPhone());
        JsonObject target = other("远山");
        UserDetailsActivity act = profile(target);
        // imgRight opens the profile's menu; blocking needs the menu item and then the confirm
        // button.
        click(act, R.id.imgRight);
        clickInDialog(act.getString(R.string.aml_str_set_black));
        clickInDialog(act.getString(R.string.aml_str_sure));
        awaitToast(act.getString(R.string.aml_str_set_black_success));
        assertTrue(act.isFinishing());
        // The target's id is added to the user's blacks list, and the toast and finish come with
        // it.
        assertTrue(StubServer.STORE.list(self, "blacks").contains(target.get("userId")));
    }

    // A44: a report needs a detail and a picture; sent with the block box it is kept with the uploaded
    // picture, blocks the user and leaves each side a system notice.
    @Test
    public void a44_report() throws Exception {
        // The report screen is started from the intent that the profile menu's report item
        // launched.
        JsonObject self = login(newPhone());
        JsonObject target = other("追风者");
        UserDetailsActivity profile = profile(target);
        click(profile, R.id.imgRight);
        clickInDialog(profile.getString(R.string.aml_str_report));
        Mb_ReportActivity act = start(Mb_ReportActivity.class, next(profile));
        // An empty submit is refused first for the missing reason, then, once a reason is typed,
        // for the missing picture.
        click(act, R.id.tvSubmit);
        assertEquals(act.getString(R.string.aml_tip_input_reason), ShadowToast.getTextOfLatestToast());
        type(act, R.id.etReason, "发广告骚扰");
        click(act, R.id.tvSubmit);
        assertEquals("请选择上传取证图片！", ShadowToast.getTextOfLatestToast());

        RecyclerView pictures = act.findViewById(R.id.recyclerView1);
        // The first cell of the picture grid opens the picker dialog, where the gallery option is
        // chosen.
        pictures.getChildAt(0).performClick();
        clickInDialog("从相册选择");
        byte[] shot = "screenshot".getBytes(StandardCharsets.UTF_8);
        // The picker result is fed straight to onActivityResult with an intent from
        // PostScreensTest.picked holding the given bytes; idle lets the picture be taken in.
        act.onActivityResult(picker.MediaPickerHelper.REQUEST_CODE, Activity.RESULT_OK, PostScreensTest.picked(act, shot));
        idle();
        ((CheckBox) act.findViewById(R.id.cbBlack)).setChecked(true);
        // Submitting with the block box checked shows the report-and-block toast.
        click(act, R.id.tvSubmit);
        awaitToast(act.getString(R.string.aml_str_report_black_success));
        // The last report record is this test's report.
        List<JsonObject> reports = StubServer.STORE.records.get("report");
        JsonObject report = reports.get(reports.size() - 1);
        assertEquals(id(target), report.get("reportUserId").getAsString());
        // No reason was picked, yet the stored reason is the aml_str_reason_data_err text, while
        // the typed text is stored as reasonDetail.
        assertEquals(act.getString(R.string.aml_str_reason_data_err), report.get("reason").getAsString());
        assertEquals("发广告骚扰", report.get("reasonDetail").getAsString());
        // The report's first file URL serves exactly the bytes that were picked, which shows the
        // picture was uploaded.
        assertEquals(new String(shot, StandardCharsets.UTF_8), PostScreensTest.served(report.getAsJsonArray("file").get(0).getAsString()));
        assertTrue(StubServer.STORE.list(self, "blacks").contains(target.get("userId")));
        // The reported user gets exactly one notice, and the reporter at least one.
        assertEquals(1, StubServer.STORE.list(target, "notices").size());
        assertFalse(StubServer.STORE.list(self, "notices").isEmpty());
        assertTrue(act.isFinishing());
    }
}

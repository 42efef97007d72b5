/*
 * Robolectric tests that publish a post with pictures and share media into a post from another
 * app, all against StubServer, which starts once per class. Each test reads its results back from
 * the server's records and file store. picked turns raw bytes into the album answer that
 * PictureSelector would return. lastPost and picture then go from the newest moment record,
 * through its image url, to the bytes stored for it. Before each test, noDraft clears
 * Mb_ReleaseNewsActivity's static draft, because static fields outlive any one screen.
 */
package cn.telrirex.moliaoplus.activity;

import static cn.telrirex.moliaoplus.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.ui.dynamic.DynamicFragmentTest;
import com.evdarex.sliao.ui.main.MainActivity;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.telrirex.moliaoplus.R;
import picker.MediaPickerHelper;
import stubserver.StubServer;

/** A37–A38: publishing a post, and media shared in from another app. */
@RunWith(RobolectricTestRunner.class)
public class PostScreensTest {
    /**
     * Counts every picture written by picked so that each file gets its own name: a first call
     * with two pictures writes pic1.png and pic2.png, and the next call starts at pic3.png.
     */
    private static int sFiles;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void noDraft() {
        // Static draft text and pictures would otherwise carry over from an earlier test; a37
        // counts on pci starting empty to find exactly two pictures.
        Mb_ReleaseNewsActivity.contentText = "";
        Mb_ReleaseNewsActivity.pci.clear();
    }

    /** The album's answer with these pictures, as PictureSelector hands it back. */
    static Intent picked(Activity act, byte[]... pictures) throws Exception {
        List<LocalMedia> list = new ArrayList<>();
        for (byte[] bytes : pictures) {
            File f = new File(act.getCacheDir(), "pic" + (++sFiles) + ".png");
            Files.write(f.toPath(), bytes);
            LocalMedia m = new LocalMedia();
            m.setPath(f.getPath());
            m.setRealPath(f.getPath());
            m.setMimeType("image/png");
            list.add(m);
        }
        return PictureSelector.putIntentResult(list);
    }

    /** What the stand-in server serves at a file url it handed out. */
    static String served(String url) {
        // The key into STORE.files is whatever follows the first "/files/" (7 characters), so
        // "…/files/x1" gives "x1". The bytes are read back as UTF-8, which fits test pictures made
        // from text such as "sea".
        return new String(StubServer.STORE.files.get(url.substring(url.indexOf("/files/") + 7)), StandardCharsets.UTF_8);
    }

    /** The user's newest post: the newest moment on the stand-in server, which is the user's. */
    private static JsonObject lastPost(JsonObject u) {
        List<JsonObject> moments = StubServer.STORE.records.get("moments");
        // Takes the last record in the list as the newest post; the next line fails the test if
        // that record has another userId.
        JsonObject post = moments.get(moments.size() - 1);
        assertEquals(u.get("userId"), post.get("userId"));
        return post;
    }

    /** What the stand-in server serves for the post's picture at the index. */
    private static String picture(JsonObject post, int index) {
        // With "/files/" put in front, served cuts at index 0 + 7, so the image url itself is used
        // as the store key.
        return served("/files/" + post.getAsJsonArray("images").get(index).getAsJsonObject().get("url").getAsString());
    }

    // A37/C25: opened by the moments page's create button, text alone and pictures without text are refused;
    // text with two pictures is published with both uploaded, and shows on the moments page and in the posts
    // of the profile another user opens.
    @Test
    public void a37_publishPost() throws Exception {
        JsonObject self = login(newPhone());
        MainActivity main = DynamicFragmentTest.main();
        RecyclerView moments = DynamicFragmentTest.page(main, 0);
        // The create button opens a choice dialog, and its album option starts the release screen;
        // next(main) picks up the intent that was started.
        click(main, R.id.iv_create_dynamic);
        clickInDialog("从相册选择图片");
        Mb_ReleaseNewsActivity act = start(Mb_ReleaseNewsActivity.class, next(main));
        type(act, R.id.etWord, "只有文字");
        click(act, R.id.tvRelease);
        assertEquals(act.getString(R.string.aml_tip_no_support_only_word), ShadowToast.getTextOfLatestToast());

        RecyclerView media = act.findViewById(R.id.recyclerView);
        // The image of the media grid's first cell opens the picker dialog; the album's answer is
        // then given by hand, under the helper's request code.
        media.getChildAt(0).findViewById(R.id.imgPortrait).performClick();
        clickInDialog(act.getString(R.string.aml_str_photo));
        act.onActivityResult(MediaPickerHelper.REQUEST_CODE, Activity.RESULT_OK,
                picked(act, "sea".getBytes(StandardCharsets.UTF_8), "sky".getBytes(StandardCharsets.UTF_8)));
        idle();
        // Both picked files must land in the static pci list before the text checks that follow.
        assertEquals(2, Mb_ReleaseNewsActivity.pci.size());
        // Text made only of spaces, with pictures attached, is refused as empty text rather than
        // as pictures without text.
        type(act, R.id.etWord, "  ");
        click(act, R.id.tvRelease);
        assertEquals(act.getString(R.string.aml_tip_word_empty), ShadowToast.getTextOfLatestToast());
        type(act, R.id.etWord, "周末的海边");
        click(act, R.id.tvRelease);
        // Publishing uploads on io threads, so the success toast is awaited instead of checked at
        // once.
        awaitToast(act.getString(R.string.aml_str_release_success));
        assertTrue(act.isFinishing());
        JsonObject post = lastPost(self);
        assertEquals("周末的海边", post.get("content").getAsString());
        assertEquals("sea", picture(post, 0));
        assertEquals("sky", picture(post, 1));
        // A successful release leaves no draft pictures behind.
        assertTrue(Mb_ReleaseNewsActivity.pci.isEmpty());

        // The moments list sits inside a SmartRefreshLayout. The test waits for RefreshState.None
        // so that the forced refresh starts from an idle layout.
        SmartRefreshLayout refresh = (SmartRefreshLayout) moments.getParent();
        await(() -> refresh.getState() == RefreshState.None);
        refresh.autoRefresh();
        // Waits until the first row carries the new post's id, so that the checks below read the
        // fresh post.
        await(() -> !DynamicFragmentTest.rows(moments).isEmpty() && DynamicFragmentTest.rows(moments).get(0).getContent().getId() == post.get("id").getAsLong());
        assertEquals("周末的海边", DynamicFragmentTest.rows(moments).get(0).getContent().getContent());
        assertEquals(2, DynamicFragmentTest.rows(moments).get(0).getContent().getImages().length);
        // A second, new user is logged in, and the first user's profile is opened, to show the
        // post to someone else.
        login(newPhone());
        UserScreensTest.awaitPost(UserScreensTest.profile(self), "周末的海边");
    }

    private static Intent share(String type, Uri uri) {
        // An ACTION_SEND intent with the given MIME type and EXTRA_STREAM uri, aimed explicitly at
        // Mb_ShareAcceptActivity.
        return new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri)
                .setClass(RuntimeEnvironment.getApplication(), Mb_ShareAcceptActivity.class);
    }

    // A38: a picture shared from another app asks for storage access, then opens a post with it, which publishes it.
    @Test
    public void a38_shareIntoPost() {
        JsonObject self = login(newPhone());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Reading the content uri yields the bytes "beach", which the last line of the test
        // expects to find stored as the post's picture.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream("beach".getBytes(StandardCharsets.UTF_8)));
        Mb_ShareAcceptActivity act = start(Mb_ShareAcceptActivity.class, share("image/jpeg", uri));
        clickInDialog("分享到动态");
        // Only the first permission in the last request is checked.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(act).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission is granted in the shadow application, and the result is delivered by hand
        // with request code 99; after that the share screen must finish and hand over to the
        // release screen.
        act.onRequestPermissionsResult(99, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(act.isFinishing());
        Mb_ReleaseNewsActivity release = start(Mb_ReleaseNewsActivity.class, next(act));
        type(release, R.id.etWord, "分享的照片");
        click(release, R.id.tvRelease);
        awaitToast(release.getString(R.string.aml_str_release_success));
        assertEquals("beach", picture(lastPost(self), 0));
    }

    // A38: a share is refused when nobody is logged in (login opens) and when it is no picture or video.
    @Test
    public void a38_shareRefused() {
        login(newPhone());
        // While logged in, a text/plain share is refused with a toast and the screen finishes.
        Mb_ShareAcceptActivity text = start(Mb_ShareAcceptActivity.class, share("text/plain", Uri.parse("content://notes/1")));
        assertEquals("格式暂不支持，请选择纯图片或纯视频", ShadowToast.getTextOfLatestToast());
        assertTrue(text.isFinishing());
        logout();
        Mb_ShareAcceptActivity act = start(Mb_ShareAcceptActivity.class, share("image/jpeg", Uri.parse("content://media/external/images/media/8")));
        assertEquals("未登录，请先登录！", ShadowToast.getTextOfLatestToast());
        // After logout, an image share is refused, and the next screen started is the login
        // screen.
        assertEquals("com.evdarex.sliao.ui.verify.LoginActivity", next(act).getComponent().getClassName());
    }
}

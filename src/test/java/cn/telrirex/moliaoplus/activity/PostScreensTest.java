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

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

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
    private static int sFiles;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void noDraft() {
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
        return new String(StubServer.STORE.files.get(url.substring(url.indexOf("/files/") + 7)), StandardCharsets.UTF_8);
    }

    private static JsonObject lastPost(JsonObject u) {
        JsonArray posts = StubServer.STORE.list(u, "statuses");
        return posts.get(posts.size() - 1).getAsJsonObject();
    }

    // A37: text alone and pictures without text are refused; text with two pictures is published with both uploaded.
    @Test
    public void a37_publishPost() throws Exception {
        JsonObject self = login(newPhone());
        Mb_ReleaseNewsActivity act = open(Mb_ReleaseNewsActivity.class, a -> Mb_ReleaseNewsActivity.start4(a, 0));
        type(act, R.id.etWord, "只有文字");
        click(act, R.id.tvRelease);
        assertEquals(act.getString(R.string.aml_tip_no_support_only_word), ShadowToast.getTextOfLatestToast());

        RecyclerView media = act.findViewById(R.id.recyclerView);
        media.getChildAt(0).findViewById(R.id.imgPortrait).performClick();
        clickInDialog(act.getString(R.string.aml_str_photo));
        act.onActivityResult(MediaPickerHelper.REQUEST_CODE, Activity.RESULT_OK,
                picked(act, "sea".getBytes(StandardCharsets.UTF_8), "sky".getBytes(StandardCharsets.UTF_8)));
        idle();
        assertEquals(2, Mb_ReleaseNewsActivity.pci.size());
        type(act, R.id.etWord, "  ");
        click(act, R.id.tvRelease);
        assertEquals(act.getString(R.string.aml_tip_word_empty), ShadowToast.getTextOfLatestToast());
        type(act, R.id.etWord, "周末的海边");
        click(act, R.id.tvRelease);
        awaitToast(act.getString(R.string.aml_str_release_success));
        assertTrue(act.isFinishing());
        JsonObject post = lastPost(self);
        assertEquals("周末的海边", post.get("content").getAsString());
        assertEquals(1, post.get("type").getAsInt());
        assertEquals("sea", served(post.getAsJsonArray("urls").get(0).getAsString()));
        assertEquals("sky", served(post.getAsJsonArray("urls").get(1).getAsString()));
        assertTrue(Mb_ReleaseNewsActivity.pci.isEmpty());
    }

    private static Intent share(String type, Uri uri) {
        return new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri)
                .setClass(RuntimeEnvironment.getApplication(), Mb_ShareAcceptActivity.class);
    }

    // A38: a picture shared from another app asks for storage access, then opens a post with it, which publishes it.
    @Test
    public void a38_shareIntoPost() {
        JsonObject self = login(newPhone());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream("beach".getBytes(StandardCharsets.UTF_8)));
        Mb_ShareAcceptActivity act = start(Mb_ShareAcceptActivity.class, share("image/jpeg", uri));
        clickInDialog("分享到动态");
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(act).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        act.onRequestPermissionsResult(99, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(act.isFinishing());
        Mb_ReleaseNewsActivity release = start(Mb_ReleaseNewsActivity.class, next(act));
        type(release, R.id.etWord, "分享的照片");
        click(release, R.id.tvRelease);
        awaitToast(release.getString(R.string.aml_str_release_success));
        assertEquals("beach", served(lastPost(self).getAsJsonArray("urls").get(0).getAsString()));
    }

    // A38: a share is refused when nobody is logged in (login opens) and when it is no picture or video.
    @Test
    public void a38_shareRefused() {
        login(newPhone());
        Mb_ShareAcceptActivity text = start(Mb_ShareAcceptActivity.class, share("text/plain", Uri.parse("content://notes/1")));
        assertEquals("格式暂不支持，请选择纯图片或纯视频", ShadowToast.getTextOfLatestToast());
        assertTrue(text.isFinishing());
        logout();
        Mb_ShareAcceptActivity act = start(Mb_ShareAcceptActivity.class, share("image/jpeg", Uri.parse("content://media/external/images/media/8")));
        assertEquals("未登录，请先登录！", ShadowToast.getTextOfLatestToast());
        assertEquals("com.evdarex.sliao.ui.verify.LoginActivity", next(act).getComponent().getClassName());
    }
}

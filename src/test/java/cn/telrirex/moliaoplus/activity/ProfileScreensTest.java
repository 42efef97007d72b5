/*
 * Robolectric tests of the profile editor, the nickname and address editors and the album screen,
 * against StubServer. Tests seed server data straight into STORE, always inside synchronized
 * (StubServer.STORE), while server answers arrive on io threads. A child screen is built from the
 * intent that its parent recorded as started. Its result code and intent are then handed to the
 * parent through shadowOf(parent).receiveResult, standing in for the system's return path.
 * Finally, the saved values are read back from the user's JsonObject in the store.
 */
package cn.telrirex.moliaoplus.activity;

import static cn.telrirex.moliaoplus.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import cn.telrirex.moliaoplus.R;
import com.vd.baselibrary.base.RecyclerViews;
import stubserver.StubServer;

/** A31–A33: edit my profile, edit an address, my album. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static String value(Activity act, int row) {
        // Each profile row is a layout whose inner tvValue TextView shows the current value; row
        // is the id of that layout.
        return ((TextView) act.findViewById(row).findViewById(R.id.tvValue)).getText().toString();
    }

    // A31: rows edited here, in their own screens (also after the avatar picker was used) and in a
    // picker are saved when leaving with changes asks and the user goes on; they read back. A photo
    // deleted in the album meanwhile reloads the grid but keeps the unsaved nickname.
    @Test
    public void a31_editProfile() {
        JsonObject u = login(newPhone());
        JsonObject photo = new JsonObject();
        // An album photo is seeded before the editor opens, so that the editor's album grid has a
        // photo to lose later in the test.
        photo.addProperty("id", StubServer.STORE.nextId());
        photo.addProperty("filePath", StubServer.baseUrl() + "/files/a.jpg");
        synchronized (StubServer.STORE) {
            StubServer.STORE.list(u, "albums").add(photo);
        }
        Mb_MyEditActivity act = open(Mb_MyEditActivity.class, Mb_MyEditActivity::launch);
        // The profile loads from the server, so the test waits until the nickname shown matches
        // the stored one.
        await(() -> value(act, R.id.layoutNickName).equals(u.get("nickName").getAsString()));
        assertEquals("待完善", value(act, R.id.layoutEmotion));

        click(act, R.id.groupPortrait);
        clickInDialog("从相册选择");
        // Only the intent that opens the avatar picker is checked; the picker screen itself is
        // never run.
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", next(act).getComponent().getClassName());

        click(act, R.id.layoutNickName);
        Intent toNick = next(act);
        Mb_EditNickNameActivity nick = start(Mb_EditNickNameActivity.class, toNick);
        // The spaces around the name must be trimmed, as the assertion after the result is
        // returned expects.
        type(nick, R.id.etName, " 小明同学 ");
        nick.findViewById(R.id.right_click_region_a).performClick();
        // Passes the nickname screen's result back to the editor, which should show the new name
        // without having saved it.
        shadowOf(act).receiveResult(toNick, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("小明同学", value(act, R.id.layoutNickName));

        // the album cell starts the album screen this way (the grid has no height on the test screen)
        Mb_MyAlbumActivity.startForResult(act, Mb_MyEditActivity.REQUEST_ALBUM);
        Intent toAlbum = next(act);
        Mb_MyAlbumActivity album = start(Mb_MyAlbumActivity.class, toAlbum);
        RecyclerViews<?> photos = album.findViewById(R.id.recyclerViewz);
        await(() -> photos.getRecyclerView().getChildCount() > 0);
        // Deletes the only seeded photo and confirms, then waits until the server's album list is
        // empty.
        photos.getRecyclerView().getChildAt(0).findViewById(R.id.imgDelete).performClick();
        clickInDialog("确定");
        await(() -> StubServer.STORE.list(u, "albums").size() == 0);
        click(album, R.id.nav_left_region);
        // Returning the album screen's result makes the editor reload its grid. The nickname check
        // after the reload shows that the unsaved edit survives it.
        shadowOf(act).receiveResult(toAlbum, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        RecyclerView grid = act.findViewById(R.id.recyclerAlbum);
        await(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals("小明同学", value(act, R.id.layoutNickName));

        click(act, R.id.layoutSign);
        Intent toSign = next(act);
        Mb_EditSignActivity sign = start(Mb_EditSignActivity.class, toSign);
        type(sign, R.id.etSign, "今天也要开心");
        click(sign, R.id.right_click_region_a);
        shadowOf(act).receiveResult(toSign, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());

        click(act, R.id.layoutEmotion);
        clickInDialog("单身");
        assertEquals("单身", value(act, R.id.layoutEmotion));

        // Pressing back with unsaved changes must open a confirm dialog; its message text is
        // checked before choosing to go on.
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(act.getString(R.string.aml_str_cancel_change_data),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogMessage)).getText().toString());
        clickInDialog(act.getString(R.string.aml_str_go_on));
        awaitToast("更改资料成功！");
        // u is the record that the server keeps, so after saving it holds the new nickname,
        // signature and emotion. Region still reads its untouched value.
        assertEquals("小明同学", u.get("nickName").getAsString());
        assertEquals("今天也要开心", u.get("sign").getAsString());
        assertEquals("单身", u.getAsJsonObject("detail").get("emotion").getAsString());
        assertEquals("未知", u.get("region").getAsString());
        assertTrue(act.isFinishing());

        // Reopening the editor must show the saved emotion and signature; the left nav button then
        // closes it.
        Mb_MyEditActivity again = open(Mb_MyEditActivity.class, Mb_MyEditActivity::launch);
        await(() -> value(again, R.id.layoutEmotion).equals("单身"));
        assertEquals("今天也要开心", value(again, R.id.layoutSign));
        click(again, R.id.nav_left_region);
        assertTrue(again.isFinishing());
    }

    // A31: a nickname must be 1 to 7 characters; nothing comes back otherwise.
    @Test
    public void a31_nicknameRules() {
        Mb_EditNickNameActivity act = open(Mb_EditNickNameActivity.class, a -> Mb_EditNickNameActivity.launch(a, "旧名"));
        // Blank input and an eight-character name (one over the limit of 7) each give their own
        // toast, and the screen stays open.
        type(act, R.id.etName, "  ");
        act.findViewById(R.id.right_click_region_a).performClick();
        assertEquals(act.getString(R.string.aml_tip_input_nickname), ShadowToast.getTextOfLatestToast());
        type(act, R.id.etName, "一二三四五六七八");
        act.findViewById(R.id.right_click_region_a).performClick();
        assertEquals(act.getString(R.string.aml_tip_nick_name_max_length), ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
    }

    // A31/A34: a voice signature under review shows so, and can't be recorded again until reviewed.
    @Test
    public void a31_voiceUnderReview() {
        JsonObject u = login(newPhone());
        synchronized (StubServer.STORE) {
            // Sets a voice file with voiceStatus 0 on the record; the editor must then show the
            // row as under review.
            u.addProperty("voice", StubServer.baseUrl() + "/files/voice.m4a");
            u.addProperty("voiceStatus", 0);
        }
        Mb_MyEditActivity act = open(Mb_MyEditActivity.class, Mb_MyEditActivity::launch);
        await(() -> value(act, R.id.layoutVoice).equals(act.getString(R.string.aml_str_examine_ing)));
        click(act, R.id.layoutVoice);
        assertEquals("请等待审核完成！", ShadowToast.getTextOfLatestToast());
        // A tap during review only toasts; no screen is started.
        assertEquals(null, next(act));
    }

    // A32: the edited address comes back trimmed.
    @Test
    public void a32_editAddress() {
        Mb_EditAddressActivity act = open(Mb_EditAddressActivity.class, a -> Mb_EditAddressActivity.launch(a, "北京"));
        assertEquals("北京", ((TextView) act.findViewById(R.id.etAddress)).getText().toString());
        type(act, R.id.etAddress, " 上海市浦东新区 ");
        click(act, R.id.tvSearch);
        // The screen reports the trimmed address with result code 5 and finishes.
        assertEquals(5, shadowOf(act).getResultCode());
        assertEquals("上海市浦东新区", shadowOf(act).getResultIntent().getStringExtra(Mb_EditAddressActivity.EXTRA_ADDRESS));
        assertTrue(act.isFinishing());
    }

    // A33: a picked photo is uploaded into the album and deleted again; the picker offers only the
    // free places, and a full album of 9 takes no more.
    @Test
    public void a33_manageAlbum() throws Exception {
        JsonObject u = login(newPhone());
        // Request code 10 is the one expected back as the result code when the screen is left at
        // the end of the test.
        Mb_MyAlbumActivity act = open(Mb_MyAlbumActivity.class, a -> Mb_MyAlbumActivity.startForResult(a, 10));
        RecyclerViews<?> list = act.findViewById(R.id.recyclerViewz);
        click(act, R.id.tvUpdate);
        Intent toPicker = next(act);
        // With an empty album, the picker may choose all 9 free places.
        assertEquals(9, PictureSelectionConfig.getInstance().maxSelectNum);
        File photo = File.createTempFile("album", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setMimeType("image/jpeg");
        // One picked JPEG is returned to the album screen, which uploads it; the server's album
        // list then holds one photo.
        shadowOf(act).receiveResult(toPicker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        await(() -> StubServer.STORE.list(u, "albums").size() == 1);
        // the screen reloads by itself: the placeholder becomes the stored photo
        await(() -> list.getRecyclerView().getChildCount() > 0
                && list.getRecyclerView().getChildAt(0).findViewById(R.id.imgDelete).getVisibility() == View.VISIBLE);
        String url = StubServer.STORE.list(u, "albums").get(0).getAsJsonObject().get("filePath").getAsString();
        // The stored filePath must point at bytes kept in STORE.files, found with the same
        // "/files/" cut that served uses.
        assertTrue(url, StubServer.STORE.files.containsKey(url.substring(url.indexOf("/files/") + 7)));

        list.getRecyclerView().getChildAt(0).findViewById(R.id.imgDelete).performClick();
        clickInDialog("确定");
        await(() -> StubServer.STORE.list(u, "albums").size() == 0);

        // Nine records that reuse one url fill the album to its limit without further uploads.
        for (int i = 0; i < 9; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("id", StubServer.STORE.nextId());
            a.addProperty("filePath", url);
            synchronized (StubServer.STORE) {
                StubServer.STORE.list(u, "albums").add(a);
            }
        }
        Mb_MyAlbumActivity full = open(Mb_MyAlbumActivity.class, a -> Mb_MyAlbumActivity.startForResult(a, 10));
        RecyclerViews<?> fullList = full.findViewById(R.id.recyclerViewz);
        // Waits for all 9 photos to load, so that the refusal below is tested against a full
        // album.
        await(() -> fullList.getDataList().size() == 9);
        click(full, R.id.tvUpdate);
        assertEquals("暂时只支持上传9张照片呢", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(full));

        click(act, R.id.nav_left_region);
        // The first album screen had a change, so leaving it returns the request code and isEdit
        // true.
        assertEquals(10, shadowOf(act).getResultCode());
        assertTrue(shadowOf(act).getResultIntent().getBooleanExtra("isEdit", false));
    }
}

/*
 * Tests saving a previewed moment photo to the device album. It logs in, places a short byte array
 * on the stub server under the moment's image path and grants storage permissions. It opens the
 * photo preview through the shared moments helper and long-presses the photo. It then picks the
 * first entry of the dialog that appears and checks the save toast. Finally it checks that a file
 * in the public Pictures folder, under the app's package name, holds exactly the same bytes.
 */
package com.evdarex.sliao.ui.common;

import static com.evdarex.sliao.Screens.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evdarex.sliao.R;
import com.evdarex.sliao.Screens;
import com.evdarex.sliao.ui.dynamic.DynamicFragmentTest;
import com.evdarex.sliao.ui.dynamic.DynamicGPreviewActivity;
import com.evdarex.sliao.ui.dynamic.DynamicGPreviewActivityTest;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CustomPhotoFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    // C24: long-pressing a previewed photo and choosing save copies the server's file into the album
    @Test
    public void c24_longPressSavesThePhotoToTheAlbum() throws Exception {
        Screens.login(1);
        // Only the exact bytes matter; the saved file is later compared with them byte for byte.
        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // The key is the same path passed as the moment's image below, so the preview fetches
        // these bytes.
        StubServer.STORE.files.put("moments/save.png", photo);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DynamicGPreviewActivity preview = DynamicGPreviewActivityTest.openPhotoMoment(DynamicFragmentTest.author("13966660001"), "moments/save.png");
        // A one-slot array lets the polling lambda hand the found fragment out.
        CustomPhotoFragment[] page = new CustomPhotoFragment[1];
        // Polls the preview's fragments until a CustomPhotoFragment exists with its view created,
        // since the photo view is looked up inside it.
        await(() -> {
            for (Fragment f : preview.getSupportFragmentManager().getFragments()) {
                if (f instanceof CustomPhotoFragment && f.getView() != null) page[0] = (CustomPhotoFragment) f;
            }
            return page[0] != null;
        });
        page[0].getView().findViewById(R.id.photoView).performLongClick();
        // Runs pending main-thread work so the long-press dialog is shown before it is read.
        Screens.idle();
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.ll_items);
        // The first child of the dialog's item list is the entry this test treats as save.
        Screens.click(items.getChildAt(0));
                Screens.awaitToast(preview.getString(R.string.app_dialog_user_album_save_toasty));
        // The album folder is the public Pictures directory plus a subfolder named after the
        // application's package.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                RuntimeEnvironment.getApplication().getPackageName());
        File[] files = saved.listFiles();
        assertNotNull(files);
        // Only the first listed file is checked, so the folder is expected to hold the saved
        // photo.
        assertArrayEquals(photo, Files.readAllBytes(files[0].toPath()));
    }
}

package com.evdarex.sliao.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.evdarex.sliao.R;
import com.evdarex.sliao.Screens;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.widget.NewUserGiftBagDialog;
import com.evdarex.sliao.ui.widget.UserSignInDialog;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The managers that act on the main screen: launch dialogs, server prompts and notices. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenManagersTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static Dialog top() {
        return ShadowDialog.getLatestDialog();
    }

    // C9 (D7): a new user's main screen offers the gift bag first; taking it pays 100 diamonds, then the sign-in follows
    @Test
    public void c9_launchDialogsGiftBagThenSignIn() {
        JsonObject u = Screens.login(1);
        Screens.start(MainActivity.class, new Intent());
        Screens.await(() -> top() instanceof NewUserGiftBagDialog && top().isShowing());
        Screens.clickInDialog(R.id.btn_confirm);
        Screens.await(() -> top() instanceof UserSignInDialog && top().isShowing());
        assertEquals(100, u.getAsJsonObject("coins").get("1").getAsInt());
    }
}

package com.evdarex.sliao.util;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evdarex.sliao.Screens;
import com.evdarex.sliao.ui.main.ExitFirstRechargeDialog;
import com.evdarex.sliao.ui.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExitAppHandlerTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    // C11: Back on the main screen holds a man with no diamonds, no unread chats and no recharge yet with the first-recharge dialog
    @Test
    public void c11_backOnTheMainScreenOffersTheFirstRecharge() {
        Screens.login(1);
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        main.onBackPressed();
        Screens.await(() -> ShadowDialog.getLatestDialog() instanceof ExitFirstRechargeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!main.isFinishing());
    }
}

package com.evdarex.sliao.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.ui.main.ExitFirstRechargeDialog;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExitAppHandlerTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** Logs in through the verify-code login against the stand-in server. */
    static void login(JsonObject user) throws InterruptedException {
        String phone = user.get("phone").getAsString();
        // The start screen's version check points the api at the server the config names.
        AtomicReference<Object> checked = new AtomicReference<>();
        CommonRepository.getInstance().checkVersion().subscribe(checked::set, checked::set);
        await(() -> checked.get() != null);
        // The phone-state permission the login's device ids ask for is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        AtomicReference<Object> done = new AtomicReference<>();
        VerifyRepository.getInstance().loginByPhoneCode(phone, StubServer.STORE.sendCode(phone))
                .subscribe(done::set, done::set);
        await(() -> done.get() != null);
        assertTrue(String.valueOf(done.get()), Boolean.TRUE.equals(done.get()));
    }

    // C11: a man with no diamonds, no unread chats and no recharge yet is held by the first-recharge dialog
    @Test
    public void c11_backOnTheMainScreenOffersTheFirstRecharge() throws Exception {
        JsonObject u = StubServer.STORE.newUser("phone", "13900001111");
        u.addProperty("gender", 1);
        login(u);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ExitAppHandler.getInstance().onBackPressed(activity);
        await(() -> ShadowDialog.getLatestDialog() instanceof ExitFirstRechargeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

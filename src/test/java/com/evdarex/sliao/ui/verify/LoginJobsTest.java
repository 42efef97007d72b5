package com.evdarex.sliao.ui.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.Screens;
import com.evdarex.sliao.ui.common.web.WebActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.widget.LoginForbiddenDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.telrirex.moliaoplus.activity.UserLoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Supplier;

import stubserver.StubServer;

/** The login screens and where the app sends a user who must log in (again). */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static Intent awaitNext(Supplier<Activity> from) {
        Intent[] next = new Intent[1];
        Screens.await(() -> (next[0] = Screens.next(from.get())) != null);
        return next[0];
    }

    private static Activity login() {
        Activity login = Screens.start(LoginActivity.class, new Intent().putExtras(LoginActivity.createBundle(false, null)));
        Screens.click(login, R.id.tv_login_phone);
        Intent phone = awaitNext(() -> login);
        assertEquals(UserLoginActivity.class.getName(), phone.getComponent().getClassName());
        return Screens.start(UserLoginActivity.class, phone);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    // C5: a code other than the one the server sent is refused and nothing opens
    @Test
    public void c5_wrongCodeIsRefused() {
        Activity phone = login();
        Screens.type(phone, cn.telrirex.moliaoplus.R.id.etCodePhone, "13911115001");
        Screens.click(phone, cn.telrirex.moliaoplus.R.id.tvCode);
        Screens.await(() -> StubServer.STORE.codes.containsKey("13911115001"));
        String wrong = StubServer.STORE.codes.get("13911115001").equals("000000") ? "111111" : "000000";
        Screens.type(phone, cn.telrirex.moliaoplus.R.id.etCode, wrong);
        ((CheckBox) phone.findViewById(cn.telrirex.moliaoplus.R.id.cbRegister)).setChecked(true);
        Screens.click(phone, cn.telrirex.moliaoplus.R.id.tvCodeLogin);
        Screens.awaitToast("验证码错误");
        assertNull(Screens.next(phone));
        assertNull(StubServer.STORE.find("phone", "13911115001"));
    }

    // C5: with the agreement box left unchecked, the right code logs nobody in
    @Test
    public void c5_uncheckedAgreementIsRefused() {
        Activity phone = login();
        Screens.type(phone, cn.telrirex.moliaoplus.R.id.etCodePhone, "13911115002");
        Screens.type(phone, cn.telrirex.moliaoplus.R.id.etCode, StubServer.STORE.sendCode("13911115002"));
        Screens.click(phone, cn.telrirex.moliaoplus.R.id.tvCodeLogin);
        Screens.awaitToast(text(cn.telrirex.moliaoplus.R.string.aml_tip_read_agree_privacy));
        assertNull(Screens.next(phone));
        assertTrue(StubServer.STORE.codes.containsKey("13911115002"));
    }

    // C5: a profiled user logs in with phone and password and lands on the main screen
    @Test
    public void c5_passwordLoginOpensMain() {
        JsonObject u = StubServer.STORE.newUser("phone", "13911115003");
        u.addProperty("password", "secret88");
        u.addProperty("gender", 1);
        u.addProperty("profiled", true);
        Activity phone = login();
        Screens.click(phone, cn.telrirex.moliaoplus.R.id.tvChoosePswLogin);
        Screens.type(phone, cn.telrirex.moliaoplus.R.id.etPhone, "13911115003");
        Screens.type(phone, cn.telrirex.moliaoplus.R.id.etPsw, "secret88");
        ((CheckBox) phone.findViewById(cn.telrirex.moliaoplus.R.id.cbRegister)).setChecked(true);
        Screens.click(phone, cn.telrirex.moliaoplus.R.id.tvLogin);
        assertEquals(MainActivity.class.getName(), awaitNext(() -> phone).getComponent().getClassName());
    }
}

package com.evdarex.sliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.main.MainActivity;
import cn.telrirex.moliaoplus.activity.Mb_MySetInformationActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.sliao.ui.verify.LoginSetSexActivity;
import com.evdarex.sliao.ui.widget.AppUpgradeDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.LoginForbiddenDialog;
import com.evdarex.sliao.ui.widget.PrivacyPolicyDialog;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StartJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * The Application starts once per process (its SDK init refuses a second run), so the start
     * jobs are one walk from the launcher: C1 splash → C2 privacy (agree) → C3 upgrade
     * (install, then cancel) → the login screen → C5 phone-code login → first-login profile; C7 one-key login of a
     * new number → set sex → main; then C4, a relaunch with a stored token; C6, the same once banned. Along the way: D1 (version
     * and config checks), D2 (privacy agreement), D3 (code, one-key and token logins), D4 (first
     * profile saved to the self info).
     */
    @Test
    public void c1c2c3c5c4_splashPrivacyUpgradeLoginByCodeThenTokenLogin() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A phone with a SIM: one-key login is offered once the terms are agreed to.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13900000007");
        StubServer.STORE.androidVersionCode = 100000;
        Activity splash = Jobs.splash();
        assertTrue(Jobs.dialog() instanceof PrivacyPolicyDialog);
        // C1: a turn of the screen during the start recreates the splash, which runs the start again.
        int asked = ShadowDialog.getShownDialogs().size();
        splash.recreate();
        Dialog privacy = Jobs.shown(asked, PrivacyPolicyDialog.class);
        assertNotNull(privacy.findViewById(R.id.btn_cancel)); // declining exits the app (not run here)
        privacy.findViewById(R.id.btn_confirm).performClick();
        assertTrue(CommonRepository.getInstance().isPrivacyAgreed());
        // A21: the start also loads the second set's home config (its online-service account).
        Jobs.until(() -> !config.ThresholdConfig.getServiceId().isEmpty());
        Jobs.until(() -> ShadowDialog.getLatestDialog() instanceof AppUpgradeDialog);
        // C3: the new package is downloaded and handed to the installer through the file provider.
        Dialog upgrade = ShadowDialog.getLatestDialog();
        upgrade.findViewById(R.id.btn_confirm).performClick();
        Intent install = Jobs.next();
        assertEquals("cn.telrirex.moliaoplus.utilcode.fileprovider", install.getData().getAuthority());
        Jobs.until(() -> upgrade.findViewById(R.id.btn_cancel).getVisibility() == android.view.View.VISIBLE);
        upgrade.findViewById(R.id.btn_cancel).performClick();
        Intent login = Jobs.next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // C5: phone-code login from the login screen; the code the server sent logs in.
        Jobs.launch(login).findViewById(R.id.tv_login_phone).performClick();
        Activity phone = Jobs.launch(Jobs.next());
        ((TextView) phone.findViewById(cn.telrirex.moliaoplus.R.id.etCodePhone)).setText("13900000005");
        phone.findViewById(cn.telrirex.moliaoplus.R.id.tvCode).performClick();
        Jobs.until(() -> StubServer.STORE.codes.containsKey("13900000005"));
        ((TextView) phone.findViewById(cn.telrirex.moliaoplus.R.id.etCode)).setText(StubServer.STORE.codes.get("13900000005"));
        ((CheckBox) phone.findViewById(cn.telrirex.moliaoplus.R.id.cbRegister)).setChecked(true);
        Thread.sleep(510);
        phone.findViewById(cn.telrirex.moliaoplus.R.id.tvCodeLogin).performClick();
        // A phone new to the server logs in as a new user: the first-login profile screen follows.
        assertEquals(Mb_MySetInformationActivity.class.getName(), Jobs.next().getComponent().getClassName());
        assertNotNull(StubServer.STORE.find("phone", "13900000005"));

        // C7 (D3, D4): the login screen's one-key login of a number new to the server asks for the
        // first profile (register-needed, -100); with a sex chosen the main screen follows.
        int shown = ShadowDialog.getShownDialogs().size();
        Jobs.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtras(LoginActivity.createBundle(false, null)));
        ViewGroup page = (ViewGroup) ((ViewGroup) Jobs.shown(shown, AlertDialog.class).findViewById(android.R.id.custom)).getChildAt(0);
        page.getChildAt(1).performClick(); // the terms box
        page.getChildAt(2).performClick(); // log in with this number
        Intent setSex = Jobs.next();
        assertEquals(LoginSetSexActivity.class.getName(), setSex.getComponent().getClassName());
        Activity profile = Jobs.launch(setSex);
        Jobs.until(() -> ((TextView) profile.findViewById(R.id.et_name)).length() > 0);
        shown = ShadowDialog.getShownDialogs().size();
        profile.findViewById(R.id.btn_male).performClick();
        Jobs.shown(shown, CommonWhiteDialog.class).findViewById(R.id.btn_confirm).performClick(); // the sex can't be changed later
        Thread.sleep(510);
        profile.findViewById(R.id.btn_confirm).performClick();
        assertEquals(MainActivity.class.getName(), Jobs.next().getComponent().getClassName());
        JsonObject created = StubServer.STORE.users.get(SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId());
        assertTrue(created.has("dypns"));
        assertEquals(1, created.get("gender").getAsInt());

        // C4: the launcher again, now with a stored valid token, logs straight in to the main screen.
        StubServer.STORE.androidVersionCode = 0;
        JsonObject user = StubServer.STORE.newUser("phone", "13900000004");
        synchronized (StubServer.STORE) {
            user.addProperty("gender", 1); // a profiled user (gender unset means the first-login profile)
        }
        SelfInfoProxy.getInstance().setToken(StubServer.STORE.login(user));
        Jobs.splash();
        assertEquals(MainActivity.class.getName(), Jobs.next().getComponent().getClassName());

        // C6: once the account is banned, the stored token's login is refused (code 12) and the
        // login screen shows the ban and its reason.
        JsonObject ban = new JsonObject();
        ban.addProperty("endTime", 0);
        ban.addProperty("reason", "违规");
        synchronized (StubServer.STORE) {
            user.add("forbidden", ban);
        }
        Jobs.splash();
        Intent banned = Jobs.next();
        assertEquals(LoginActivity.class.getName(), banned.getComponent().getClassName());
        int before = ShadowDialog.getShownDialogs().size();
        Jobs.launch(banned);
        Dialog notice = Jobs.shown(before, LoginForbiddenDialog.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_login_forbidden_content),
                ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("封禁原因：违规", ((TextView) notice.findViewById(R.id.tv_reason)).getText().toString());
    }
}

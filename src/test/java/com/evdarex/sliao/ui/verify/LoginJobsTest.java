package com.evdarex.sliao.ui.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Supplier;

import stubserver.StubServer;

/** The login screens and where the app sends a user who must log in (again). */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void drain() {
        Screens.drain();
    }

    /** The next start of the given screen; starts that screens of earlier tests left pending are passed over. */
    private static Intent awaitNext(Supplier<Activity> from, Class<? extends Activity> type) {
        Intent[] next = new Intent[1];
        Screens.await(() -> (next[0] = Screens.next(from.get())) != null && next[0].getComponent() != null
                && type.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    private static Activity login() {
        Activity login = Screens.start(LoginActivity.class, new Intent().putExtras(LoginActivity.createBundle(false, null)));
        Screens.click(login, R.id.tv_login_phone);
        Intent phone = awaitNext(() -> login, UserLoginActivity.class);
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

    // C5 (A7): a user whose profile was completed on the second set (a woman with a birthday) logs in
    // with phone and password and lands on the main screen
    @Test
    public void c5_passwordLoginOpensMain() throws Exception {
        JsonObject u = StubServer.STORE.newUser("phone", "13911115003");
        synchronized (StubServer.STORE) {
            u.addProperty("password", "secret88");
        }
        com.evdarex.sliao.util.CallHelperTest.post(u, "/mb/user/register", "sex=2&birth=1998-05-01&nickName=xiaoyu");
        Activity phone = login();
        Screens.click(phone, cn.telrirex.moliaoplus.R.id.tvChoosePswLogin);
        Screens.type(phone, cn.telrirex.moliaoplus.R.id.etPhone, "13911115003");
        Screens.type(phone, cn.telrirex.moliaoplus.R.id.etPsw, "secret88");
        ((CheckBox) phone.findViewById(cn.telrirex.moliaoplus.R.id.cbRegister)).setChecked(true);
        Screens.click(phone, cn.telrirex.moliaoplus.R.id.tvLogin);
        awaitNext(() -> phone, MainActivity.class);
    }

    // C5: QQ sign-in asks the user through the sign-in platform the start registered; allowing logs a new account in, to its first profile
    @Test
    public void c5_qqLoginAsksThePlatform() {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        if (!CommonRepository.getInstance().isPrivacyAgreed()) CommonRepository.getInstance().agreePrivacy();
        Activity login = Screens.start(LoginActivity.class, new Intent().putExtras(LoginActivity.createBundle(false, null)));
        Screens.click(login, R.id.iv_is_agree);
        Screens.click(login, R.id.iv_login_qq);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitNext(() -> login, LoginSetSexActivity.class);
        assertTrue(StubServer.STORE.users.values().stream().anyMatch(u -> u.has("tripartite1")));
    }

    // C8 (D4): the server dropping the session sends the user from the main screen back to login
    @Test
    public void c8_invalidTokenRoutesToLogin() {
        JsonObject u = Screens.login(1);
        StubServer.STORE.tokens.values().remove(u.get("userId").getAsLong());
        Activity main = Screens.start(MainActivity.class, new Intent());
        SelfRepository.getInstance().getSelfUserInfoFromServer().subscribe((a, b) -> { });
        awaitNext(() -> main, LoginActivity.class);
        Screens.await(() -> ShadowToast.showedToast(text(R.string.app_login_tip_outdated)));
    }

    // C6, C8: a ban pushed to the logged-in device logs it out; the login screen tells why and until when
    @Test
    public void c6c8_banPushedLogsOutAndIsExplained() {
        JsonObject u = Screens.login(0);
        Activity main = Screens.start(MainActivity.class, new Intent());
        JsonObject ban = new JsonObject();
        ban.addProperty("endTime", 4102444800000L); // 2100-01-01
        ban.addProperty("reason", "发布广告");
        ban.add("user", u.get("userId"));
        JsonArray tokens = new JsonArray();
        tokens.add(SelfRepository.getInstance().getSelfTokenFromLocal());
        JsonObject data = new JsonObject();
        data.add("tokens", tokens);
        data.add("punishInfo", ban);
        JsonObject notify = new JsonObject();
        notify.addProperty("type", 0);
        notify.add("data", data);
        Screens.push(u.get("userId").getAsLong(), notify);
        Intent login = awaitNext(() -> main, LoginActivity.class);
        Screens.start(LoginActivity.class, login);
        Screens.await(() -> ShadowDialog.getLatestDialog() instanceof LoginForbiddenDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String content = ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
        assertTrue(content, content.startsWith("你的账号已被封禁，解封时间：2100-01-01"));
        assertEquals("封禁原因：发布广告", ((TextView) dialog.findViewById(R.id.tv_reason)).getText().toString());
        Screens.clickInDialog(R.id.btn_confirm);
        assertEquals(WebActivity.class.getName(), Screens.next(com.blankj.utilcode.util.ActivityUtils.getTopActivity()).getComponent().getClassName());
    }
}

package cn.telrirex.moliaoplus.activity;

import static cn.telrirex.moliaoplus.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cache.MobileCache;
import com.evdarex.datacenter.repository.VerifyRepository;
import cn.telrirex.moliaoplus.R;
import storage.PreferenceUtil;
import stubserver.StubServer;

/** A1–A7: launch screen, the logins, the agreement pages and the profile of a first login. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    private static final String MAIN = "com.evdarex.sliao.ui.main.MainActivity";

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void loggedOut() {
        // The program's start past the privacy agreement registers the sign-in platform ids.
        agreePrivacy();
        logout();
        PreferenceUtil.getInstance().putBoolean("NOFIRSTUSED", true);
    }

    private UserLoginActivity loginScreen() {
        return open(UserLoginActivity.class, UserLoginActivity::launch);
    }

    // A1: privacy refused once, agreed on the second dialog; with no stored login it goes to the login screen,
    // with the app's stored login it logs in and enters the main screen.
    @Test
    public void a1_launch() {
        PreferenceUtil.getInstance().putBoolean("SAVE_PRIVACY", false);
        QidongActivity act = open(QidongActivity.class, QidongActivity::launch);
        clickInDialog(act.getString(R.string.aml_str_no_agree));
        assertEquals(act.getString(R.string.aml_tip_agree_user_agree), ShadowToast.getTextOfLatestToast());
        clickInDialog(act.getString(R.string.aml_str_agree));
        assertTrue(PreferenceUtil.getInstance().getBoolean("SAVE_PRIVACY"));
        assertEquals(UserLoginActivity.class.getName(), next(act).getComponent().getClassName());

        login(newPhone());
        QidongActivity again = open(QidongActivity.class, QidongActivity::launch);
        await(again::isFinishing);
        assertEquals(MAIN, next(again).getComponent().getClassName());
    }

    // A2: the code sent to the phone logs in; a new account goes on to the profile with its phone.
    @Test
    public void a2_codeLogin() {
        UserLoginActivity act = loginScreen();
        click(act, R.id.tvChooseMsgLogin);
        type(act, R.id.etCodePhone, "1380000");
        click(act, R.id.tvCode);
        assertEquals(act.getString(R.string.aml_tip_input_phone_err), ShadowToast.getTextOfLatestToast());
        String phone = newPhone();
        type(act, R.id.etCodePhone, phone);
        click(act, R.id.tvCode);
        awaitToast(act.getString(R.string.aml_tip_get_yzm_success));
        click(act, R.id.tvCodeLogin);
        assertEquals(act.getString(R.string.aml_tip_read_agree_privacy), ShadowToast.getTextOfLatestToast());
        ((CheckBox) act.findViewById(R.id.cbRegister)).setChecked(true);
        click(act, R.id.tvCodeLogin);
        assertEquals(act.getString(R.string.aml_str_input_yzm), ShadowToast.getTextOfLatestToast());
        type(act, R.id.etCode, StubServer.STORE.codes.get(phone));
        click(act, R.id.tvCodeLogin);
        awaitToast(act.getString(R.string.aml_str_finish_data));
        Intent profile = next(act);
        assertEquals(Mb_MySetInformationActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(phone, profile.getStringExtra("phone"));
    }

    // A3: the password set on the account logs in, in the app's own session too; a short password is refused.
    @Test
    public void a3_passwordLogin() {
        String phone = newPhone();
        JsonObject u = login(phone);
        synchronized (StubServer.STORE) {
            u.addProperty("password", "secret1");
        }
        logout();
        UserLoginActivity act = loginScreen();
        ((CheckBox) act.findViewById(R.id.cbRegister)).setChecked(true);
        click(act, R.id.tvChoosePswLogin);
        type(act, R.id.etPhone, phone);
        type(act, R.id.etPsw, "12345");
        click(act, R.id.tvLogin);
        assertEquals(act.getString(R.string.aml_tip_min_psw_length), ShadowToast.getTextOfLatestToast());
        type(act, R.id.etPsw, "secret1");
        click(act, R.id.tvLogin);
        await(act::isFinishing);
        assertEquals(MAIN, next(act).getComponent().getClassName());
        assertEquals(phone, MobileCache.getMobile());
        assertTrue(VerifyRepository.getInstance().isLogined());
        assertEquals(u.get("userId").getAsString(), MobileCache.getUserId());
    }

    // A4: a first QQ login through the sign-in stand-in goes to the profile with the QQ openid.
    @Test
    public void a4_qqLogin() {
        UserLoginActivity act = loginScreen();
        ((CheckBox) act.findViewById(R.id.cbRegister)).setChecked(true);
        click(act, R.id.imgQQLogin);
        clickInDialog("允许");
        awaitToast(act.getString(R.string.aml_str_finish_data));
        Intent profile = next(act);
        assertEquals(Mb_MySetInformationActivity.class.getName(), profile.getComponent().getClassName());
        JsonObject u = StubServer.STORE.find("tripartite1", profile.getStringExtra("qqOpenId"));
        assertTrue(u != null && !MobileCache.getToken().isEmpty());
    }

    // A5: opening the login screen for the first time starts the one-click login with this SIM's number.
    @Test
    public void a5_oneClickLogin() {
        String phone = newPhone();
        login(phone);
        logout();
        simNumber(phone);
        PreferenceUtil.getInstance().putBoolean("NOFIRSTUSED", false);
        UserLoginActivity act = loginScreen();
        clickInDialog("同意《认证服务条款》");
        clickInDialog("本机号码一键登录");
        await(act::isFinishing);
        assertEquals(MAIN, next(act).getComponent().getClassName());
    }

    // A5 a first one-click login goes on to the phone's profile, also after a QQ tap the agreement blocked.
    @Test
    public void a5_oneClickFirstLoginAfterBlockedQq() {
        simNumber(newPhone());
        PreferenceUtil.getInstance().putBoolean("NOFIRSTUSED", true);
        UserLoginActivity act = loginScreen();
        click(act, R.id.imgQQLogin);
        assertEquals(act.getString(R.string.aml_tip_read_agree_privacy), ShadowToast.getTextOfLatestToast());
        click(act, R.id.tvChooseOnClickLogin);
        clickInDialog("同意《认证服务条款》");
        clickInDialog("本机号码一键登录");
        awaitToast(act.getString(R.string.aml_str_finish_data));
        assertEquals(Mb_MySetInformationActivity.class.getName(), next(act).getComponent().getClassName());
    }

    private void simNumber(String phone) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setLine1Number(phone);
        // The SDK keeps the first Application's context; each test has a new one. Then its secret, as the app's config hands it over.
        try {
            java.lang.reflect.Field f = com.mobile.auth.gatewayauth.PhoneNumberAuthHelper.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        com.mobile.auth.gatewayauth.PhoneNumberAuthHelper.getInstance(app, null).setAuthSDKInfo("c2VjcmV0LXNlY3JldC1zZWNyZXQ=");
    }

    // A6: the agreement opens the web page of its address on the stand-in server.
    @Test
    public void a6_agreement() {
        UserLoginActivity act = loginScreen();
        click(act, R.id.tvAgree);
        Intent web = next(act);
        assertEquals("com.evdarex.sliao.ui.common.web.WebActivity", web.getComponent().getClassName());
        assertTrue(String.valueOf(web.getExtras()).contains("/page/userAgreement"));
    }

    // A7: the profile of a first login: sex, nickname ≤7, birthday, under 18 refused; then it is registered.
    @Test
    public void a7_completeProfile() {
        String phone = newPhone();
        JsonObject u = login(phone);
        synchronized (StubServer.STORE) {
            u.remove("profiled");
        }
        Mb_MySetInformationActivity act = open(Mb_MySetInformationActivity.class, host -> Mb_MySetInformationActivity.start(host, "phone", phone, ""));
        click(act, R.id.tvDone);
        assertEquals(act.getString(R.string.aml_tip_choose_sex), ShadowToast.getTextOfLatestToast());
        click(act, R.id.tvChooseWoMan);
        type(act, R.id.etNickName, "一二三四五六七八");
        click(act, R.id.tvDone);
        assertEquals(act.getString(R.string.aml_tip_max_nickname_length), ShadowToast.getTextOfLatestToast());
        type(act, R.id.etNickName, "小雨");
        click(act, R.id.tvDone);
        assertEquals(act.getString(R.string.aml_str_choose_both_day), ShadowToast.getTextOfLatestToast());
        type(act, R.id.tvBirthDay, (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 10) + "-05-01");
        click(act, R.id.tvDone);
        assertEquals(act.getString(R.string.aml_str_no_18_old), ShadowToast.getTextOfLatestToast());
        type(act, R.id.tvBirthDay, "1998-05-01");
        click(act, R.id.tvDone);
        await(() -> next(act) != null || u.has("profiled"));
        await(() -> u.has("profiled"));
        assertEquals("小雨", u.get("nickName").getAsString());
        // one record in the com.evdarex form: a woman is gender 0, the birthday a time in ms
        assertEquals("1998-05-01", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date(u.get("birthday").getAsLong())));
        assertEquals(0, u.get("gender").getAsInt());
    }
}

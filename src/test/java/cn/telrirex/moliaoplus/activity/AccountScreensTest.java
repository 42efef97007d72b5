/*
 * Drives the password, settings, account deletion and contact screens under Robolectric against
 * StubServer. Each test logs in a new phone account, opens a screen with Screens.open, clicks and
 * types as a user would, and follows the Intents the screens fire with next, starting the
 * following activity from that Intent. Outcomes are checked on the stored account in
 * StubServer.STORE, on the app's own state (MobileCache, VerifyRepository, CacheManager's folders)
 * and on toasts and dialogs, awaiting wherever a server response has to arrive first.
 */
package cn.telrirex.moliaoplus.activity;

import static cn.telrirex.moliaoplus.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cache.MobileCache;
import com.evdarex.datacenter.repository.VerifyRepository;
import cn.telrirex.moliaoplus.R;
import helper.CacheManager;
import stubserver.StubServer;

/** A8–A11, A17, A21: passwords, settings (cache, log out, account deletion), contact us. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Compared by name with the component of the Intent fired after logging out or deleting the
     * account.
     */
    private static final String LOGIN = "com.evdarex.sliao.ui.verify.LoginActivity";

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Opens the settings screen that a9, a10, a11 and a17 start from.
     */
    private static Mb_SettingActivity settings() {
        return open(Mb_SettingActivity.class, Mb_SettingActivity::start);
    }

    // A8: a forgotten password is reset with the code sent to the phone, and that password logs in next.
    @Test
    public void a8_resetPassword() {
        String phone = newPhone();
        JsonObject u = login(phone);
        // The account stays in StubServer.STORE after logout, so its phone can still receive a
        // code and reset the password.
        logout();
        UserLoginActivity from = open(UserLoginActivity.class, UserLoginActivity::launch);
        click(from, R.id.tvForgetPsw);
        // The forgot-password link fires Mb_SetPasswordActivity; the test starts it from that
        // Intent to drive it.
        Mb_SetPasswordActivity act = start(Mb_SetPasswordActivity.class, next(from));
        type(act, R.id.etPhone, phone);
        click(act, R.id.tvCode);
        awaitToast(act.getString(R.string.aml_tip_get_yzm_success));
        type(act, R.id.etCode, StubServer.STORE.codes.get(phone));
        type(act, R.id.etNewPsw1, "newpass1");
        // Mismatched new passwords are refused before any request, so the toast is checked right
        // after the click.
        type(act, R.id.etNewPsw2, "newpass2");
        click(act, R.id.tvLogin);
        assertEquals(act.getString(R.string.aml_tip_different_psw), ShadowToast.getTextOfLatestToast());
        type(act, R.id.etNewPsw2, "newpass1");
        click(act, R.id.tvLogin);
        // next stays null until the reset has logged in and fired the next screen, so the test
        // waits on it.
        await(() -> next(act) != null);
        assertEquals("newpass1", u.get("password").getAsString());
        // The new password logs in the same account: the cached user id is the record's userId.
        assertEquals(u.get("userId").getAsString(), MobileCache.getUserId());
    }

    // A9: changing the password needs a bound phone; with one, the code sent to it changes the password.
    @Test
    public void a9_changePassword() {
        JsonObject u = login(newPhone());
        String phone;
        synchronized (StubServer.STORE) {
            // Removing phone under the STORE lock makes the server report the account without a
            // bound phone; the removed number is kept to restore later.
            phone = u.remove("phone").getAsString();
        }
        Mb_SettingActivity act = settings();
        click(act, R.id.tvChangePsw);
        // Without a phone, tvChangePsw shows a dialog instead of the password screen, and its
        // bind-phone choice must open the bindings screen.
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        clickInDialog("绑定手机号");
        assertEquals(Mb_SettingBindAccountActivity.class.getName(), next(act).getComponent().getClassName());

        synchronized (StubServer.STORE) {
            u.addProperty("phone", phone);
        }
        click(act, R.id.tvChangePsw);
        // With the phone restored, the click opens the password screen only after a server
        // response, so the test waits for an Intent to be queued.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Mb_SetPasswordActivity change = start(Mb_SetPasswordActivity.class, next(act));
        // The password screen fills in the account's phone itself.
        assertEquals(phone, ((TextView) change.findViewById(R.id.etPhone)).getText().toString());
        click(change, R.id.tvCode);
        awaitToast(change.getString(R.string.aml_tip_get_yzm_success));
        type(change, R.id.etCode, StubServer.STORE.codes.get(phone));
        type(change, R.id.etNewPsw1, "changed1");
        type(change, R.id.etNewPsw2, "changed1");
        click(change, R.id.tvLogin);
        await(change::isFinishing);
        assertEquals("changed1", u.get("password").getAsString());
    }

    // A10: the cache size counts each folder once; clearing the cache deletes the cached animations.
    @Test
    public void a10_clearCache() throws Exception {
        login(newPhone());
        CacheManager.init();
        File cached = new File(CacheManager.getCacheDir("svga"), "gift.svga");
        cached.getParentFile().mkdirs();
        // A 15000-byte file in the svga cache folder gives the size a known non-zero part and a
        // file whose deletion can be checked.
        java.nio.file.Files.write(cached.toPath(), new byte[15000]);
        Mb_SettingActivity act = settings();
        // A set of File objects counts each file once even when walked from two folders, for
        // example if one folder lies inside another; the expected text is the sum of their lengths
        // passed through the same FileSizeUtils.formatSize.
        java.util.Set<File> files = new java.util.HashSet<>();
        for (File dir : new File[]{CacheManager.getCacheDir(), CacheManager.getCacheDir("svga"), CacheManager.getCacheDir("svgaCache")}) {
            java.nio.file.Files.walk(dir.toPath()).map(java.nio.file.Path::toFile).filter(File::isFile).forEach(files::add);
        }
        assertEquals(helper.FileSizeUtils.formatSize(files.stream().mapToLong(File::length).sum()),
                ((TextView) act.findViewById(R.id.tvCacheAll)).getText().toString());
        click(act, R.id.layoutClearCache);
        // The cache is cleared only after the confirm dialog is accepted; the success toast is
        // asserted without awaiting.
        clickInDialog(act.getString(R.string.aml_str_sure));
        assertEquals(act.getString(R.string.aml_tip_clear_cache_success), ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
    }

    // A11: logging out ends the app's own session too and opens the app's login screen.
    @Test
    public void a11_logout() {
        login(newPhone());
        Mb_SettingActivity act = settings();
        click(act, R.id.tvQuitApp);
        clickInDialog(act.getString(R.string.aml_str_sure));
        // A one-element array lets the lambda keep the Intent it found, since a lambda can't
        // assign a local variable.
        Intent[] login = {null};
        await(() -> (login[0] = next(act)) != null);
        assertEquals(LOGIN, login[0].getComponent().getClassName());
        // Logging out must clear the VerifyRepository session and the MobileCache token, not only
        // change the screen.
        assertFalse(VerifyRepository.getInstance().isLogined());
        assertTrue(MobileCache.getToken().isEmpty());
    }

    // A17: deleting the account needs the box checked; then the server drops the account and it logs out.
    @Test
    public void a17_deleteAccount() {
        JsonObject u = login(newPhone());
        Mb_SettingActivity host = settings();
        click(host, R.id.tvCancellation);
        Mb_CancellationWebViewActivity act = start(Mb_CancellationWebViewActivity.class, next(host));
        // Without the agree box checked, tvDone only shows a toast and deletes nothing.
        click(act, R.id.tvDone);
        assertEquals(act.getString(R.string.aml_tip_please_choose_read), ShadowToast.getTextOfLatestToast());
        ((CheckBox) act.findViewById(R.id.cbAgree)).setChecked(true);
        click(act, R.id.tvDone);
        clickInDialog(act.getString(R.string.aml_str_sure));
        awaitToast(act.getString(R.string.aml_tip_user_has_cancel));
        // StubServer must have dropped the account, which its users map keys by the numeric
        // userId.
        assertFalse(StubServer.STORE.users.containsKey(u.get("userId").getAsLong()));
        Intent[] login = {null};
        await(() -> (login[0] = next(act)) != null);
        assertEquals(LOGIN, login[0].getComponent().getClassName());
    }

    // A21: online service opens the chat with the service account that the home config names (loaded by the program's start).
    @Test
    public void a21_contactUs() {
        login(newPhone());
        // The service id comes from config loaded at the program's start, in the background, so
        // the test waits for it before tvKefu can name a chat target.
        await(() -> !config.ThresholdConfig.getServiceId().isEmpty());
        Mb_ContactUsActivity act = open(Mb_ContactUsActivity.class, Mb_ContactUsActivity::launch);
        assertEquals("V1.0.0", ((TextView) act.findViewById(R.id.tvVersionCode)).getText().toString());
        click(act, R.id.tvKefu);
        assertEquals("com.evdarex.sliao.ui.room.RoomSingleChatActivity", next(act).getComponent().getClassName());
        // The chat opened is for the StubServer user whose id the config names, checked by that
        // user's nickName.
        assertEquals("在线客服", StubServer.STORE.users.get(Long.parseLong(config.ThresholdConfig.getServiceId())).get("nickName").getAsString());
    }
}

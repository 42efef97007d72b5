/*
 * Drives the account-binding screens under Robolectric against StubServer, one JUnit test per
 * scenario. Each test logs in a fresh phone account, edits that account's JsonObject in
 * StubServer.STORE under its lock where the server must see another state, opens the bindings
 * screen, and walks the bind, code and phone screens by starting each activity from the Intent the
 * previous one fired, which next returns. Results are checked both on the screen (texts, toasts,
 * isFinishing) and on the stored account record, so a bind or unbind counts only once the server
 * side has changed.
 */
package cn.telrirex.moliaoplus.activity;

import static cn.telrirex.moliaoplus.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.telrirex.moliaoplus.R;
import stubserver.StubServer;

/** A12–A16: account bindings, WeChat/QQ bind and unbind, binding and changing the phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountBindingTest {

    /**
     * Starts StubServer once before this class's tests; the other test classes call the same start
     * in their own BeforeClass.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Goes through the bind screen's own static start and returns the Intent that call fired, so
     * the test can launch Mb_BindWXQQPhoneActivity itself with start and keep a handle on it; the
     * mode travels in that Intent, and a12 reads it back as the int extra "flag".
     */
    private static Intent bindIntent(Mb_SettingBindAccountActivity from, int mode) {
        Mb_BindWXQQPhoneActivity.start(from, mode);
        return next(from);
    }

    // A12: the bindings screen shows what the account holds; a row opens the bind screen in its mode.
    @Test
    public void a12_showsBindings() {
        // newPhone gives each test its own account, so the tests don't see each other's bindings
        // in the shared StubServer.STORE.
        JsonObject u = login(newPhone());
        // Account records are changed while holding the STORE lock, since the server may read the
        // same JsonObject from its own thread.
        synchronized (StubServer.STORE) {
            u.addProperty("tripartite1", "qq-open-id");
        }
        Mb_SettingBindAccountActivity act = open(Mb_SettingBindAccountActivity.class, Mb_SettingBindAccountActivity::start);
        TextView phone = act.findViewById(R.id.tvPhone);
        // The phone row is filled in only after the screen's request returns, so the test polls
        // with await instead of asserting at once.
        await(() -> u.get("phone").getAsString().equals(phone.getText().toString()));
        // With tripartite1 set and tripartite0 absent, the WeChat row must show the unbound text
        // and the QQ row the bound text.
        assertEquals(act.getString(R.string.aml_str_unbind), ((TextView) act.findViewById(R.id.tvWX)).getText().toString());
        assertEquals(act.getString(R.string.aml_str_has_bind), ((TextView) act.findViewById(R.id.tvQQ)).getText().toString());
        click(act, R.id.layoutBindQQ);
        // The QQ row must fire the bind screen with flag 21; the default 0 of getIntExtra would
        // make a missing extra fail here.
        assertEquals(21, next(act).getIntExtra("flag", 0));
    }

    // A13 + A14: WeChat bound through the sign-in stand-in, then unbound; cancelling binds nothing; a refusal shows the server's reason.
    @Test
    public void a13_a14_bindAndUnbindWechat() {
        JsonObject u = login(newPhone());
        Mb_SettingBindAccountActivity host = open(Mb_SettingBindAccountActivity.class, Mb_SettingBindAccountActivity::start);
        // The bind screen is started in mode 10 from the Intent bindIntent returns.
        Mb_BindWXQQPhoneActivity act = start(Mb_BindWXQQPhoneActivity.class, bindIntent(host, 10));
        click(act, R.id.tvBind);
        // Cancelling the dialog that tvBind shows must bind nothing: the cancel toast appears and
        // tripartite0 stays absent.
        ShadowDialog.getLatestDialog().cancel();
        awaitToast(act.getString(R.string.aml_tip_cancel_bind));
        assertFalse(u.has("tripartite0"));

        click(act, R.id.tvBind);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast(act.getString(R.string.aml_tip_bing_wx_success));
        assertTrue(u.has("tripartite0") && act.isFinishing());

        // the same WeChat is refused to another account, which is told why and stays on the screen
        login(newPhone());
        Mb_BindWXQQPhoneActivity refused = start(Mb_BindWXQQPhoneActivity.class, bindIntent(host, 10));
        click(refused, R.id.tvBind);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast must carry the server's refusal message, and the screen must stay open.
        awaitToast("该账号已绑定其他用户");
        assertFalse(refused.isFinishing());
        // Logs the first account back in, so the unbind in mode 11 acts on the record that holds
        // tripartite0.
        com.evdarex.sliao.Screens.login(u);

        Mb_BindWXQQPhoneActivity unbind = start(Mb_BindWXQQPhoneActivity.class, bindIntent(host, 11));
        click(unbind, R.id.tvBind);
        // act serves only for getString here; the toast itself comes from the unbind screen.
        awaitToast(act.getString(R.string.aml_tip_unbind_success));
        assertFalse(u.has("tripartite0"));
    }

    // A15: a phone is bound with the code sent to it; a short number is refused.
    @Test
    public void a15_bindPhone() {
        JsonObject u = login(newPhone());
        // Drops the phone from the record, so the account has no bound phone when the bind screen
        // opens in mode 30.
        synchronized (StubServer.STORE) {
            u.remove("phone");
        }
        Mb_SettingBindAccountActivity host = open(Mb_SettingBindAccountActivity.class, Mb_SettingBindAccountActivity::start);
        Mb_BindWXQQPhoneActivity bind = start(Mb_BindWXQQPhoneActivity.class, bindIntent(host, 30));
        click(bind, R.id.tvBind);
        Mb_ChangePhone1Activity input = start(Mb_ChangePhone1Activity.class, next(bind));
        // A four-digit number fails the app's phone check before any request, so the toast is
        // asserted right after the click without awaiting.
        type(input, R.id.etPhone, "1380");
        click(input, R.id.tvNext);
        assertEquals(input.getString(R.string.aml_tip_input_phone_err), ShadowToast.getTextOfLatestToast());

        String phone = newPhone();
        type(input, R.id.etPhone, phone);
        click(input, R.id.tvNext);
        // The input screen finishes once the code request is done; only then has StubServer stored
        // a code for the number in STORE.codes.
        await(input::isFinishing);
        Mb_CodeInputActivity code = start(Mb_CodeInputActivity.class, next(input));
        // Typing the stored code is enough to submit it; no button is clicked on the code screen.
        type(code, R.id.etCode, StubServer.STORE.codes.get(phone));
        awaitToast(code.getString(R.string.aml_tip_bind_phone_success));
        // The bind writes the new number into the same account record the login returned.
        assertEquals(phone, u.get("phone").getAsString());
    }

    // A16: the old phone is checked by its code first, then the new phone is bound by its own code.
    @Test
    public void a16_changePhone() {
        String old = newPhone();
        JsonObject u = login(old);
        Mb_SettingBindAccountActivity host = open(Mb_SettingBindAccountActivity.class, Mb_SettingBindAccountActivity::start);
        // Waits until the bindings screen shows the current number, so the account has loaded
        // before the bind screen starts from it.
        await(() -> old.equals(((TextView) host.findViewById(R.id.tvPhone)).getText().toString()));
        Mb_BindWXQQPhoneActivity bind = start(Mb_BindWXQQPhoneActivity.class, bindIntent(host, 31));
        assertEquals(old, ((TextView) bind.findViewById(R.id.tvPhone)).getText().toString());
        click(bind, R.id.tvBind);
        await(bind::isFinishing);
        Mb_CodeInputActivity check = start(Mb_CodeInputActivity.class, next(bind));
        // Picks a six-digit code that surely differs from the stored one: 111111 when the stored
        // code is 000000, otherwise 000000.
        type(check, R.id.etCode, "000000".equals(StubServer.STORE.codes.get(old)) ? "111111" : "000000");
        awaitToast("验证码错误");
        // The right code passes the check and finishes this screen, which fires the Intent for the
        // new number's input.
        type(check, R.id.etCode, StubServer.STORE.codes.get(old));
        await(check::isFinishing);
        Mb_ChangePhone1Activity input = start(Mb_ChangePhone1Activity.class, next(check));
        String phone = newPhone();
        type(input, R.id.etPhone, phone);
        click(input, R.id.tvNext);
        await(input::isFinishing);
        Mb_CodeInputActivity code = start(Mb_CodeInputActivity.class, next(input));
        type(code, R.id.etCode, StubServer.STORE.codes.get(phone));
        // Polls, as the record changes only when the server answers; the same record must end up
        // holding the new phone.
        await(() -> phone.equals(u.get("phone").getAsString()));
    }
}

package cn.telrirex.moliaoplus.activity;

import static cn.telrirex.moliaoplus.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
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

/** A27–A30: verification centre, real-person and real-name checks (the face check passes once the user starts it), verified identity. */
@RunWith(RobolectricTestRunner.class)
public class VerificationScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** Answers the face check (its stand-in asks to start or quit) once it shows. */
    private static void faceCheck(String answer) {
        await(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        clickInDialog(answer);
    }

    private static String title() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogTitle)).getText().toString();
    }

    // A27: without the real-person check the real-name entry offers the real-person check instead;
    // once real-person is done it opens the real-name check.
    @Test
    public void a27_realNameNeedsRealPersonFirst() {
        login(newPhone());
        Mb_RealAuthActivity act = open(Mb_RealAuthActivity.class, Mb_RealAuthActivity::launch);
        TextView people = act.findViewById(R.id.tvRealPeopleDetail);
        await(() -> people.getText().length() > 0);
        assertEquals("认证奖励50钻石", ((TextView) act.findViewById(R.id.tvRealNameDetail)).getText().toString());
        assertEquals(View.GONE, act.findViewById(R.id.tvRealPersonDone).getVisibility());
        click(act, R.id.tvRealName);
        clickInDialog(act.getString(R.string.aml_str_real_auth1));
        assertEquals(Mb_RealPersonActivity.class.getName(), next(act).getComponent().getClassName());

        JsonObject real = login(newPhone());
        synchronized (StubServer.STORE) {
            real.addProperty("isRealPerson", true);
        }
        Mb_RealAuthActivity done = open(Mb_RealAuthActivity.class, Mb_RealAuthActivity::launch);
        await(() -> done.findViewById(R.id.tvRealPersonDone).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, done.findViewById(R.id.tvRealPerson).getVisibility());
        click(done, R.id.tvRealName);
        assertEquals(Mb_AuthenticationActivity.class.getName(), next(done).getComponent().getClassName());
    }

    // A28: the real-person check opens a face order on the server and hands it to the face check:
    // quitting leaves the user unverified (retry or go take a photo); started again it passes.
    @Test
    public void a28_realPersonCheck() {
        JsonObject u = login(newPhone());
        Mb_RealPersonActivity act = open(Mb_RealPersonActivity.class, Mb_RealPersonActivity::launch);
        click(act, R.id.tvRealPersonDone);
        assertEquals("快速通过提示", title());
        clickInDialog("开始认证");
        faceCheck("退出");
        awaitToast("已退出人脸识别");
        assertEquals(1, u.getAsJsonObject("faceOrder").get("type").getAsInt());
        assertFalse(u.get("isRealPerson").getAsBoolean());
        assertEquals(act.getString(R.string.aml_str_auth_fails), title());
        clickInDialog(act.getString(R.string.aml_str_sure_auth_again));
        faceCheck("开始");
        await(act::isFinishing);
        assertTrue(u.get("isRealPerson").getAsBoolean());
    }

    // A29: the name and ID number are checked (15 or 18+ characters); a real-name order carries
    // them, and the passed face check certifies the user.
    @Test
    public void a29_realNameCheck() {
        JsonObject u = login(newPhone());
        Mb_AuthenticationActivity act = open(Mb_AuthenticationActivity.class, Mb_AuthenticationActivity::launch);
        type(act, R.id.etNumber, "110101199003071234");
        click(act, R.id.tvNext);
        assertEquals("请输入真实姓名！", ShadowToast.getTextOfLatestToast());
        type(act, R.id.etName, "张三");
        type(act, R.id.etNumber, "11010119900307");
        assertFalse(act.findViewById(R.id.tvNext).isSelected());
        type(act, R.id.etNumber, "1101011990030712");
        click(act, R.id.tvNext);
        assertEquals("请输入真实身份证号！", ShadowToast.getTextOfLatestToast());
        assertFalse(u.has("faceOrder"));
        type(act, R.id.etNumber, "110101900307123");
        assertTrue(act.findViewById(R.id.tvNext).isSelected());
        click(act, R.id.tvNext);
        faceCheck("开始");
        awaitToast("认证成功");
        assertTrue(u.get("isCertified").getAsBoolean());
        assertEquals("张三", u.get("realName").getAsString());
        assertEquals("110101900307123", u.get("idNo").getAsString());
        assertTrue(act.isFinishing());
    }

    // A30: the verified identity is shown as given.
    @Test
    public void a30_showVerifiedIdentity() {
        Mb_AuthOkActivity act = open(Mb_AuthOkActivity.class, a -> Mb_AuthOkActivity.launch(a, "张三", "110101199003071234"));
        assertEquals("张三", ((TextView) act.findViewById(R.id.tvName)).getText().toString());
        assertEquals("110101199003071234", ((TextView) act.findViewById(R.id.tvNumber)).getText().toString());
    }
}

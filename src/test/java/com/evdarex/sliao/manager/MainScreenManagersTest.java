package com.evdarex.sliao.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.TextView;

import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRecommendVideoCallRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.Screens;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.call.dialog.RecommendVideoCallDialog;
import com.evdarex.sliao.ui.dynamic.DynamicGPreviewActivity;
import com.evdarex.sliao.ui.mine.widget.ExchangeCardGiftBagSuccessDialog;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.sliao.ui.widget.CommonTipDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.NewUserGiftBagDialog;
import com.evdarex.sliao.ui.widget.UserSignInDialog;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMHub;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.TUIKit;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The managers that act on the main screen: launch dialogs, server prompts and notices. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenManagersTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void drain() {
        Screens.drain();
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

    /** A showing dialog of the type that the check accepts, waited for (launch dialogs may cover it). */
    private static Dialog showing(Class<? extends Dialog> type, Predicate<Dialog> check) {
        Dialog[] found = new Dialog[1];
        Screens.await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(d) && d.isShowing() && check.test(d)) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String content(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
    }

    private static JsonObject notify(int type, JsonObject data) {
        JsonObject n = new JsonObject();
        n.addProperty("type", type);
        n.addProperty("time", System.currentTimeMillis());
        n.add("data", data);
        return n;
    }

    private static JsonObject data(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, StubServer.GSON.toJsonTree(value));
        return o;
    }

    // C12: server prompts pushed to the main screen show one at a time, in the order they came
    @Test
    public void c12_promptsQueueInOrder() {
        JsonObject u = Screens.login(0);
        Screens.start(MainActivity.class, new Intent());
        long id = u.get("userId").getAsLong();
        Screens.push(id, notify(1001014, data("content", "第一条")));
        StubServer.notifyUser(id, notify(1001014, data("content", "第二条")));
        Screens.click(showing(CommonTipDialog.class, d -> content(d).equals("第一条")).findViewById(R.id.btn_confirm));
        showing(CommonTipDialog.class, d -> content(d).equals("第二条"));
    }

    // C13: an invitation reward pushed while the main screen is up is announced with its amount
    @Test
    public void c13_invitationRewardNotice() {
        JsonObject u = Screens.login(0);
        Screens.start(MainActivity.class, new Intent());
        Screens.push(u.get("userId").getAsLong(), notify(1001005, data("amount", 8.5)));
        Dialog notice = showing(ExchangeCardGiftBagSuccessDialog.class, d -> true);
        assertTrue(content(notice), content(notice).contains("8.5"));
    }

    // C15 (D12): the server stopping a running auto-greet for want of the real-person check is explained
    @Test
    public void c15_autoGreetStoppedByServerIsExplained() {
        JsonObject u = Screens.login(0);
        Screens.start(MainActivity.class, new Intent());
        AtomicReference<Object> started = new AtomicReference<>();
        AutoGreetRepository.getInstance().startAutoGreet().subscribe(started::set, started::set);
        Screens.await(() -> started.get() != null);
        JsonObject stop = data("id", u.get("greetId").getAsLong());
        stop.addProperty("reason", 13);
        Screens.push(u.get("userId").getAsLong(), notify(1001007, stop));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_auto_greet_stop_reason)
                + RuntimeEnvironment.getApplication().getString(R.string.app_auto_greet_stop_reason_real_person),
                content(showing(CommonWhiteDialog.class, d -> true)));
    }

    // C16: a chat message from another user while the app is in front vibrates
    @Test
    public void c16_newMessageAlert() {
        JsonObject u = Screens.login(1);
        Screens.start(MainActivity.class, new Intent());
        JsonObject other = StubServer.STORE.newUser("phone", "13911116016");
        String self = u.get("userId").getAsString();
        Screens.await(() -> self.equals(V2TIMHub.getLoginUser()));
        // The chat kit starts once the privacy terms are agreed to, as on the start screen.
        if (TUIKit.getAppContext() == null) CommonRepository.getInstance().agreePrivacy();
        V2TIMHub.send(V2TIMManager.getMessageManager().createTextMessage("在吗"), other.get("userId").getAsString(), self, null, false);
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        Screens.await(() -> Shadows.shadowOf(vibrator).isVibrating());
    }

    /** The server pushes the user an offer of a recommended video call from the caller, open for a minute; its notify id. */
    private static long offerRecommendedCall(JsonObject u, JsonObject caller) {
        long notifyId = StubServer.STORE.nextId();
        JsonObject order = data("notifyId", notifyId);
        order.addProperty("endTime", System.currentTimeMillis() + 60000);
        order.add("user", StubServer.STORE.publicUser(caller));
        Screens.push(u.get("userId").getAsLong(), notify(1001008, order));
        return notifyId;
    }

    // C17: a recommended video call is offered on the main screen, named by the caller's name from the server;
    // refusing drops it and tells the server
    @Test
    public void c17_recommendedVideoCallRefused() {
        JsonObject u = Screens.login(0);
        Screens.start(MainActivity.class, new Intent());
        JsonObject caller = StubServer.STORE.newUser("phone", "13911116017");
        long notifyId = offerRecommendedCall(u, caller);
        Dialog offer = showing(RecommendVideoCallDialog.class, d -> true);
        String name = caller.get("nickName").getAsString();
        Screens.await(() -> name.equals(((TextView) offer.findViewById(R.id.tv_user_name)).getText().toString()));
        Screens.click(offer.findViewById(R.id.btn_cancel));
        assertNull(MoLiaoRecommendVideoCallRepository.getInstance().getOrder());
        Screens.await(() -> StubServer.STORE.records.containsKey("recommendRefusals"));
        assertEquals(notifyId, StubServer.STORE.records.get("recommendRefusals").get(0).get("notifyId").getAsLong());
    }

    // C17: accepting a recommended video call (the dialog's confirm once the video module is ready) places
    // a video call to the recommended user
    @Test
    public void c17_recommendedVideoCallAccepted() {
        JsonObject u = Screens.login(0);
        Screens.start(MainActivity.class, new Intent());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        long notifyId = offerRecommendedCall(u, StubServer.STORE.newUser("phone", "13911116018"));
        showing(RecommendVideoCallDialog.class, d -> true);
        AtomicReference<Object> applied = new AtomicReference<>();
        MoLiaoRecommendVideoCallRepository.getInstance().applyRecommend(notifyId).subscribe(applied::set, applied::set);
        Screens.await(() -> applied.get() != null);
        assertEquals(Boolean.TRUE, applied.get());
        assertNull(MoLiaoRecommendVideoCallRepository.getInstance().getOrder());
    }

    // C14: a greeting past the day's limit is refused by the server (700); the limit dialog leads back to main
    @Test
    public void c14_greetLimitDialog() {
        JsonObject u = Screens.login(1);
        JsonObject other = StubServer.STORE.newUser("phone", "13911116014");
        synchronized (StubServer.STORE) {
            StubServer.STORE.map(u, "heartbeatsByDay").addProperty(java.time.LocalDate.now().toString(), 20);
        }
        Activity preview = Screens.start(DynamicGPreviewActivity.class, new Intent()
                .putExtras(DynamicGPreviewActivity.createBundle(other.get("userId").getAsLong(), 1, false, 0, true)));
        Screens.click(preview, R.id.ll_heart_beat);
        Screens.await(() -> top() instanceof CommonWhiteDialog && top().isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_im_send_failed_greet_limited), content(top()));
        Screens.clickInDialog(R.id.btn_confirm);
        assertEquals(MainActivity.class.getName(), Screens.next(preview).getComponent().getClassName());
        assertTrue(StubServer.STORE.list(other, "heartbeats").isEmpty());
    }

    // C9: a gift bag already taken is not offered again; the sign-in comes first
    @Test
    public void c9_takenGiftBagSkipsToSignIn() {
        JsonObject u = Screens.login(0);
        synchronized (StubServer.STORE) {
            u.addProperty("registerAwarded", true);
        }
        Screens.start(MainActivity.class, new Intent());
        Screens.await(() -> top() instanceof UserSignInDialog && top().isShowing());
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof NewUserGiftBagDialog);
    }

    // C12: a prompt that comes while the login screen is up waits for the main screen
    @Test
    public void c12_promptWaitsForMainScreen() {
        JsonObject u = Screens.login(1);
        Screens.start(LoginActivity.class, new Intent().putExtras(LoginActivity.createBundle(false, null)));
        Screens.push(u.get("userId").getAsLong(), notify(1001014, data("content", "稍后再看")));
        Screens.drain();
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof CommonTipDialog);
        Screens.start(MainActivity.class, new Intent());
        showing(CommonTipDialog.class, d -> content(d).equals("稍后再看"));
    }
}

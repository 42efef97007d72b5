/*
 * Runs the mine screens against the stub server under Robolectric. Each test logs a user in, seeds
 * the server's JSON store, starts a screen the way its route does, and taps through it. Outcomes
 * are checked on both sides: the text the screen binds, and the records the stub server keeps,
 * which the tests read and edit under the store's lock. Asynchronous loads are waited for with
 * await and toasts with awaitToast, while started screens are caught with next and then started
 * themselves. The store is shared by every test, so lookups are made per user or filtered by user
 * id.
 */
package com.evdarex.sliao.ui.mine;

import static com.evdarex.sliao.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.sliao.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import cn.telrirex.moliaoplus.activity.Mb_SettingActivity;
import stubserver.StubServer;

/** C42–C53: the mine screens, each started as its route starts it. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Resolves a string resource through the application, so expected texts follow the current
     * resources instead of copied literals.
     */
    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    // C42: each row opens its screen; the cache size is shown, and cleared after confirming.
    @Test
    public void c42_settingRowsAndCache() throws Exception {
        login(1);
        // A 2048-byte file in the app cache gives the screen something to measure and gives the
        // clear step a file whose removal can be checked.
        File cache = new File(com.blankj.utilcode.util.Utils.getApp().getCacheDir(), "c42.bin");
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(new byte[2048]);
        }
        SettingActivity act = start(SettingActivity.class, new Intent());
        TextView size = act.findViewById(R.id.tv_cache_size);
        // The expected size uses the same formatter and cache measure as the screen, because other
        // tests may also leave files in the cache.
        assertEquals(ConvertUtils.byte2FitMemorySize(com.evdarex.sliao.util.AppCacheImpl.getInstance().getCacheSize()), size.getText().toString());
        // rows and screens are parallel arrays: tapping rows[i] must start screens[i], so both
        // must keep the same length and order.
        int[] rows = {R.id.ll_tips_voice, R.id.ll_notification, R.id.ll_new_message, R.id.ll_violation_user, R.id.ll_youth_mode, R.id.ll_account,
                R.id.ll_charge_setting, R.id.ll_voice_card, R.id.ll_about_us};
        Class<?>[] screens = {MyTipsVoiceActivity.class, NotificationSettingsActivity.class, NewMessageSettingsActivity.class,
                ViolationUserListActivity.class, SetYouthModePwdActivity.class, Mb_SettingActivity.class,
                cn.telrirex.moliaoplus.activity.Mb_SettingFeeActivity.class, cn.telrirex.moliaoplus.activity.Mb_AudioRecordActivity.class,
                cn.telrirex.moliaoplus.activity.Mb_ContactUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(act, rows[i]);
            assertEquals(screens[i].getName(), next(act).getComponent().getClassName());
        }
        // Clearing needs the dialog's confirm; the success toast is awaited before checking that
        // the seeded file is gone.
        click(act, R.id.ll_clear_cache);
        clickInDialog(R.id.btn_confirm);
        awaitToast(str(R.string.app_mine_setting_clean_success));
        assertFalse(cache.exists());
        // Logging out ends at the login screen.
        click(act, R.id.btn_logout);
        // Screens started by work other tests left running are passed over.
        String loginScreen = com.evdarex.sliao.ui.verify.LoginActivity.class.getName();
        // Started intents are taken one at a time until one names the login screen; a null intent
        // just makes the poll try again.
        await(() -> {
            Intent started = next(act);
            return started != null && loginScreen.equals(started.getComponent().getClassName());
        });
    }

    // Route 13: once the beauty engine is ready and the permissions are granted, the row opens the
    // preview, which reports the engine ready.
    @Test
    public void beautyPreview() {
        login(1);
        // Camera, audio and storage are granted up front so the beauty row can proceed past
        // permission checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The resource server holds the engine's libraries and assets.
        com.evdarex.centralhub.services.resource.DyResources res = com.evdarex.centralhub.services.resource.DyResources.getInstance();
        java.util.List<String> names = new java.util.ArrayList<>(res.getFaceUnityLibs());
        names.addAll(java.util.Arrays.asList(res.getFaceUnityAssets()));
        // Every library and asset name the engine needs gets a three-byte file on the stub server,
        // so each fetch can complete.
        for (String name : names) {
            StubServer.STORE.files.put(name, new byte[]{1, 2, 3});
        }
        SettingActivity host = start(SettingActivity.class, new Intent());
        // The first tap starts engine set-up; only after FaceUnityUtil reports it is initialised
        // does the second tap open the preview.
        click(host, R.id.ll_beauty_setting);
        await(com.faceunity.nama.utils.FaceUnityUtil::isInited);
        click(host, R.id.ll_beauty_setting);
        // peekNextStartedActivity only looks, leaving the intent in place for next(host) to take.
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        BeautyPreviewActivity act = start(BeautyPreviewActivity.class, next(host));
        TextView state = act.findViewById(R.id.tv_state);
        await(() -> str(R.string.app_mine_beauty_ready).equals(state.getText().toString()));
    }

    // Route 14: call notify is kept on the device; moments notify, shown as the server has it, is
    // switched on the server.
    @Test
    public void notificationSettings() {
        JsonObject u = login(1);
        SettingActivity host = start(SettingActivity.class, new Intent());
        click(host, R.id.ll_notification);
        NotificationSettingsActivity act = start(NotificationSettingsActivity.class, next(host));
        boolean call = NotifyRepository.getInstance().isCallNotifyOpen();
        // The call switch changes the local setting synchronously, so the flip is checked with no
        // wait.
        click(act, R.id.toggle_call_notify);
        assertEquals(!call, NotifyRepository.getInstance().isCallNotifyOpen());
        long settled = System.currentTimeMillis() + 300;
        // The moment switch is tapped only after 300 ms of wall time have passed since the call
        // switch.
        await(() -> System.currentTimeMillis() > settled);
        click(act, R.id.toggle_moment);
        // The server user has contentNotification only once the request arrives, so has() marks
        // its arrival; the false value shows it was switched off.
        await(() -> u.has("contentNotification"));
        assertFalse(u.get("contentNotification").getAsBoolean());
    }

    // Route 15: a new-message switch is kept at once.
    @Test
    public void newMessageSettings() {
        login(1);
        SettingActivity host = start(SettingActivity.class, new Intent());
        click(host, R.id.ll_new_message);
        NewMessageSettingsActivity act = start(NewMessageSettingsActivity.class, next(host));
        boolean sound = NotifyRepository.getInstance().isMessageSoundOpen();
        click(act, R.id.toggle_sound);
        assertEquals(!sound, NotifyRepository.getInstance().isMessageSoundOpen());
    }

    // Route 19: the users the server has sanctioned are listed with the reason.
    @Test
    public void violationUsers() {
        login(1);
        // The banned user is an ordinary stored user with a reason added, then filed under the
        // bans records that the list reads.
        JsonObject ban = StubServer.STORE.newUser(null, null);
        synchronized (StubServer.STORE) {
            ban.addProperty("reason", "发布广告");
        }
        StubServer.STORE.record("bans", ban);
        SettingActivity host = start(SettingActivity.class, new Intent());
        click(host, R.id.ll_violation_user);
        ViolationUserListActivity act = start(ViolationUserListActivity.class, next(host));
        RecyclerView list = act.findViewById(R.id.rv_list);
        // Waits for the first row to exist and be bound with its description view before comparing
        // the name and the reason.
        await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tv_desc) != null);
        assertEquals(ban.get("nickName").getAsString(), ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("发布广告", ((TextView) list.getChildAt(0).findViewById(R.id.tv_desc)).getText().toString());
    }

    // C43: the password is entered twice; Next waits for it, a different second entry is refused, the same one opens youth mode.
    @Test
    public void c43_youthModePassword() {
        login(1);
        // createBundle(0, null) opens the first entry step, and Next stays disabled until a code
        // is typed.
        SetYouthModePwdActivity first = start(SetYouthModePwdActivity.class, new Intent().putExtras(SetYouthModePwdActivity.createBundle(0, null)));
        assertFalse(first.findViewById(R.id.btn_next).isEnabled());
        type(first, R.id.vet_code, "1234");
        click(first, R.id.btn_next);
        // Next on the first step starts the same activity again as the confirm step, which is
        // started here from that intent.
        SetYouthModePwdActivity confirm = start(SetYouthModePwdActivity.class, next(first));
        type(confirm, R.id.vet_code, "1235");
        click(confirm, R.id.btn_next);
        awaitToast(str(R.string.app_teen_password_confirm_failed));
        // After the mismatched entry, youth mode must still be off; the matching entry then turns
        // it on synchronously.
        assertFalse(CommonRepository.getInstance().isTeenOpen());
        type(confirm, R.id.vet_code, "1234");
        click(confirm, R.id.btn_next);
        assertTrue(CommonRepository.getInstance().isTeenOpen());
        // Route 9: youth mode closes only with its password.
        TeenCloseActivity close = start(TeenCloseActivity.class, next(confirm));
        type(close, R.id.et_password, "4321");
        click(close, R.id.btn_confirm);
        awaitToast(str(R.string.app_teen_close_failed));
        type(close, R.id.et_password, "1234");
        click(close, R.id.btn_confirm);
        assertFalse(CommonRepository.getInstance().isTeenOpen());
        // The correct password turns youth mode off and leads on to MainActivity.
        assertEquals("com.evdarex.sliao.ui.main.MainActivity", next(close).getComponent().getClassName());
    }

    // C44: confirming the real-person check and passing the face check marks the user on the server.
    @Test
    public void c44_realPersonCheck() {
        JsonObject u = login(0);
        MyRealAuthenticationActivity act = start(MyRealAuthenticationActivity.class, new Intent());
        click(act, R.id.btn_to_real_authentication);
        // The confirm dialog is found by a tag built from the activity's class name followed by
        // _confirm.
        click(act.getSupportFragmentManager().findFragmentByTag(MyRealAuthenticationActivity.class.getName() + "_confirm").requireView().findViewById(R.id.btn_confirm));
        // The face check then shows an AlertDialog. Its positive button passes the check, and the
        // activity is awaited to finish before the server flag is read.
        await(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(act::isFinishing);
        assertTrue(u.get("isRealPerson").getAsBoolean());
    }

    // C45: a gift from another user earns the receiver the gift ratio the page shows (40% at charm level 2)
    // in earned coins; the withdrawable amount is the earned coins divided by the withdraw ratio.
    @Test
    public void c45_income() {
        JsonObject u = login(0);
        synchronized (StubServer.STORE) {
            // The receiver starts at charm level 2 with 1050 earned coins under key 2. The sender
            // is given 520 under key 1 to pay for the gift.
            u.addProperty("charmLvl", 2);
            StubServer.STORE.map(u, "coins").addProperty("2", 1050);
        }
        JsonObject sender = login(1);
        synchronized (StubServer.STORE) {
            StubServer.STORE.map(sender, "coins").addProperty("1", 520);
        }
        com.evdarex.datacenter.repository.MoLiaoRepository moliao = com.evdarex.datacenter.repository.MoLiaoRepository.getInstance();
        java.util.concurrent.atomic.AtomicReference<Object> sent = new java.util.concurrent.atomic.AtomicReference<>();
        // Loads the config before sending the gift to the receiver. Success and error both land in
        // sent, so the wait ends either way, and a failure shows up in the screen checks.
        moliao.getConfigPreferLocal().flatMap(config -> moliao.giftShop(u.get("userId").getAsLong(), 3, 1, 0)).subscribe(sent::set, sent::set);
        await(() -> sent.get() != null);
        // Switches back to the receiver before opening the income page.
        login(u);
        MyIncomeActivity act = start(MyIncomeActivity.class, new Intent());
        TextView coins = act.findViewById(R.id.tv_coin_liao);
        TextView giftRatio = act.findViewById(R.id.tv_ratio_gift);
        // the coins and the ratios come in separate answers
        await(() -> "1258".equals(coins.getText().toString()) && "40%".equals(giftRatio.getText().toString()));
        // The withdraw ratio is read from the local config, so the expected text (1258 divided by
        // it, two decimals after the yuan sign) follows whatever the stub server serves.
        double ratio = moliao.getConfigFromLocal().getWithdrawRatio();
        assertEquals(String.format(java.util.Locale.getDefault(), "￥%.2f", 1258 / ratio),
                ((TextView) act.findViewById(R.id.tv_withdrawal)).getText().toString());
    }

    // Route 26: the wallet's exchange button opens the exchange, which turns earned coins into
    // diamonds and shows the coins left.
    @Test
    public void coinExchange() {
        JsonObject u = login(1);
        // coins is the live store object, so later reads see the server's changes to it.
        JsonObject coins = StubServer.STORE.map(u, "coins");
        synchronized (StubServer.STORE) {
            coins.addProperty("2", 1000);
        }
        MyIncomeActivity host = start(MyIncomeActivity.class, new Intent());
        click(host, R.id.btn_coin_exchange);
        CoinExchangeActivity act = start(CoinExchangeActivity.class, next(host));
        RecyclerView list = act.findViewById(R.id.rv_list);
        // Waits until exactly one exchange offer is listed and its row is bound with its action
        // button.
        await(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.btn_action) != null);
        click(list.getChildAt(0).findViewById(R.id.btn_action));
        TextView left = act.findViewById(R.id.tv_header);
        // The header shows the earned coins left: the exchange takes 600 of the 1000, leaving 400,
        // and the key 1 balance must then read 60.
        await(() -> String.format(str(R.string.app_mine_coin_exchange_coins), 400).equals(left.getText().toString()));
        assertEquals(60, coins.get("1").getAsLong());
    }

    // Route 23: the VIP screen shows the state the server has and the VIP shop's offers.
    @Test
    public void myVip() {
        JsonObject u = login(1);
        synchronized (StubServer.STORE) {
            u.addProperty("vip", 1);
            // VIP is on and expires one day, 86400000 ms, from now.
            u.addProperty("vipExpireTime", System.currentTimeMillis() + 24 * 3600 * 1000L);
        }
        SettingActivity host = start(SettingActivity.class, new Intent());
        // The route is called with a started SettingActivity as its context; the intent it starts
        // opens the VIP screen.
        com.evdarex.sliao.services.RouterImpl.getInstance().toMyVipActivity(host);
        MyVipActivity act = start(MyVipActivity.class, next(host));
        TextView state = act.findViewById(R.id.tv_header);
        await(() -> str(R.string.app_mine_vip_on).equals(state.getText().toString()));
        RecyclerView list = act.findViewById(R.id.rv_list);
        await(() -> list.getChildCount() == 1);
        assertEquals("VIP月卡", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    // Route 22: the task centre lists today's sign-in first; signing in there is kept on the server.
    @Test
    public void userTaskSignIn() {
        JsonObject u = login(1);
        SettingActivity host = start(SettingActivity.class, new Intent());
        com.evdarex.sliao.services.RouterImpl.getInstance().toUserTaskActivity(host);
        com.evdarex.sliao.ui.home.userTask.UserTaskActivity act = start(com.evdarex.sliao.ui.home.userTask.UserTaskActivity.class, next(host));
        android.view.ViewGroup tasks = act.findViewById(R.id.ll_tasks);
        String signIn = str(R.string.app_dialog_user_sign_in_confirm);
        // A one-element array lets the polling lambda hand back the button it found.
        android.widget.Button[] sign = new android.widget.Button[1];
        // each task change rebuilds the list; the user taps the entry that stands at the time
        for (int tries = 0; ; tries++) {
            sign[0] = null;
            await(() -> {
                for (int i = 0; i < tasks.getChildCount(); i++) {
                    android.widget.Button b = tasks.getChildAt(i).findViewById(R.id.btn_receive);
                    if (signIn.contentEquals(b.getText())) sign[0] = b;
                }
                return sign[0] != null;
            });
            try {
                click(sign[0]);
                break;
            } catch (AssertionError e) {
                if (tries == 5) throw e;
            }
        }
        awaitToast(str(R.string.app_dialog_user_sign_in_success));
        assertEquals(1, u.get("signCount").getAsLong());
    }

    // C46: the wealth and charm level pages show their level and the next one.
    @Test
    public void c46_level() {
        JsonObject u = login(1);
        synchronized (StubServer.STORE) {
            u.addProperty("level", 3);
        }
        // createBundle(0) opens the wealth page, which must show level 3 and the next level, 4.
        MyLevelActivity act = start(MyLevelActivity.class, new Intent().putExtras(MyLevelActivity.createBundle(0)));
        TextView low = act.findViewById(R.id.tv_wealth_lv_low);
        await(() -> "Lv.3".equals(low.getText().toString()));
        assertEquals("Lv.4", ((TextView) act.findViewById(R.id.tv_wealth_lv_high)).getText().toString());
        // The charm page reads the charm level.
        synchronized (StubServer.STORE) {
            u.addProperty("charmLvl", 2);
        }
        // createBundle(1) opens the charm page; it uses the same views, now filled from charmLvl
        // 2, and its caption ends with the charm suffix.
        MyLevelActivity charm = start(MyLevelActivity.class, new Intent().putExtras(MyLevelActivity.createBundle(1)));
        TextView charmLow = charm.findViewById(R.id.tv_wealth_lv_low);
        await(() -> "Lv.2".equals(charmLow.getText().toString()));
        assertTrue(((TextView) charm.findViewById(R.id.tv_wealth_and_charge)).getText().toString().endsWith("魅力值"));
    }

    /** The dress ids of the type the server's dress info shows the user wearing. */
    private static java.util.List<Long> worn(JsonObject u, int type) {
        java.util.List<Long> ids = new java.util.ArrayList<>();
        // Asks the repository for the user's dress infos of that type from the server, through
        // FamilyScreensTest.get, and keeps each dress's item id.
        for (com.evdarex.datacenter.repository.beans.UserDressInfoBean d : com.evdarex.sliao.ui.message.family.FamilyScreensTest.get(
                com.evdarex.datacenter.repository.UserRepository.getInstance().getUserDressInfosByTypeFromServer(u.get("userId").getAsLong(), type))) {
            ids.add(d.getDress().getItemId());
        }
        return ids;
    }

    // C47: the mall lists the dress shop's goods of a type; one tapped is previewed, bought with
    // diamonds and worn at once; once owned, buying again first asks, and the confirmed purchase adds its time.
    @Test
    public void c47_dressUpMall() {
        JsonObject u = login(1);
        JsonObject coins = StubServer.STORE.map(u, "coins");
        synchronized (StubServer.STORE) {
            // 1000 under key 1 pays for the dress.
            coins.addProperty("1", 1000);
        }
        DressUpMallActivity act = start(DressUpMallActivity.class, new Intent());
        RecyclerView list = act.findViewById(R.id.rv_dress);
        // The mall must list exactly one good of the type, and its row must be bound before it is
        // tapped.
        await(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tv_medal_name) != null);
        assertEquals("星光头像框", ((TextView) list.getChildAt(0).findViewById(R.id.tv_medal_name)).getText().toString());
        click(list.getChildAt(0));
        assertEquals("星光头像框", ((TextView) act.findViewById(R.id.tv_dress_name)).getText().toString());
        assertEquals("100", ((TextView) act.findViewById(R.id.tv_dress_price)).getText().toString());
        assertEquals(android.view.View.VISIBLE, act.findViewById(R.id.iv_frame_avatar).getVisibility());
        // Buying takes 100, so the balance goes from 1000 to 900. The dress is recorded under the
        // user's dresses, and wearing it is then offered in the wear_up dialog.
        click(act, R.id.btn_confirm);
        await(() -> act.getSupportFragmentManager().findFragmentByTag("wear_up") != null);
        assertEquals(900, coins.get("1").getAsLong());
        JsonObject owned = StubServer.STORE.list(u, "dresses").get(0).getAsJsonObject();
        click(act.getSupportFragmentManager().findFragmentByTag("wear_up").requireView().findViewById(R.id.btn_confirm));
        await(() -> owned.get("isInUse").getAsBoolean());
        assertEquals(java.util.Collections.singletonList(401L), worn(u, 0));
        // The end time before the second purchase is the base that the extension is measured from.
        long end = owned.get("endTime").getAsLong();
        click(act, R.id.btn_confirm);
        await(() -> act.getSupportFragmentManager().findFragmentByTag("buy_dress_up") != null);
        // Tapping buy on an owned dress first shows the buy_dress_up confirmation, and nothing is
        // charged at that point.
        assertEquals(900, coins.get("1").getAsLong());
        // Confirming charges again and extends the dress: the balance goes from 900 to 800, and
        // the end time grows by 7 days, 604800000 ms.
        click(act.getSupportFragmentManager().findFragmentByTag("buy_dress_up").requireView().findViewById(R.id.btn_confirm));
        // the server takes the price, then extends the dress
        await(() -> coins.get("1").getAsLong() == 800 && owned.get("endTime").getAsLong() == end + 7 * 24 * 3600 * 1000L);
    }

    // C48: an owned dress is listed on its type's page; a tap shows the days left; wearing it puts it
    // on at the server, where the user's dress info shows it, and taking it off takes it off there.
    @Test
    public void c48_myDressUp() {
        JsonObject u = login(1);
        JsonObject d = new JsonObject();
        d.addProperty("itemId", 401);
        d.addProperty("type", 0);
        d.addProperty("isInUse", false);
        // Ends 3 days and 5 hours (77 hours) from now, so the screen must show 3 whole days left.
        d.addProperty("endTime", System.currentTimeMillis() + (3 * 24 + 5) * 3600 * 1000L);
        synchronized (StubServer.STORE) {
            StubServer.STORE.list(u, "dresses").add(d);
        }
        MyDressUpActivity act = start(MyDressUpActivity.class, new Intent());
        RecyclerView list = act.findViewById(R.id.rv_dress);
        // Both the adapter count and a bound row are awaited, because the row is tapped next.
        await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tv_medal_name) != null);
        click(list.getChildAt(0));
        assertEquals(String.format(str(R.string.app_mine_dress_up_to_day), 3), ((TextView) act.findViewById(R.id.tv_dress_date)).getText().toString());
        TextView button = act.findViewById(R.id.btn_confirm);
        // An unworn dress offers the wear action; after wearing, the same button must offer to
        // take it off.
        assertEquals(str(R.string.app_mine_dress_up_mall_wear), button.getText().toString());
        click(button);
        await(() -> d.get("isInUse").getAsBoolean() && str(R.string.app_mine_dress_up_mall_out).contentEquals(button.getText()));
        assertEquals(java.util.Collections.singletonList(401L), worn(u, 0));
        // the list marks it as worn
        await(() -> str(R.string.app_mine_dress_up_mall_wear).contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.tv_medal_name)).getText()));
        click(button);
        await(() -> !d.get("isInUse").getAsBoolean());
        // After taking it off, the user's worn list of type 0 on the server is empty.
        assertTrue(worn(u, 0).isEmpty());
    }

    // C49: removing a guild member takes them out of the guild on the server.
    @Test
    public void c49_removeGuildMember() {
        JsonObject owner = login(1);
        synchronized (StubServer.STORE) {
            // Owner and member share guild 7 on the server.
            owner.addProperty("guildId", 7);
        }
        JsonObject member = StubServer.STORE.newUser(null, null);
        synchronized (StubServer.STORE) {
            member.addProperty("guildId", 7);
        }
        com.evdarex.datacenter.db.entity.TUser tUser = new com.evdarex.datacenter.db.entity.TUser();
        tUser.setUserId(member.get("userId").getAsLong());
        java.util.ArrayList<com.evdarex.datacenter.db.entity.TUser> users = new java.util.ArrayList<>();
        users.add(tUser);
        // The member list, the owner id and guild 7 go in through the bundle; the first row is
        // tapped with no wait, so it must be built from this bundle.
        FamilyMembersActivity act = start(FamilyMembersActivity.class, new Intent().putExtras(
                FamilyMembersActivity.createBundle(0, users, owner.get("userId").getAsLong(), 7)));
        RecyclerView list = act.findViewById(R.id.rv_family_members);
        click(list.getChildAt(0).findViewById(R.id.ll_right));
        // Removal shows as the member's guildId property disappearing from the server record.
        await(() -> !member.has("guildId"));
    }

    // C50: feedback needs at least 5 characters; a sent one is kept on the server with its picture.
    @Test
    public void c50_feedback() throws Exception {
        long self = login(1).get("userId").getAsLong();
        FeedbackActivity act = start(FeedbackActivity.class, new Intent());
        // The third reason button is expected to be saved as type 2.
        click(act, R.id.rb_3);
        // Two characters fall short of the five required, so sending is refused with a toast.
        type(act, R.id.et_report, "太短");
        click(act, R.id.btn_next);
        awaitToast(str(R.string.app_activity_feedback_toasty_num2));
        // A picture is attached through the grid's add tile.
        RecyclerView grid = act.findViewById(R.id.recycler);
        // The grid's first tile is the add tile. It starts the picker, whose result is fed back
        // with picked().
        click(grid.getChildAt(0).findViewById(R.id.fiv));
        shadowOf(act).receiveResult(next(act), android.app.Activity.RESULT_OK, picked());
        // With one picture attached, the grid holds two items: the picture and the add tile.
        await(() -> grid.getAdapter().getItemCount() == 2);
        type(act, R.id.et_report, "语音房间经常断开");
        click(act, R.id.btn_next);
        // Other tests may have sent feedback before; this user's is the one looked at.
        java.util.function.Supplier<JsonObject> mine = () -> StubServer.STORE.records.getOrDefault("feedback", java.util.List.of())
                .stream().filter(f -> f.get("from").getAsLong() == self).findFirst().orElse(null);
        // Polls until this user's feedback reaches the store; getOrDefault covers the case where
        // no feedback list exists yet.
        await(() -> mine.get() != null);
        JsonObject kept = mine.get();
        assertEquals(2, kept.get("type").getAsInt());
        assertEquals("语音房间经常断开", kept.get("content").getAsString());
        String image = kept.getAsJsonArray("images").get(0).getAsString();
        // The image named in the feedback must be one of the files uploaded to the stub server.
        assertTrue(StubServer.STORE.files.containsKey(image));
    }

    // C51: a text greeting is added through the dialog and counted in the tip; an empty one is refused.
    @Test
    public void c51_greetText() {
        login(0);
        GreetSettingActivity act = start(GreetSettingActivity.class, new Intent());
        // f0, f1 and f2 are the text, audio and image greeting pages, and each is awaited before
        // its add button is used.
        await(() -> act.getSupportFragmentManager().findFragmentByTag("f0") != null);
        click(act.getSupportFragmentManager().findFragmentByTag("f0").requireView().findViewById(R.id.btn_add));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_content)).setText("你好呀，交个朋友");
        // The text is set straight into the dialog's field before the dialog's add button is
        // pressed.
        clickInDialog(R.id.btn_add);
        TextView tip = act.findViewById(R.id.tv_tip);
        await(() -> tip.getText().toString().contains("已添加1条"));
    }

    // C51: an image greeting is picked, uploaded and counted in the tip.
    @Test
    public void c51_greetImage() throws Exception {
        JsonObject u = login(0);
        GreetSettingActivity act = start(GreetSettingActivity.class, new Intent());
        click(act, R.id.rb_image);
        await(() -> act.getSupportFragmentManager().findFragmentByTag("f2") != null);
        click(act.getSupportFragmentManager().findFragmentByTag("f2").requireView().findViewById(R.id.btn_add));
        Intent picker = next(act);
        // The picker's intent is answered with one picture, which must be uploaded, so the user's
        // greetImages list on the server reaches one entry.
        shadowOf(act).receiveResult(picker, android.app.Activity.RESULT_OK, picked());
        await(() -> StubServer.STORE.list(u, "greetImages").size() == 1);
        TextView tip = act.findViewById(R.id.tv_tip);
        await(() -> tip.getText().toString().contains("已添加1张"));
    }

    // C51: a recorded greeting of 8 seconds is uploaded and counted; one under 6 seconds is refused.
    @Test
    public void c51_greetAudio() throws Exception {
        JsonObject u = login(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GreetSettingActivity act = start(GreetSettingActivity.class, new Intent());
        click(act, R.id.rb_audio);
        await(() -> act.getSupportFragmentManager().findFragmentByTag("f1") != null);
        click(act.getSupportFragmentManager().findFragmentByTag("f1").requireView().findViewById(R.id.btn_add));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // A 3000 ms recording is under the 6 second minimum and gets the too-short toast. The same
        // dialog is then reused for the 8000 ms recording.
        record(dialog, "3000");
        awaitToast(str(R.string.app_activity_dynamic_record_voice_submit_time_short));
        record(dialog, "8000");
        click(dialog.findViewById(R.id.iv_submit));
        await(() -> StubServer.STORE.list(u, "greetAudios").size() == 1);
        // The server keeps the duration taken from the recording, 8000 ms.
        assertEquals(8000, StubServer.STORE.list(u, "greetAudios").get(0).getAsJsonObject().get("duration").getAsLong());
        TextView tip = act.findViewById(R.id.tv_tip);
        await(() -> tip.getText().toString().contains("已添加1条"));
    }

    /** Records through the dialog; the recording the device makes lasts the given milliseconds. */
    private static void record(android.app.Dialog dialog, String millis) throws Exception {
        click(dialog.findViewById(R.id.iv_start));
        // RecordManager keeps its output file in the private field mFile. The field is read after
        // the start tap, and 64 bytes are written so the file exists.
        java.lang.reflect.Field field = com.zlw.main.recorderlib.RecordManager.class.getDeclaredField("mFile");
        field.setAccessible(true);
        File file = (File) field.get(com.zlw.main.recorderlib.RecordManager.getInstance());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        // Robolectric's media metadata shadow then reports the given duration for that path, so
        // whatever reads the recording's length gets millis.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(),
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, millis);
        // Stop comes last, after the file and its duration are in place.
        click(dialog.findViewById(R.id.iv_stop));
    }

    /** The picker's answer: one picture on the device. */
    private static Intent picked() throws Exception {
        // Writes a small file named picked.jpg in the app cache; the picker result points at it.
        File img = new File(com.blankj.utilcode.util.Utils.getApp().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(img)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2});
        }
        // The media entry carries the file's path, real path and name, with a 40 by 30 size.
        // putIntentResult wraps the one-item list as the picker's result intent.
        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
        media.setPath(img.getPath());
        media.setRealPath(img.getPath());
        media.setFileName(img.getName());
        media.setWidth(40);
        media.setHeight(30);
        return com.luck.picture.lib.PictureSelector.putIntentResult(new java.util.ArrayList<>(java.util.Collections.singletonList(media)));
    }

    // C52: a collected room is listed; cancelling the collection removes it on the server.
    @Test
    public void c52_collections() {
        JsonObject u = login(1);
        JsonObject room = new JsonObject();
        // The room is stored under rooms, and the user's collection entry points at it by roomId
        // 880001.
        room.addProperty("id", 880001);
        room.addProperty("ownerId", 1);
        room.addProperty("name", "夜聊");
        StubServer.STORE.record("rooms", room);
        JsonObject col = new JsonObject();
        col.addProperty("id", 1);
        col.addProperty("roomId", 880001);
        col.addProperty("name", "夜聊");
        synchronized (StubServer.STORE) {
            StubServer.STORE.list(u, "collections").add(col);
        }
        MyPartyActivity act = start(MyPartyActivity.class, new Intent());
        click(act, R.id.rl_my_collection);
        // Tapping the collection tab brings up fragment f1, whose list holds the collected room.
        await(() -> act.getSupportFragmentManager().findFragmentByTag("f1") != null);
        RecyclerView list = act.getSupportFragmentManager().findFragmentByTag("f1").requireView().findViewById(R.id.rv_my_party);
        // The row must be laid out before its right-hand button is clicked.
        await(() -> list.getChildCount() == 1 && list.getChildAt(0).isLaidOut());
        click(list.getChildAt(0).findViewById(R.id.ll_right));
        // Cancelling asks for confirmation, and after it the user's collections on the server must
        // be empty.
        clickInDialog(R.id.btn_confirm);
        await(() -> StubServer.STORE.list(u, "collections").size() == 0);
    }

    // C53: a tone is used and another removed, through the list's buttons.
    @Test
    public void c53_tones() {
        JsonObject u = login(1);
        JsonArray tones = StubServer.STORE.list(u, "tones");
        for (int i = 1; i <= 2; i++) {
            JsonObject t = new JsonObject();
            // Tones 770001 and 770002, each named and given a file name from its index.
            t.addProperty("id", 770000 + i);
            t.addProperty("name", "提示音" + i);
            t.addProperty("url", "t" + i + ".mp3");
            synchronized (StubServer.STORE) {
                tones.add(t);
            }
        }
        // The list the login fetched lands first.
        long settled = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > settled);
        java.util.concurrent.atomic.AtomicReference<Object> got = new java.util.concurrent.atomic.AtomicReference<>();
        // Success or error both end the wait, so the repository has asked for the tone list
        // holding both tones before the screen opens.
        com.evdarex.datacenter.repository.SelfRepository.getInstance().refreshToneList().subscribe(got::set, got::set);
        await(() -> got.get() != null);
        MyTipsVoiceActivity act = start(MyTipsVoiceActivity.class, new Intent());
        RecyclerView list = act.findViewById(R.id.rv_tips_list);
        await(() -> list.getChildCount() == 2);
        click(list.getChildAt(0).findViewById(R.id.btn_user));
        // Using the first tone sets isInUse on it at the server; has() is checked first because
        // the flag may be absent until then.
        await(() -> tones.get(0).getAsJsonObject().has("isInUse") && tones.get(0).getAsJsonObject().get("isInUse").getAsBoolean());
        click(list.getChildAt(1).findViewById(R.id.btn_remove));
        // Removing the second tone leaves one entry in the user's tones list.
        await(() -> tones.size() == 1);
    }
}

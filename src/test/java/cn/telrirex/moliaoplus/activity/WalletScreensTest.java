/*
 * Robolectric tests for the wallet and its pages against the StubServer. rich logs in a new user
 * and seeds the user's coins map: key "1" with 120, shown as diamonds, and key "2" with 500, shown
 * as coins and as 5.0 yuan withdrawable. Cash-outs and gifts are also sent as direct HTTP
 * requests, the way the web page or app would. The tests then read the resulting records on the
 * coin and diamond detail screens, with pickMonth switching months and shows finding the
 * empty-month text.
 */
package cn.telrirex.moliaoplus.activity;

import static cn.telrirex.moliaoplus.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.telrirex.moliaoplus.R;
import com.vd.baselibrary.base.RecyclerViews;
import stubserver.StubServer;

/** A22–A26: wallet, withdrawal, recharge, coin and diamond records by month. */
@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest {

    /**
     * Runs once per class; each test creates its own user through rich.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Each call logs in a new user, so the seeded balances start from the same values in every
     * test.
     */
    private static JsonObject rich() {
        JsonObject u = login(newPhone());
        synchronized (StubServer.STORE) {
            StubServer.STORE.map(u, "coins").addProperty("1", 120);
            StubServer.STORE.map(u, "coins").addProperty("2", 500);
        }
        return u;
    }

    // A22: the wallet shows the diamonds, coins and withdrawable money the server holds.
    @Test
    public void a22_seeWallet() {
        rich();
        Mb_MyWalletActivity act = open(Mb_MyWalletActivity.class, Mb_MyWalletActivity::start);
        TextView diamonds = act.findViewById(R.id.tvDiamond);
        await(() -> diamonds.getText().toString().equals("120"));
        // 500 coins show as "500.0" and as 5.0 yuan withdrawable, so 100 coins count as one unit
        // of money.
        assertEquals(act.getString(R.string.aml_str_format_coin, "500.0"), ((TextView) act.findViewById(R.id.tvLiaobi)).getText().toString());
        assertEquals(act.getString(R.string.aml_str_format_yuan, "5.0"), ((TextView) act.findViewById(R.id.tvTixianMoney)).getText().toString());
        assertEquals(View.VISIBLE, act.findViewById(R.id.layoutTixian).getVisibility());
    }

    // A23: withdrawing before the wallet has loaded is refused; once loaded it opens the cash-out page,
    // whose form takes the amount from the earned coins and records it for the wallet's ticker.
    @Test
    public void a23_withdraw() {
        JsonObject u = rich();
        // Removes the user's token from the server's token map, so the wallet's requests come back
        // as a lost login and the wallet never loads.
        StubServer.STORE.tokens.values().remove(u.get("userId").getAsLong());
        Mb_MyWalletActivity act = open(Mb_MyWalletActivity.class, Mb_MyWalletActivity::start);
        awaitToast("登录已失效，请重新登录");
        // Withdraw on a wallet that has not loaded shows the don't-worry tip and starts nothing.
        click(act, R.id.tvTixian);
        // (the app's other requests on the dropped login may toast after it)
        assertTrue(ShadowToast.showedToast(act.getString(R.string.aml_tip_don_not_worry)));
        assertEquals(null, next(act));

        // A second user whose wallet does load, used for the cash-out page.
        JsonObject payee = rich();
        Mb_MyWalletActivity loaded = open(Mb_MyWalletActivity.class, Mb_MyWalletActivity::start);
        await(() -> ((TextView) loaded.findViewById(R.id.tvDiamond)).getText().toString().equals("120"));
        click(loaded, R.id.tvTixian);
        android.content.Intent page = next(loaded);
        assertEquals("com.evdarex.sliao.ui.common.web.WebActivity", page.getComponent().getClassName());
        // The failure message prints the extras, and the page URL must point at the cash-out HTML
        // page.
        assertTrue(String.valueOf(page.getExtras()), String.valueOf(page.getExtras()).contains("mb/h5/cash_out.html"));
        // Withdrawing 3 takes 300 coins and succeeds; 9 would need 900 of the remaining 200 and is
        // refused, so 500 - 300 = 200 are left.
        assertTrue(cashOut(3).contains("提现成功"));
        assertTrue(cashOut(9).contains("金币不足"));
        assertEquals(200, StubServer.STORE.map(payee, "coins").get("2").getAsLong());
        List<JsonObject> records = StubServer.STORE.records.get("cashOut");
        // The last cashOut record holds the 3 that was withdrawn.
        assertEquals(3, records.get(records.size() - 1).get("money").getAsInt());
    }

    /** What the cash-out page's form sends, as the web page of the wallet would. */
    private static String cashOut(int money) {
        // Builds the page URL the app opens, adds the suffix from MobileCache, then appends the
        // money parameter with &, and returns the body as UTF-8. An IOException becomes an
        // AssertionError so a failed request fails the test.
        try (java.io.InputStream in = new java.net.URL(helper.UrlUtils.format("mb/h5/cash_out.html") + cache.MobileCache.getUrlSuffix() + "&money=" + money).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    // A24: the offers are listed (the first-recharge deal first); paying opens an order on the server, stays unpaid and credits nothing.
    @Test
    public void a24_rechargeStaysUnpaid() {
        JsonObject u = rich();
        Mb_MyWalletActivity wallet = open(Mb_MyWalletActivity.class, Mb_MyWalletActivity::start);
        click(wallet, R.id.tvCharge);
        Mb_RechargeDiamondActivity act = start(Mb_RechargeDiamondActivity.class, next(wallet));
        RecyclerView grid = act.findViewById(R.id.recyclerView);
        // Six offers are shown, with the first-recharge deal in cell 0 and a hot-sale tag on cell
        // 2.
        await(() -> grid.getChildCount() == 6);
        assertEquals("120", ((TextView) act.findViewById(R.id.tvDiamond)).getText().toString());
        assertEquals("首充特惠", ((TextView) grid.getChildAt(0).findViewById(R.id.tvSign)).getText().toString());
        assertEquals("热卖", ((TextView) grid.getChildAt(2).findViewById(R.id.tvSign)).getText().toString());
        // Tapping the second offer selects it and opens the pay-type dialog, where one option is
        // chosen.
        com.evdarex.sliao.Screens.click(grid.getChildAt(1).findViewById(R.id.layoutGroup));
        idle();
        assertTrue(grid.getChildAt(1).findViewById(R.id.layoutGroup).isSelected());
        clickInDialog("微信支付");
        awaitToast("支付未完成，钻石未到账");
        JsonObject order = StubServer.STORE.list(u, "rechargeOrders").get(0).getAsJsonObject();
        // The order stores the second offer's recharge id and the pay type that option sends.
        assertEquals(2, order.get("rechargeId").getAsInt());
        assertEquals(2, order.get("payType").getAsInt());
        // The payment never completes, so the diamonds stay at 120 and isCharged stays false.
        assertEquals(120, StubServer.STORE.map(u, "coins").get("1").getAsInt());
        assertTrue(!u.get("isCharged").getAsBoolean());
    }

    // A25: a withdrawal is this month's coin record; an earlier month has none (the empty text shows).
    @Test
    public void a25_coinRecordsByMonth() {
        rich();
        // Withdrawing 2 takes 200 coins and becomes this month's single coin record, shown as
        // "-200".
        assertTrue(cashOut(2).contains("提现成功"));
        Mb_CoinDetailsActivity act = open(Mb_CoinDetailsActivity.class, Mb_CoinDetailsActivity::launch);
        RecyclerViews<?> list = act.findViewById(R.id.recyclerView);
        View row = firstRow(list);
        // The month label starts at the current month in yyyy-MM form.
        assertEquals(new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date()), ((TextView) act.findViewById(R.id.tvDate)).getText().toString());
        assertEquals(1, list.getDataList().size());
        assertEquals("提现", ((TextView) row.findViewById(R.id.tvContent)).getText().toString());
        assertEquals("-200", ((TextView) row.findViewById(R.id.tvDetail)).getText().toString());
        // DatePicker months are zero-based, so month 2 is March and the label reads 2024-03; that
        // month has no records.
        pickMonth(act, 2024, 2);
        await(() -> shows(list, act.getString(R.string.aml_str_month_no_data)));
        assertEquals("2024-03", ((TextView) act.findViewById(R.id.tvDate)).getText().toString());
    }

    // A26: the diamonds the gifts cost are this month's diamond records, newest first; other months stay out.
    @Test
    public void a26_diamondRecordsByMonth() {
        JsonObject u = rich();
        JsonObject target = StubServer.STORE.newUser("phone", newPhone());
        // Gifts of 3 and 1 at 10 diamonds each cost 40, so 120 - 40 = 80 diamonds remain; the
        // newest gift, amount 1, is the first row at -10.
        for (int amount : new int[]{3, 1}) sendGift(u, target, amount);
        Mb_MyWalletActivity wallet = open(Mb_MyWalletActivity.class, Mb_MyWalletActivity::start);
        // The wallet's right title region opens the diamond detail screen.
        wallet.findViewById(R.id.right_click_region_a).performClick();
        Mb_MyDiamondDetailActivity act = start(Mb_MyDiamondDetailActivity.class, next(wallet));
        RecyclerViews<?> list = act.findViewById(R.id.recyclerView);
        View first = firstRow(list);
        assertEquals(2, list.getDataList().size());
        assertEquals("-10", ((TextView) first.findViewById(R.id.tvDetail)).getText().toString());
        assertEquals(80, StubServer.STORE.map(u, "coins").get("1").getAsLong());
        // Month 4 is May, since months are zero-based; no gift falls in that month.
        pickMonth(act, 2024, 4);
        await(() -> shows(list, act.getString(R.string.aml_str_month_no_data)));
    }

    /** What the app does for a gift to the target (gift 1, 10 diamonds each), as the user. */
    private static void sendGift(JsonObject user, JsonObject target, int amount) {
        try {
            java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(StubServer.baseUrl() + "/api/hall/gift_shop").openConnection();
            conn.setRequestProperty("token", StubServer.STORE.login(user));
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setDoOutput(true);
            conn.getOutputStream().write(("giftId=1&amount=" + amount + "&userId=" + target.get("userId").getAsLong()).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            assertTrue(new String(conn.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("\"code\":0"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the picker through tvDate, sets the given year and zero-based month on day 1,
     * confirms, then idles so the list reloads for that month.
     */
    private static void pickMonth(android.app.Activity act, int year, int month) {
        click(act, R.id.tvDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Waits until the list's first child is laid out with a tvContent view, then returns that row.
     */
    private static View firstRow(RecyclerViews<?> list) {
        RecyclerView rv = list.getRecyclerView();
        await(() -> rv.getChildCount() > 0 && rv.getChildAt(0).findViewById(R.id.tvContent) != null);
        return rv.getChildAt(0);
    }

    /** Whether a visible text under the view reads so. */
    private static boolean shows(View v, String text) {
        // Any view that is not VISIBLE ends the search in that branch, so text inside hidden
        // parents does not count; otherwise it checks the view itself, then its children
        // depth-first.
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}

/*
 * Tests the first-recharge discount offer against the stub server. The user's offer window is set
 * on the server record, and the app loads that deadline before the offer dialog opens from a bare
 * activity. The test then confirms an item and picks a pay channel. Because the payment is never
 * completed, the offer must stay open, the completion callback must stay uncalled, and the server
 * must still mark the user as not charged.
 */
package com.evdarex.sliao.util;

import static com.evdarex.sliao.Screens.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.Screens;
import com.evdarex.sliao.ui.mine.widget.RechargeChannelDialog;
import com.evdarex.sliao.ui.widget.VipIntroDialog;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FirstRechargeDiscountHelperTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    // C10: the offer lists the charge shop's goods; the payment stays unpaid, so a man sees the VIP intro and the offer stays
    @Test
    public void c10_firstRechargeOfferPaymentStaysUnpaid() {
        JsonObject self = Screens.login(1);
        // the server grants this new user the first-recharge offer for a day; the app reads the window
        synchronized (StubServer.STORE) {
            // The deadline is one day ahead: 24 × 3600 × 1000 = 86,400,000 ms past now.
            self.addProperty("discountDeadline", System.currentTimeMillis() + 24 * 3600 * 1000L);
        }
        Object[] deadline = new Object[1];
        // Both the success and the error handler fill deadline[0], so the await below ends
        // whichever way the request goes; the value itself is not checked.
        SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromServer().subscribe(d -> deadline[0] = d, e -> deadline[0] = e);
        await(() -> deadline[0] != null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // This is a one-slot array so the completion lambda can set it.
        boolean[] finished = {false};
        FirstRechargeDiscountHelper.showFirstRechargeDiscountDialog(host, null, () -> finished[0] = true);
        // the offer's dialog, not one an earlier test left showing
        Dialog[] shown = new Dialog[1];
        await(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].findViewById(R.id.rg_items) != null);
        Dialog offer = shown[0];
        RadioGroup items = offer.findViewById(R.id.rg_items);
        // The items arrive after the dialog is shown, so the count is awaited rather than
        // asserted; the test expects two goods.
        await(() -> items.getChildCount() == 2);

        Screens.click(offer.findViewById(R.id.btn_confirm));
        // This is read straight after the click with no await, so the channel dialog is expected
        // to open at once on confirm.
        Dialog channel = ShadowDialog.getLatestDialog();
        assertTrue(channel instanceof RechargeChannelDialog);
        Screens.click(channel.findViewById(R.id.tv_alipay));
        await(() -> ShadowDialog.getLatestDialog() instanceof VipIntroDialog);
        assertTrue(offer.isShowing());
        assertFalse(finished[0]);
        // This reads the server-side user record, so it checks that the server never recorded the
        // recharge.
        assertFalse(self.get("isCharged").getAsBoolean());
    }
}

/*
 * Fills the WeChat set dialog's id and price fields, presses confirm and reads back the tip line,
 * while a listener records the last id and price that were accepted; the test walks rejected
 * inputs first and an accepted one last.
 */
package com.evdarex.sliao.ui.mine.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.InfoBean;
import com.evdarex.sliao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WechatSetDialogTest {

    /**
     * Sets both fields, presses confirm and returns whatever tip text the dialog now shows.
     */
    private static String confirm(WechatSetDialog dialog, String wechat, String price) {
        ((TextView) dialog.findViewById(R.id.et_wechat)).setText(wechat);
        ((TextView) dialog.findViewById(R.id.et_price)).setText(price);
        // Under Robolectric this advances the simulated clock 600 ms instead of blocking, so each
        // call's click comes later than the previous one.
        SystemClock.sleep(600);
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Runs work the click posted to the main looper before the tip is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString();
    }

    // C54: a WeChat id of 6–20 characters and a price of 100–29990 reach the listener; others show the tip
    @Test
    public void c54_wechatIdAndPriceChecks() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WechatSetDialog dialog = new WechatSetDialog(host, new InfoBean());
        // A one-slot array lets the lambda store a value; it stays null until the listener fires.
        String[] heard = new String[1];
        dialog.setListener((d, wechat, price) -> heard[0] = wechat + ":" + price);
        dialog.show();

        // "wx_12" has 5 characters, one below the 6-character minimum.
        assertEquals(host.getString(R.string.app_dialog_wechat_set_tip_wechat_error), confirm(dialog, "wx_12", "500"));
        // 99 and 29991 fall one outside the 100–29990 range, and an empty price is rejected the
        // same way.
        assertEquals(host.getString(R.string.app_dialog_wechat_set_tip_price_error), confirm(dialog, "wx_abc123", "99"));
        assertEquals(host.getString(R.string.app_dialog_wechat_set_tip_price_error), confirm(dialog, "wx_abc123", "29991"));
        assertEquals(host.getString(R.string.app_dialog_wechat_set_tip_price_error), confirm(dialog, "wx_abc123", ""));
        // None of the rejected inputs reached the listener.
        assertNull(heard[0]);
        // 29990 is the top of the range and is accepted.
        confirm(dialog, "wx_abc123", "29990");
        assertEquals("wx_abc123:29990", heard[0]);
    }
}

/*
 * Sets discounts on a freshly built DiscountView and reads the text of its second child, which
 * carries the label.
 */
package com.evdarex.sliao.ui.message.widget;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiscountViewTest {

    // C41: whole tens show one digit, other discounts two
    @Test
    public void c41_discountBadgeShowsTheDiscount() {
        DiscountView view = new DiscountView(RuntimeEnvironment.getApplication());
        TextView label = (TextView) view.getChildAt(1);
        // 0.8 must render as the single digit 8 and 0.75 as the two digits 75, each followed by
        // the discount suffix.
        view.setDiscount(0.8f);
        assertEquals("8折", label.getText().toString());
        view.setDiscount(0.75f);
        assertEquals("75折", label.getText().toString());
    }
}

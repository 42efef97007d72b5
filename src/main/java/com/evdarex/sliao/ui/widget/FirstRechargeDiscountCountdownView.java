/*
 * Plain text view built from XML attributes, with a public hook that accepts a first-recharge
 * discount deadline-change event and leaves the view unchanged.
 */
package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;
import com.evdarex.datacenter.event.FirstRechargeDiscountDeadlineChangedEvent;

public class FirstRechargeDiscountCountdownView extends AppCompatTextView {
    public FirstRechargeDiscountCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onFirstRechargeDiscountDeadlineChanged(FirstRechargeDiscountDeadlineChangedEvent event) {
    }
}

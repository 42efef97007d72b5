/*
 * Draws a discount badge built in code: a 27dp image with a small white bold label laid over it
 * and tilted. setDiscount turns a fractional discount into an integer and formats it into the
 * app_chat_gift_discount string.
 */
package com.evdarex.sliao.ui.message.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;

import java.util.Locale;

public class DiscountView extends FrameLayout {
    private ImageView discountIV;
    private TextView discountTV;

    public DiscountView(@NonNull Context context) {
        this(context, null);
    }

    public DiscountView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscountView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every constructor funnels here, so the child views are added exactly once however the view
     * is inflated.
     */
    public DiscountView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        discountIV = new ImageView(context);
        discountIV.setImageResource(R.mipmap.app_chat_input_gift_discount);
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(SizeUtils.dp2px(context, 27), SizeUtils.dp2px(context, 27));
        addView(discountIV, lp1);
        discountTV = new TextView(context);
        discountTV.setTextColor(getResources().getColor(R.color.app_color_white));
        discountTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        discountTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6);
        // Rotating about the left edge by -17 degrees tilts the label counterclockwise, so it
        // stays anchored at its start margin.
        discountTV.setPivotX(0);
        discountTV.setRotation(-17);
        discountTV.setGravity(Gravity.CENTER);
        // Placeholder text appears only in the layout editor; at runtime the label stays empty
        // until setDiscount is called.
        if (isInEditMode()) {
            discountTV.setText(context.getString(R.string.app_chat_gift_discount));
        }
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(context, 10.3f));
        lp2.topMargin = SizeUtils.dp2px(context, 9.86f);
        lp2.setMarginStart(SizeUtils.dp2px(context, 8));
        addView(discountTV, lp2);
    }

    public void setDiscount(float discount) {
        // The fraction is scaled to a percent and truncated, then a trailing zero is dropped. For
        // example, 0.8 becomes 80, which becomes 8. A value of 0.85 gives 85, which stays 85.
        int discountF = (int) (discount * 100);
        if (discountF % 10 == 0) {
            discountF /= 10;
        }
        discountTV.setText(String.format(Locale.getDefault(), Utils.getApp().getString(R.string.app_chat_gift_discount), discountF));
    }
}

/*
 * Keeps a normal and a selected colour and text size, and setSelectedState applies the pair for
 * the state. The normal setters apply their value at once, so a title looks unselected before any
 * selection.
 */
package com.evdarex.sliao.magicindicator.title;

import android.content.Context;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A tab title in one colour (and size, when set) when selected and another otherwise.
 */
public class SimplePagerTitleView extends AppCompatTextView {
    private int mNormalColor;
    private int mSelectedColor;
    private int mNormalSize;
    private int mSelectedSize;

    public SimplePagerTitleView(Context context) {
        super(context);
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setmNormalSize(int normalSize) {
        mNormalSize = normalSize;
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, normalSize);
    }

    public void setmSelectedSize(int selectedSize) {
        mSelectedSize = selectedSize;
    }

    public void setSelectedState(boolean selected) {
        setTextColor(selected ? mSelectedColor : mNormalColor);
        int size = selected ? mSelectedSize : mNormalSize;
        // A size of 0 means unset and leaves the text size as it is: with only mNormalSize 14 set,
        // selecting keeps 14 and deselecting sets 14 again.
        if (size > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }
}

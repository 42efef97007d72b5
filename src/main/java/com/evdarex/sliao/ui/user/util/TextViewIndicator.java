/*
 * A text view that serves as a banner page indicator, showing the current page as a one-based
 * "current/total" label. onPageChanged caches the total and decides visibility, and onPageSelected
 * reuses that cached total, so it must have been called first; the scroll callbacks do nothing.
 */
package com.evdarex.sliao.ui.user.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.Indicator;

import java.util.Locale;

public class TextViewIndicator extends AppCompatTextView implements Indicator {

    /**
     * Page total cached by onPageChanged for onPageSelected; it stays 0 until the first change.
     */
    private int count;

    public TextViewIndicator(Context context) {
        super(context);
    }

    public TextViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public IndicatorConfig getIndicatorConfig() {
        IndicatorConfig config = new IndicatorConfig();
        // The returned config has attach-to-banner turned off, and getIndicatorView hands back
        // this view itself.
        config.setAttachToBanner(false);
        return config;
    }

    @Override
    public void onPageChanged(int count, int position) {
        // Position is zero-based, so position 0 of 4 pages reads 1/4.
        setText(String.format(Locale.getDefault(), "%d/%d", position + 1, count));
        this.count = count;
        // A single page hides the label; it becomes visible again when a later change reports more
        // pages.
        setVisibility(count == 1 ? GONE : VISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Uses the cached count rather than a fresh one, so the total only updates through
        // onPageChanged.
        setText(String.format(Locale.getDefault(), "%d/%d", position + 1, count));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public View getIndicatorView() {
        return this;
    }
}

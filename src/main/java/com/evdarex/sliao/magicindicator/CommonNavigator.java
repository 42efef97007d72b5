/*
 * Builds a horizontally scrolling strip in which a frame holds an indicator layer behind a row of
 * title views, both filled from the adapter. setAdapter builds once and makes the adapter's
 * notifyDataSetChanged rebuild. onPageSelected marks the titles, then after layout moves the
 * indicator under the selected title and scrolls that title to the pivot. onPageScrolled only acts
 * once a scroll rests on a page that isn't already selected.
 */
package com.evdarex.sliao.magicindicator;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evdarex.sliao.magicindicator.title.SimplePagerTitleView;

/**
 * A row of titles from the adapter with a line under the selected one; the selected title is
 * scrolled to scrollPivotX of the width.
 */
public class CommonNavigator extends HorizontalScrollView {
    private final LinearLayout mTitles;
    private final FrameLayout mIndicatorBox;
    private CommonNavigatorAdapter mAdapter;
    private LinePagerIndicator mIndicator;
    private float mScrollPivotX = 0.5f;
    private int mSelected;

    public CommonNavigator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        // The indicator layer is added first so it is drawn behind the titles, and it matches the
        // box so its line can span the whole row.
        FrameLayout box = new FrameLayout(context);
        mIndicatorBox = new FrameLayout(context);
        mTitles = new LinearLayout(context);
        box.addView(mIndicatorBox, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        box.addView(mTitles, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollPivotX(float scrollPivotX) {
        mScrollPivotX = scrollPivotX;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        adapter.setObserver(this::build);
        build();
    }

    private void build() {
        mTitles.removeAllViews();
        mIndicatorBox.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            SimplePagerTitleView title = mAdapter.getTitleView(getContext(), i);
            title.setGravity(Gravity.CENTER);
            mTitles.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        mIndicator = mAdapter.getCount() > 0 ? mAdapter.getIndicator(getContext()) : null;
        if (mIndicator != null) {
            mIndicatorBox.addView(mIndicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // Keeps the old selection but clamps it to the new count: selection 5 with 3 titles gives
        // 2, and 0 titles give 0, where the posted step then finds no child and does nothing.
        onPageSelected(Math.min(mSelected, Math.max(0, mAdapter.getCount() - 1)));
    }

    public void onPageSelected(int position) {
        mSelected = position;
        for (int i = 0; i < mTitles.getChildCount(); i++) {
            ((SimplePagerTitleView) mTitles.getChildAt(i)).setSelectedState(i == position);
        }
        // Posted so positions are read after layout, since new or restyled titles have no final
        // left and right before it; mSelected is read when the task runs, so the latest selection
        // wins.
        post(() -> {
            View title = mTitles.getChildAt(mSelected);
            if (title == null) {
                return;
            }
            if (mIndicator != null) {
                mIndicator.setTarget(title.getLeft(), title.getRight());
            }
            // Centres the title on the pivot. A title spanning 300 to 400 in a 1000-wide strip
            // with pivot 0.5 scrolls to 350 − 500 = −150, which smoothScrollTo clamps to 0.
            smoothScrollTo((int) (title.getLeft() + title.getWidth() / 2f - getWidth() * mScrollPivotX), 0);
        });
    }

    public void onPageScrolled(int position, float positionOffset) {
        // An offset of 0 means the pager rests exactly on position; the check against mSelected
        // skips a page that is already selected.
        if (positionOffset == 0f && position != mSelected) {
            onPageSelected(position);
        }
    }
}

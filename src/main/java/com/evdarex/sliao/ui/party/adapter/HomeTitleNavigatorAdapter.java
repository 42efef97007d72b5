/*
 * Feeds a tab navigator from a list of items kept inside the adapter. Each getTitleView call
 * builds a fresh title view and hands it, with the item at that index, to the subclass to style.
 * It then wires the view's tap to the registered listener with that index. setListData replaces
 * the whole list and asks the navigator to rebuild, and getIndicator builds one line indicator for
 * the subclass to style.
 */
package com.evdarex.sliao.ui.party.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.sliao.magicindicator.CommonNavigatorAdapter;
import com.evdarex.sliao.magicindicator.LinePagerIndicator;
import com.evdarex.sliao.magicindicator.title.SimplePagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigator adapter over a list of items: the host styles each title and the line, and hears taps.
 */
public abstract class HomeTitleNavigatorAdapter<T> extends CommonNavigatorAdapter {
    /**
     * The adapter owns this list: setListData copies the caller's items in, so later changes to
     * the caller's list reach the navigator only through another setListData call.
     */
    private final List<T> mData = new ArrayList<>();
    private ItemOnClickListener mListener;

    public abstract void getTitleViewConvert(@NonNull SimplePagerTitleView titleView, @Nullable T item);

    public abstract void getIndicatorConvert(@NonNull LinePagerIndicator indicator);

    public HomeTitleNavigatorAdapter<T> addItemOnClickListener(ItemOnClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * The old items are dropped before the new ones are added, so passing an empty list leaves a
     * navigator with no titles; data must not be null, since addAll would throw.
     */
    public void setListData(List<T> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public SimplePagerTitleView getTitleView(Context context, int index) {
        SimplePagerTitleView titleView = new SimplePagerTitleView(context);
        getTitleViewConvert(titleView, mData.get(index));
        // The listener is read when the tap happens, so one registered after the titles were built
        // still hears taps; with none registered a tap does nothing.
        titleView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick(v, index);
            }
        });
        return titleView;
    }

    @Override
    public LinePagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        getIndicatorConvert(indicator);
        return indicator;
    }

    public interface ItemOnClickListener {
        void onClick(android.view.View view, int position);
    }
}

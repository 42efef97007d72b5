/*
 * Supplies the titles and indicator for CommonNavigator; notifyDataSetChanged runs the observer
 * set in setAdapter, which rebuilds the navigator, and does nothing before that.
 */
package com.evdarex.sliao.magicindicator;

import android.content.Context;

import com.evdarex.sliao.magicindicator.title.SimplePagerTitleView;

public abstract class CommonNavigatorAdapter {
    private Runnable mObserver;

    public abstract int getCount();

    public abstract SimplePagerTitleView getTitleView(Context context, int index);

    public abstract LinePagerIndicator getIndicator(Context context);

    void setObserver(Runnable observer) {
        mObserver = observer;
    }

    public void notifyDataSetChanged() {
        if (mObserver != null) {
            mObserver.run();
        }
    }
}

// Stand-in for material's AppBarLayout, only so that SmartRefreshLayout 2.x's DesignUtil (jetified from android.support.design) links.
package com.google.android.material.appbar;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * material's resources don't link with Debian's aapt, so the real class can't be had. The app has
 * no AppBarLayout, so none is ever created; DesignUtil only checks for one.
 */
public class AppBarLayout extends LinearLayout {
    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public AppBarLayout(Context context) {
        super(context);
    }

    public int getTotalScrollRange() {
        return 0;
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
    }
}

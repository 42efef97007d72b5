// Stand-in for SmartRefreshLayout 1.x's SmartRefreshLayout (1.x is not served): the real 2.x layout with the 1.x listener setters.
package com.scwang.smartrefresh.layout;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Everything but the two 1.x listener setters is inherited from the 2.x layout. The setters wrap a
 * 1.x listener in a 2.x one that hands this layout (a 1.x RefreshLayout) to it.
 */
public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements RefreshLayout {
    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener == null ? null : layout -> listener.onRefresh(this));
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        super.setOnLoadMoreListener(listener == null ? null : layout -> listener.onLoadMore(this));
        return this;
    }
}

// Stand-in for SmartRefreshLayout 1.x's OnLoadMoreListener (1.x is not served), called by the 1.x layout over the real 2.x one.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}

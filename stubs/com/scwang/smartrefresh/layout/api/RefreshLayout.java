// Stand-in for SmartRefreshLayout 1.x's RefreshLayout (1.x is not served): the 1.x name for the real 2.x interface.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}

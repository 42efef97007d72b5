/*
 * Wraps a RecyclerView with an empty-state label and, once setPullRefresh is called, a
 * SmartRefreshLayout that drives paging. A caller first runs setupRecyclerView to build the
 * adapter over the shared dataList, then setPullRefresh, which swaps this view for a refresh
 * layout in its parent. Pull and load-more gestures move pageIndex and ask RefreshCallback for a
 * page. The caller answers with setPageData, or with resetPage on failure. Both end in
 * updateFooter, which clears isLoading, closes the header or footer, picks the end-of-list footer
 * and toggles the empty label.
 */
package com.vd.baselibrary.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vd.baselibrary.R;

import java.util.ArrayList;
import java.util.List;

import util.ToastUtils;

import adapter.AdapterExtras;

public class RecyclerViews<T> extends FrameLayout {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private SmartRefreshLayout refreshLayout;

    /**
     * pageIndex is the page last requested; lastIndex keeps the page before the latest request so
     * resetPage can roll back. Both start at startPage because static fields are set before
     * instance fields.
     */
    private int pageIndex = startPage, lastIndex = startPage;
    private int pageSize = 10;

    /**
     * Set when a page is requested and cleared only in updateFooter, so overlapping refresh and
     * load-more gestures are ignored.
     */
    private boolean isLoading = false;
    private List<T> dataList = new ArrayList<>();

    private AdapterExtras<T> adapter;
    private RecyclerViews.RefreshCallback refreshListener;
    private RecyclerViews.ItemClickCallback<T> itemClickListener;
    private RecyclerView.LayoutManager layoutManager;
    private boolean loadMoreEnabled = true;
    private String bottomText = "你已触及我的底线！";

    private String emptyText = "下拉刷新↓";

    private String footText = "上拉加载更多↑";

    private int noDataTextColor = R.color.gray_c0_base;
    private int noDataIcon = R.mipmap.icon_no_data;
    private String noDataText = "暂无内容";

    private static int startPage = 1;

    public RecyclerViews(@NonNull Context context) {
        super(context);
        initViews();
    }

    public RecyclerViews(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RecyclerViews(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initViews() {
        // Inside a constructor the view has usually not been attached, so this is normally null
        // and the list falls back to MATCH_PARENT in both directions.
        ViewGroup.LayoutParams wrapParams = getLayoutParams();
        if (wrapParams == null)
            wrapParams = new ViewGroup.LayoutParams(-1, -1);

        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(wrapParams);
        addView(recyclerView);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        emptyView = new TextView(getContext());
        LayoutParams params = new LayoutParams(-1, -2);
        params.topMargin = 20;
        params.gravity = Gravity.CENTER;
        emptyView.setLayoutParams(params);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(GONE);
        // Runs after emptyView is assigned, since setNoData returns early while it is null.
        setNoData(noDataIcon, noDataText);
        addView(emptyView);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SmartRefreshLayout getSmartRefreshLayout() {
        return refreshLayout;
    }

    /**
     * Does the same as a pull gesture, but skips the isLoading and callback checks and does not
     * show the refresh header.
     */
    public void refresh2() {
        isLoading = true;
        lastIndex = pageIndex;
        pageIndex = startPage;
        if (refreshListener != null) {
            refreshListener.refresh(pageIndex);
        }
    }

    public void notifyDataChanged() {
        if (adapter == null) return;
        adapter.notifyDataSetChanged();
    }

    public void notifyItemChanged(int index) {
        if (adapter == null) return;
        adapter.notifyItemChanged(index);
    }

    public int setPageSize(int pageSize) {
        // Returns the value just assigned.
        return this.pageSize = pageSize;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    /**
     * 改变上拉加载
     */
    public void disableLoadMore() {
        loadMoreEnabled = false;
    }


    /**
     * 追加
     */
    synchronized public void appendData(int pageIndex, List<T> dataList) {
        // Here pageIndex is used as a list position. The batch goes at the end when the position
        // equals the size and is dropped when the position is past the end; otherwise it is
        // inserted there. For example, with 5 items, position 3 and 2 new items, the items land at
        // 3 and 4, and rows 3 to 6 are notified.
        if (dataList == null || dataList.isEmpty()) return;
        int listSize = this.dataList.size();
        if (listSize == pageIndex) {
            this.dataList.addAll(dataList);
        } else if (listSize < pageIndex) {
            return;
        } else {
            this.dataList.addAll(pageIndex, dataList);
        }
        updateFooter();
        for (int i = pageIndex; i < this.dataList.size(); i++) {
            notifyItemChanged(i);
        }
    }

    public void autoRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    synchronized public void setPageData(int pageIndex, List<T> data) {
        // Page startPage replaces the list, so originListSize is taken after the clear.
        if (pageIndex == startPage) dataList.clear();
        int originListSize = dataList.size();
        if (data != null && !data.isEmpty()) {

            if (data.size() == pageSize) {
                // A full page goes at offset (pageIndex - 1) * pageSize when the list is at least
                // that long. With pageSize 10 and page 3, the offset is 20; if the list holds 25,
                // the page goes in at 20 and the later 5 items move after it. Short pages and the
                // other cases are appended.
                if (dataList.size() >= (pageIndex - 1) * pageSize && loadMoreEnabled) {//有默认分页逻辑
                    dataList.addAll((pageIndex - 1) * pageSize, data);
                } else {
                    dataList.addAll(data);
                }
            } else {
                dataList.addAll(data);
            }
        }
        updateFooter();
        //普通刷新
        if (pageIndex == startPage) {
            // After a reload, every row is refreshed; after a later page, only rows from the old
            // size onward are refreshed.
            notifyDataChanged();
        } else
            //上拉加载
            for (int i = originListSize; i < dataList.size(); i++) {
                notifyItemChanged(i);
            }
    }

    public void resetPage() {
        // Used when a request fails, so the next load-more asks again for the same page.
        pageIndex = lastIndex;
        updateFooter();
    }

    /**
     * The check below uses the pageIndex field, not the page passed to setPageData.
     */
    private void updateFooter() {
        isLoading = false;
        // Footer handling only runs after setPullRefresh, and it calls the adapter, so
        // setupRecyclerView must have run first.
        if (refreshLayout != null) {
            refreshLayout.closeHeaderOrFooter();
            if (loadMoreEnabled) {
                // Integer division guesses the last page. With pageSize 10, 25 items on page 3
                // gives 8, which is less than 10, so the bottom footer shows. 30 items gives 10,
                // so the footer is finished instead.
                if (!dataList.isEmpty() && dataList.size() / pageIndex < pageSize) {//最后一页
                    adapter.addFootView(R.layout.layout_foot_bottom_view, new AdapterExtras.FootCallback() {
                        @Override
                        public void onBind(View footView, int position) {
                            ((TextView) footView.findViewById(R.id.tvBottom)).setText(bottomText);
                        }
                    });
                } else if (dataList.isEmpty()) {//没有数据
                    adapter.addFootView(R.layout.layout_foot_bottom_view, new AdapterExtras.FootCallback() {
                        @Override
                        public void onBind(View footView, int position) {
                            ((TextView) footView.findViewById(R.id.tvBottom)).setText(emptyText);
                        }
                    });
                } else {
                    adapter.finishFootView();
                }
            }
        }

        emptyView.setVisibility(dataList.isEmpty() ? VISIBLE : GONE);
    }

    synchronized public void removeItem(int position) {
        // Positions past the end are ignored; any removal redraws the whole list.
        if (position >= dataList.size()) return;
        dataList.remove(position);
        notifyDataChanged();
    }

    public void setupRecyclerView(int layoutId, RecyclerView.LayoutManager layoutManager, ItemClickCallback<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
        this.layoutManager = layoutManager;
        (adapter = new AdapterExtras<T>(getContext(), layoutId, dataList) {
            @Override
            public void onItemClick(View itemView, T itemData, int position) {
                if (RecyclerViews.this.itemClickListener != null)
                    RecyclerViews.this.itemClickListener.onItemClick(itemView, itemData, position);
            }
        }).init();
        adapter.setViewCallback(new AdapterExtras.HolderCallback() {
            @Override
            public void onBind(RecyclerView.ViewHolder holder) {
                // Runs ToastUtils.initItem on the root view of every bound holder.
                ToastUtils.initItem(holder.itemView);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void setNoData(int drawableId, String info) {
        if (emptyView == null) return;
        this.noDataIcon = drawableId;
        this.noDataText = info;
        // A nonzero drawable id is drawn above the text at its intrinsic size; 0 removes the icon.
        if (noDataIcon != 0) {
            Drawable drawable = getResources().getDrawable(noDataIcon);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            emptyView.setCompoundDrawables(null, drawable, null, null);
            emptyView.setCompoundDrawablePadding(10);
        } else {
            emptyView.setCompoundDrawables(null, null, null, null);
        }

        emptyView.setTextSize(14);
        // Colour changes from setNoDataTextColor only show up the next time this method runs.
        emptyView.setTextColor(getResources().getColor(noDataTextColor));
        emptyView.setText(noDataText);
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    public void setFootText(String footText) {
        this.footText = footText;
    }

    public void setNoDataTextColor(int noDataTextColor) {
        this.noDataTextColor = noDataTextColor;
    }

    public void setNoDataView(String noData) {
        // Keeps the current icon and only replaces the text.
        setNoData(noDataIcon, noData);
    }

    public void setPullRefresh(RecyclerViews.RefreshCallback refreshListener) {
        this.refreshListener = refreshListener;
        // The view must already have a ViewGroup parent. Reinserting at the same index keeps its
        // place among its siblings, and the refresh layout takes over this view's layout params.
        ViewGroup parent = (ViewGroup) getParent();
        int index = parent.indexOfChild(RecyclerViews.this);
        parent.removeView(RecyclerViews.this);

        refreshLayout = new SmartRefreshLayout(getContext());
        refreshLayout.setLayoutParams(this.getLayoutParams());
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.addView(RecyclerViews.this);

        parent.addView(refreshLayout, index);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // While a load is running, or with no callback, the gesture is ended at once so
                // the header stops spinning.
                if (RecyclerViews.this.refreshListener == null || isLoading) {
                    RecyclerViews.this.refreshLayout.closeHeaderOrFooter();
                    return;
                }
                isLoading = true;
                lastIndex = pageIndex;
                pageIndex = startPage;
                RecyclerViews.this.refreshListener.refresh(pageIndex);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The last-page test is the same as in updateFooter, and it only applies while
                // load-more is enabled. With page 2 and 20 items, 20 / 2 = 10, so page 3 is
                // requested, with lastIndex set to 2 beforehand.
                if (dataList.size() / pageIndex < pageSize && loadMoreEnabled) {
                    RecyclerViews.this.refreshLayout.closeHeaderOrFooter();
                    return;
                }
                if (RecyclerViews.this.refreshListener != null && !isLoading) {
                    isLoading = true;
                    lastIndex = pageIndex;
                    RecyclerViews.this.refreshListener.refresh(++pageIndex);
                }
            }
        });
    }

    public static abstract class ItemClickCallback<T> {
        public abstract void onItemClick(View itemView, T itemData, int position);
    }

    public static interface RefreshCallback {
        /**
         * Gets the page number to load, starting at startPage.
         */
        void refresh(int nextPage);
    }

    public AdapterExtras<T> getAdapterz() {
        // Returns null until setupRecyclerView has run.
        return adapter;
    }

    public List<T> getDataList() {
        // Returns the list that backs the adapter, not a copy.
        return dataList;
    }
}

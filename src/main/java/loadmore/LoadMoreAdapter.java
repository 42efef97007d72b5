package loadmore;

import android.app.Activity;
import android.view.View;

import com.vd.baselibrary.base.RecyclerViews;

/**
 * Binds a list's rows for RecyclerViews and asks for more when the load-more row (a null entry)
 * is shown.
 */
public class LoadMoreAdapter<T> extends RecyclerViews.ItemClickCallback<T> {
    private final Activity activity;
    private final int pageSize;
    private final OnLoadMoreListener listener;

    public LoadMoreAdapter(Activity activity, int pageSize, OnLoadMoreListener listener) {
        this.activity = activity;
        this.pageSize = pageSize;
        this.listener = listener;
    }

    @Override
    public void onItemClick(View itemView, T itemData, int position) {
        if (itemData == null && !activity.isFinishing()) {
            listener.onLoadMore(position);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int position);
    }
}

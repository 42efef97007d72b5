/*
 * Lays out adapter positions as an optional header, then the list items, then the screen's own
 * footer, then the paging footer, each present only while its layout id is non-zero. getItemCount
 * and getItemViewType derive that layout from the same fields, and onCreateViewHolder picks the
 * layout for a type. onBindViewHolder routes each row to its callback or, for an item, to convert
 * and then onItemClick with the index into the list. Every setter calls notifyDataSetChanged, so
 * rows appear or vanish at once.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One-layout RecyclerView adapter over a list, with an optional header row, the screen's own footer
 * row (setFootView) and the list's bottom row (addFootView, replaced or removed as the list pages).
 * Each item row is bound through convert(view, item) and onItemClick(view, item, position), which
 * subclasses override; the header and footer rows through their callbacks.
 */
public class AdapterExtras<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes; TYPE_ITEM rows use the layout given to the constructor.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEAD = 1;
    private static final int TYPE_FOOT = 2;
    private static final int TYPE_OWN_FOOT = 3;

    protected Context context;
    private final int layoutId;
    /**
     * Held by reference: a caller that changes this list must call init or another notifying
     * setter for the rows to refresh.
     */
    private final List<T> dataList;
    private HolderCallback viewCallback;
    /**
     * Zero means no header; the same zero test decides whether footLayout and ownFootLayout give a
     * row.
     */
    private int headLayout;
    private HeadCallback headCallback;
    private int footLayout;
    private FootCallback footCallback;
    private int ownFootLayout;
    private FootCallback ownFootCallback;

    public AdapterExtras(Context context, int layoutId, List<T> dataList) {
        this.context = context;
        this.layoutId = layoutId;
        this.dataList = dataList;
    }

    public void init() {
        notifyDataSetChanged();
    }

    public void convert(View itemView, T item) {
    }

    public void onItemClick(View itemView, T item, int position) {
    }

    public void setViewCallback(HolderCallback callback) {
        this.viewCallback = callback;
    }

    public void setHeadView(int layoutId, HeadCallback callback) {
        this.headLayout = layoutId;
        this.headCallback = callback;
        notifyDataSetChanged();
    }

    public void addFootView(int layoutId, FootCallback callback) {
        this.footLayout = layoutId;
        this.footCallback = callback;
        notifyDataSetChanged();
    }

    public void setFootView(int layoutId, FootCallback callback) {
        this.ownFootLayout = layoutId;
        this.ownFootCallback = callback;
        notifyDataSetChanged();
    }

    public void finishFootView() {
        // With no paging footer there is nothing to remove, so the refresh is skipped.
        if (footLayout == 0) return;
        footLayout = 0;
        footCallback = null;
        notifyDataSetChanged();
    }

    private int headCount() {
        return headLayout != 0 ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headCount()) return TYPE_HEAD;
        // The own footer takes the first position after the items, so with both footers set the
        // paging footer comes last; e.g. a header, 3 items and both footers give 6 rows, position
        // 4 the own footer and 5 the paging footer.
        if (position == headCount() + dataList.size() && ownFootLayout != 0) return TYPE_OWN_FOOT;
        // Reached only when a position past the items is not the own footer, which leaves the
        // paging footer.
        if (position >= headCount() + dataList.size()) return TYPE_FOOT;
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return headCount() + dataList.size() + (ownFootLayout != 0 ? 1 : 0) + (footLayout != 0 ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Item rows fall through to layoutId, the constructor's layout.
        int layout = viewType == TYPE_HEAD ? headLayout : viewType == TYPE_FOOT ? footLayout
                : viewType == TYPE_OWN_FOOT ? ownFootLayout : layoutId;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // An empty anonymous holder: rows are bound through holder.itemView, so the holder keeps
        // no view fields.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEAD) {
            if (headCallback != null) headCallback.bindView(holder.itemView, position);
        } else if (type == TYPE_FOOT) {
            if (footCallback != null) footCallback.onBind(holder.itemView, position);
        } else if (type == TYPE_OWN_FOOT) {
            if (ownFootCallback != null) ownFootCallback.onBind(holder.itemView, position);
        } else {
            // The holder callback runs first, before the item's data is bound.
            if (viewCallback != null) viewCallback.onBind(holder);
            // Subtracting the header gives the index into dataList; e.g. with a header, position 1
            // is item 0.
            int index = position - headCount();
            T item = dataList.get(index);
            convert(holder.itemView, item);
            // Receives the list index, not the adapter position.
            onItemClick(holder.itemView, item, index);
        }
    }

    public interface HolderCallback {
        void onBind(RecyclerView.ViewHolder holder);
    }

    public interface HeadCallback {
        void bindView(View view, int position);
    }

    public interface FootCallback {
        void onBind(View view, int position);
    }
}

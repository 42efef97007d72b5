/*
 * One page of a gift grid, built entirely in the constructor: gifts are laid out four per row
 * through PresentAdapter. Item clicks are forwarded with the position turned into an index across
 * all pages.
 */
package cn.telrirex.moliaoplus.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.GiveGetEntity;

import java.util.List;

import adapter.PresentAdapter;

import recycler.RecyclerItemEvents;

public class Mb_GivePresentRecyclerView extends RecyclerView {
    private PresentAdapter adapter;
    /**
     * Offsets click positions, counting eight gifts per page.
     */
    private int pageIndex;
    private Context context;
    private List<GiveGetEntity.DataBean.GiftsDTO> gifts;
    private RecyclerItemEvents.OnItemClickListener clickListener;

    public Mb_GivePresentRecyclerView(@NonNull Context context, int pageIndex, List<GiveGetEntity.DataBean.GiftsDTO> gifts, RecyclerItemEvents.OnItemClickListener clickListener) {
        super(context);
        this.context = context;
        this.pageIndex = pageIndex;
        this.gifts = gifts;
        this.clickListener = clickListener;
        setup();
    }


    private void setup() {
        // With no gifts, neither a layout manager nor an adapter is set, so notifyDataChanged does
        // nothing.
        if (gifts == null) return;
        // Any existing params are reused but forced to full width and wrapped height.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        setLayoutParams(layoutParams);
        setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new PresentAdapter(
                context,
                R.layout.mb_item_present_list,
                gifts);
        adapter.setOnItemClickListener(new RecyclerItemEvents.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Example: page 2, position 3 reports 2*8+3 = 19. With no listener the click is
                // ignored.
                if (clickListener != null) clickListener.onItemClick(view, pageIndex * 8 + position);
            }
        });
        setAdapter(adapter);

    }

    /**
     * Asks the adapter to rebind every item after the caller changes the gift data; does nothing
     * before an adapter exists.
     */
    public void notifyDataChanged() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }
}

/*
 * Fills every gift row and wires its tap in the onItemClick hook, which AdapterExtras calls for
 * each item row right after convert. A listener set after rows are bound still reaches them,
 * because the click handler reads the field when tapped.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.GiveGetEntity;
import recycler.RecyclerItemEvents;
import util.ToastUtils;

/**
 * One page of gifts to give: each gift's picture, name and price; a tap reports its position.
 */
public class PresentAdapter extends AdapterExtras<GiveGetEntity.DataBean.GiftsDTO> {
    /**
     * Read at tap time, so it may be set or replaced after rows are bound; while null, taps do
     * nothing.
     */
    private RecyclerItemEvents.OnItemClickListener listener;

    public PresentAdapter(Context context, int layoutId, List<GiveGetEntity.DataBean.GiftsDTO> list) {
        super(context, layoutId, list);
    }

    public void setOnItemClickListener(RecyclerItemEvents.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(View view, GiveGetEntity.DataBean.GiftsDTO item, int position) {
        ToastUtils.loadImage(context, (ImageView) view.findViewById(R.id.imgGift), item.getImage());
        ((TextView) view.findViewById(R.id.tvGiftName)).setText(item.getName());
        ((TextView) view.findViewById(R.id.tvPrice)).setText(item.getPrice() + "钻石");
        view.setOnClickListener(v -> {
            // The position is the list index from AdapterExtras, so a header row does not shift
            // it.
            if (listener != null) listener.onItemClick(v, position);
        });
    }
}

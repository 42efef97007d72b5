/*
 * Binds each picked picture path to a grid cell. The image is loaded from the path, the delete
 * icon removes that path from the report screen's list, and tapping the image opens a full-screen
 * preview. The adapter keeps a reference to the report activity so the listeners can reach its
 * list, its adapter and its host activity.
 */
package cn.telrirex.moliaoplus.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.telrirex.moliaoplus.R;

import java.util.List;

import adapter.AdapterExtras;

import util.ToastUtils;

public class PictureAdapter extends AdapterExtras<String> {
    public final Mb_ReportActivity activity;

    public PictureAdapter(Mb_ReportActivity activity, Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);
        this.activity = activity;
    }

    Context getAdapterContext() {
        return context;
    }

    @Override
    public void convert(View holder, String tag) {
        ImageView imgPortrait = holder.findViewById(R.id.imgPortrait);
        // Loads the image through the report screen's host activity.
        ToastUtils.loadImage(activity.getHostActivity(), imgPortrait, tag);

        ImageView imgDelete = holder.findViewById(R.id.imgDelete);
        imgDelete.setVisibility(View.VISIBLE);
        // New listeners are created on every bind, so each one holds the path currently shown in
        // its cell.
        imgDelete.setOnClickListener(new RemovePictureListener(this, tag));

        imgPortrait.setOnClickListener(new PreviewClickListener(this, imgPortrait, tag));
    }
}

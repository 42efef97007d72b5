/*
 * Opens a full-screen preview of one picked picture, with a shared-element transition that starts
 * from its thumbnail.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import com.vd.mediaz.activity.PublicPageImageActivity;

import util.ClickUtil;

public class PreviewClickListener implements View.OnClickListener {
    public final ImageView imgPortrait;
    public final String tag;
    public final PictureAdapter adapter;

    public PreviewClickListener(PictureAdapter adapter, ImageView imgPortrait, String tag) {
        this.adapter = adapter;
        this.imgPortrait = imgPortrait;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that come too quickly after the last one.
        if (ClickUtil.isFastClick()) return;
        Bundle options = null;
        // Links the thumbnail to the transition name "imgPortrait0", which lets the scene
        // transition animate from it into the preview.
        Pair pair0 = Pair.create(imgPortrait, "imgPortrait0");

        // The cast holds because the report screen builds the adapter with getActivity() as its
        // context.
        ActivityOptionsCompat trans_1 = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) adapter.getAdapterContext(), pair0);
        options = trans_1.toBundle();
        PublicPageImageActivity.start(adapter.activity.getHostActivity(), tag, options);
    }
}

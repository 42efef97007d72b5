/*
 * newInstance puts the image URL into the fragment arguments. onViewCreated adds a centre-cropped
 * ImageView, 480 dp high, to the base dialog's root view and loads the URL into it.
 */
package com.evdarex.sliao.ui.room.widget;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

/**
 * Preview of one room background image.
 */
public class RoomBackgroundPreviewDialog extends RoomSimpleDialog {
    /**
     * The URL lives in the arguments rather than in a field, so it survives when the framework
     * recreates the fragment.
     */
    private static final String ARG_URL = "url";

    public static RoomBackgroundPreviewDialog newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        RoomBackgroundPreviewDialog dialog = new RoomBackgroundPreviewDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView bgIV = new ImageView(requireContext());
        bgIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ((ViewGroup) view).addView(bgIV, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(480F)));
        // Reads the URL back from the arguments; requireArguments throws if the dialog was built
        // without newInstance.
        ImageUtil.getInstance().loadImage(requireContext(), requireArguments().getString(ARG_URL), bgIV, 0, null);
    }
}

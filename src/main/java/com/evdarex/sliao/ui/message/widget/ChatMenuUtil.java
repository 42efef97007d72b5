/*
 * Builds a 48dp square ImageView with the given icon and click listener, used as an entry in the
 * chat input's more menu.
 */
package com.evdarex.sliao.ui.message.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.evdarex.uikit.util.SizeUtils;

/**
 * Builds the entries of the chat input's more menu.
 */
public class ChatMenuUtil {

    public static View createImageMenu(Context context, @DrawableRes int icon, View.OnClickListener listener) {
        ImageView imageView = new ImageView(context);
        // Converts 48dp to pixels so the entry has the same physical size on every screen density.
        int size = SizeUtils.dp2px(context, 48);
        imageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(size, size));
        imageView.setImageResource(icon);
        imageView.setOnClickListener(listener);
        return imageView;
    }
}

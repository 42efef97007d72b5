package com.evdarex.sliao.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {
    /** Sizes a frame view to the avatar's size times scale, once the avatar is measured. */
    public static void setFrameParam(View avatar, View frame, float scale) {
        avatar.post(() -> {
            ViewGroup.LayoutParams params = frame.getLayoutParams();
            params.width = (int) (avatar.getWidth() * scale);
            params.height = (int) (avatar.getHeight() * scale);
            frame.setLayoutParams(params);
        });
    }
}

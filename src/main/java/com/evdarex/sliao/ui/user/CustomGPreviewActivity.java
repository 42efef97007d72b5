package com.evdarex.sliao.ui.user;

import android.os.Bundle;

import com.previewlibrary.GPreviewActivity;

/**
 * Preview of a user's pictures; the bundle names whose they are and whether heartbeat and like
 * are offered (off for the feedback pictures, its only caller).
 */
public class CustomGPreviewActivity extends GPreviewActivity {
    private static final String KEY_USER_ID = CustomGPreviewActivity.class.getName() + ".userId";
    private static final String KEY_HEARTBEAT = CustomGPreviewActivity.class.getName() + ".heartbeat";
    private static final String KEY_LIKE = CustomGPreviewActivity.class.getName() + ".like";

    public static Bundle createBundle(long userId, boolean isShowHeartbeat, boolean isShowLike) {
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_USER_ID, userId);
        bundle.putBoolean(KEY_HEARTBEAT, isShowHeartbeat);
        bundle.putBoolean(KEY_LIKE, isShowLike);
        return bundle;
    }
}

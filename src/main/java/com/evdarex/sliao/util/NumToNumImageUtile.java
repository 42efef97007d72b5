package com.evdarex.sliao.util;

import androidx.annotation.DrawableRes;

import com.evdarex.sliao.R;

/**
 * Maps a number (level) to the drawable that shows it.
 */
public class NumToNumImageUtile {
    private static NumToNumImageUtile sInstance;

    private NumToNumImageUtile() {
    }

    public static NumToNumImageUtile getInstance() {
        if (sInstance == null) {
            sInstance = new NumToNumImageUtile();
        }
        return sInstance;
    }

    @DrawableRes
    public int getWealthLevelIcon(int level) {
        return R.drawable.app_ic_level_wealth;
    }

    @DrawableRes
    public int getCharmLevelIcon(int level) {
        return R.drawable.app_ic_level_charm;
    }

    @DrawableRes
    public int getFamilyNumIcon(int level) {
        return R.drawable.app_ic_level_family;
    }
}

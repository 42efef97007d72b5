package com.evdarex.sliao.util;

import androidx.annotation.DrawableRes;

import com.evdarex.sliao.R;

/**
 * Maps a number (level) to the drawable that shows it.
 */
public class NumToNumImageUtile {
    private static NumToNumImageUtile sInstance;

    private static final int[] PK_NUM_ICONS = {
            R.drawable.app_room_pk_num_0, R.drawable.app_room_pk_num_1, R.drawable.app_room_pk_num_2,
            R.drawable.app_room_pk_num_3, R.drawable.app_room_pk_num_4, R.drawable.app_room_pk_num_5,
            R.drawable.app_room_pk_num_6, R.drawable.app_room_pk_num_7, R.drawable.app_room_pk_num_8,
            R.drawable.app_room_pk_num_9};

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

    /**
     * The digit image of the sing game's countdowns (start, grab), the PK digits.
     */
    @DrawableRes
    public int getSingGameNumIcon(int num) {
        return PK_NUM_ICONS[num];
    }

    /**
     * The digit image of the PK countdown.
     */
    @DrawableRes
    public int getPKNumIcon(int num) {
        return PK_NUM_ICONS[num];
    }

    /**
     * The digit image of the guess game's start countdown (the PK digits).
     */
    @DrawableRes
    public int getGuessGameNumIcon(int num) {
        return PK_NUM_ICONS[num];
    }
}

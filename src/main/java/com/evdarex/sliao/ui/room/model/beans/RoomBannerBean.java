/*
 * Wraps a drawable resource id for a room game banner; getBannerData builds the fixed two-item
 * list in the documented order.
 */
package com.evdarex.sliao.ui.room.model.beans;

import androidx.annotation.DrawableRes;

import com.evdarex.sliao.R;

import java.util.Arrays;
import java.util.List;

/**
 * A room game banner; the order is golden egg, box.
 */
public class RoomBannerBean {
    @DrawableRes
    private final int imageRes;

    /**
     * The constructor is private, so banners come only from getBannerData.
     */
    private RoomBannerBean(@DrawableRes int imageRes) {
        this.imageRes = imageRes;
    }

    /**
     * Arrays.asList returns a fixed-size list, so adding to it or removing from it throws
     * UnsupportedOperationException.
     */
    public static List<RoomBannerBean> getBannerData() {
        return Arrays.asList(new RoomBannerBean(R.mipmap.app_room_banner_egg), new RoomBannerBean(R.mipmap.app_room_banner_box));
    }

    @DrawableRes
    public int getImageRes() {
        return imageRes;
    }
}

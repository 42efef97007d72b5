/*
 * Displays each gift that a RoomGiftModel publishes, using a single icon view. setGiftModel
 * observes the model's showing value and loads the gift icon from the locally cached config. It
 * moves the icon onto the receiver's seat position given by the provider, then calls the model's
 * onGiftShown after SHOW_MS.
 */
package com.evdarex.sliao.ui.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.ui.room.helper.RoomGiftEffectHelper;
import com.evdarex.sliao.ui.room.model.RoomGiftModel;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

/**
 * Shows the gifts of a room one at a time: the gift's icon over the receiver's seat for two
 * seconds, then the next one from the gift model.
 */
public class RoomGiftShow extends FrameLayout {
    private static final long SHOW_MS = 2000;
    private final ImageView giftIV;

    public RoomGiftShow(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        giftIV = new ImageView(context);
        giftIV.setVisibility(View.GONE);
        // The icon is 60dp square and centered by gravity, so its translation is measured from
        // this view's center.
        addView(giftIV, new LayoutParams(SizeUtils.dp2px(60F), SizeUtils.dp2px(60F), Gravity.CENTER));
    }

    public void setGiftModel(LifecycleOwner owner, RoomGiftEffectHelper.SeatPositionProvider provider, RoomGiftModel model) {
        model.getShowing().observe(owner, data -> {
            // A null value only hides the icon and posts no delayed callback.
            if (data == null) {
                giftIV.setVisibility(View.GONE);
                return;
            }
            final ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
            // No icon is loaded when the local config is missing, the data has no gift, or the
            // gift id is not in the config.
            final ConfigBean.GiftBean gift = config == null || data.getGift() == null ? null : config.getGiftById(data.getGift().getId());
            if (gift != null) {
                ImageUtil.getInstance().loadImage(getContext(), gift.getIcon(), giftIV, 0, null);
            }
            final int[] seat = data.getReceiver() == null ? null : provider.getSeatPosition(data.getReceiver().getUserId());
            // The translation moves the icon's center onto the seat point: in a 1080 px wide view
            // with a seat at x 270, translationX is 270 - 540 = -270; with no receiver or no seat
            // position the icon stays centered.
            giftIV.setTranslationX(seat == null ? 0 : seat[0] - getWidth() / 2F);
            giftIV.setTranslationY(seat == null ? 0 : seat[1] - getHeight() / 2F);
            giftIV.setVisibility(View.VISIBLE);
            // onGiftShown runs on this view's handler 2000 ms after each non-null value.
            postDelayed(model::onGiftShown, SHOW_MS);
        });
    }
}

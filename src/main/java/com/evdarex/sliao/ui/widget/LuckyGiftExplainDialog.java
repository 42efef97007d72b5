/*
 * Fills the simple room dialog's title and content with fixed lucky-gift explanation strings;
 * newInstance takes no arguments, so recreation shows the same text.
 */
package com.evdarex.sliao.ui.widget;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.widget.RoomSimpleDialog;

/**
 * What a lucky gift is.
 */
public class LuckyGiftExplainDialog extends RoomSimpleDialog {

    public static LuckyGiftExplainDialog newInstance() {
        return new LuckyGiftExplainDialog();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The base setup runs first, because the titleTV and contentTV used below belong to
        // RoomSimpleDialog.
        super.onViewCreated(view, savedInstanceState);
        titleTV.setText(R.string.app_lucky_gift_explain_title);
        contentTV.setText(R.string.app_lucky_gift_explain);
    }
}

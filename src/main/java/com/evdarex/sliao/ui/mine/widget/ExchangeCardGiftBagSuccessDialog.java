/*
 * Builds a one-button dialog from a title and a text given at construction. The texts go into the
 * views when the view is created, and the throttled confirm button dismisses it.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

/**
 * Shows a received reward: a title, a text and one button that closes it.
 */
public class ExchangeCardGiftBagSuccessDialog extends BaseDialog {
    /**
     * Kept from the constructor because the views exist only once onViewCreated runs.
     */
    private final String mTitle;
    private final String mContent;

    public ExchangeCardGiftBagSuccessDialog(Activity activity, String title, String content) {
        super(activity);
        mTitle = title;
        mContent = content;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_exchange_card_gift_bag_success;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText(mTitle);
        ((TextView) findViewById(R.id.tv_content)).setText(mContent);
        findViewById(R.id.btn_confirm).setOnClickListener((ThrottleClickListener) v -> dismiss());
    }
}

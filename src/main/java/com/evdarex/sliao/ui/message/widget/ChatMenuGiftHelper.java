package com.evdarex.sliao.ui.message.widget;

import android.content.Context;
import android.view.View;

import com.evdarex.sliao.R;

/**
 * The gift entry of the chat input's more menu.
 */
public class ChatMenuGiftHelper {
    private final View mView;

    public ChatMenuGiftHelper(Context context, View.OnClickListener listener) {
        mView = ChatMenuUtil.createImageMenu(context, R.mipmap.app_chat_input_gift, listener);
    }

    public View getView() {
        return mView;
    }
}

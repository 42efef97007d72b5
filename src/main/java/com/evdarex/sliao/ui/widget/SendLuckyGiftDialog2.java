package com.evdarex.sliao.ui.widget;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evdarex.sliao.ui.widget.bean.SendGiftSeatBean;

import java.util.ArrayList;

/**
 * The gift dialog of broadcaster rooms: sends one gift to the seated users given, as
 * SendGiftDialog2 type 2 does; a user id alone sends to that user (type 3).
 */
public class SendLuckyGiftDialog2 extends SendGiftDialog2 {

    public static SendLuckyGiftDialog2 newInstance(boolean isRoomMessageCard, @Nullable ArrayList<SendGiftSeatBean> seats,
                                                   @Nullable Long userId, int type, boolean isSingle) {
        SendLuckyGiftDialog2 dialog = new SendLuckyGiftDialog2();
        Bundle args = SendGiftDialog2.newInstance(userId == null ? 2 : 3, seats, userId).requireArguments();
        dialog.setArguments(args);
        return dialog;
    }

    public interface RoomLuckyGiftDialogListener {
        void giftLuckyDialogNotEnoughMoney();

        void giftLuckyDialogExplain();
    }
}

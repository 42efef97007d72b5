/*
 * Lists recent gifts in a RoomSimpleDialog: onViewCreated sets the title, requests the logs from
 * VoiceRoomRepository, and adds one text row per log when they arrive.
 */
package com.evdarex.sliao.ui.room.widget;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.sliao.R;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomGiftLogsBean;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The room's latest gift records: who sent which gift to whom.
 */
public class RoomGiftRecordDialog extends RoomSimpleDialog {

    public static RoomGiftRecordDialog newInstance() {
        return new RoomGiftRecordDialog();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTV.setText(R.string.app_room_dialog_more_operation_gift_record);
        // Results are observed on the main thread because the subscriber adds rows to the view;
        // the subscription follows the view's lifecycle owner rather than the fragment's, and a
        // failed request only shows a toast.
        VoiceRoomRepository.getInstance().giftLogs(null, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner())))
                .subscribe(bean -> {
                    // Each row fills the gift message format with sender name, receiver name, gift
                    // name and count, and is added with a null action; an empty log list leaves
                    // only the title.
                    for (VoiceRoomGiftLogsBean.LogBean log : bean.getLogs()) {
                        addItem(getString(R.string.app_room_message_gift, log.getSenderInfo().getShowName(),
                                log.getReceiverInfo().getShowName(), log.getGift().getName(), log.getNum()), null);
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }
}

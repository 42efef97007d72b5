/*
 * Hosts a RoomConversationLayout in a bottom dialog and decides what happens when a conversation
 * is picked. For a one-to-one conversation it first asks MoLiaoRepository whether the peer is
 * banned, showing a loading indicator meanwhile. If the peer is banned, that conversation is
 * removed from the layout; otherwise the room single chat opens. Any other conversation is handled
 * as a group and opens the family chat.
 */
package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoConversation;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.Objects;

public class RoomPrivateDialog extends DialogFragment {
    private RoomConversationLayout conversationCL;

    public static RoomPrivateDialog newInstance() {
        RoomPrivateDialog dialog = new RoomPrivateDialog();
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View dialogView = View.inflate(getContext(), R.layout.app_dialog_room_private, null);
        conversationCL = dialogView.findViewById(R.id.cl_conversation);
        // The listener ignores the position and passes only the picked item to banState.
        conversationCL.addListener((item, position) -> banState(item));

        AlertDialog alertDialog = new AlertDialog.Builder(requireActivity())
                .setView(dialogView)
                .create();
        // The title feature is removed before the dialog is shown, which requestWindowFeature
        // requires.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return alertDialog;

    }

    private void banState(MoLiaoConversation item) {
        //单聊对话
        if (item.getC2c() != null) {
            CentralHub.getService(ILoading.class).showLoading();
            // The ban check sends a one-element list holding the peer's id, so the first entry of
            // the response's users array describes that peer.
            MoLiaoRepository.getInstance().banState(Collections.singletonList(item.getC2c().getUser().getUserId())).observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(banStateBean -> {
                if (banStateBean.getUsers()[0].getBanned()) {
                    conversationCL.deleteC2CConversation(item.getC2c().getUser().getUserId());
                } else {
                    RouterImpl.getInstance().toRoomSingleChat(getActivity(), item.getC2c().getUser().getUserId(), item.getC2c().getUser().getShowName());
                }
            }, CentralHub.getService(IToast.class)::toastThrowable);

        } else {
            // Otherwise the group id and name are passed to the family chat.
            RouterImpl.getInstance().toFamilyChatActivity(getActivity(), item.getGroup().getGroupId(), item.getGroup().getName());
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            // 510dp tall, full width, anchored to the bottom, with a 0.3 dim behind it.
            attributes.height = SizeUtils.dp2px(510f);
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.gravity = Gravity.BOTTOM;
            attributes.dimAmount = 0.3f;
            window.setAttributes(attributes);
        }
    }
}

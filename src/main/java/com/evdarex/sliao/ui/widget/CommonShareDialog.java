/*
 * Builds its menu in the shared bottom dialog from arguments saved by newInstance. The room bean
 * gives the title and the share target, the manager level decides whether a close entry appears,
 * and the owner id is readable through getOwnerId. Every entry closes the dialog before acting.
 * Sharing starts CommonShareFriendsActivity directly, while report, close and exit go to the host
 * listener with this dialog.
 */
package com.evdarex.sliao.ui.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.common.CommonShareFriendsActivity;
import com.evdarex.sliao.ui.common.model.ShareRoomBean;
import com.evdarex.sliao.ui.room.widget.RoomSimpleDialog;

/**
 * Share and leave menu of a room: share it with friends, report its owner, and leave it; a room
 * manager (manager 2) can also close it. The host activity implements CommonShareDialogListener.
 */
public class CommonShareDialog extends RoomSimpleDialog {
    private static final String ARG_IS_PARTY = "is_party_type";
    private static final String ARG_MANAGER = "manager";
    private static final String ARG_ROOM = "share_room";
    private static final String ARG_OWNER_ID = "owner_id";
    private static final String ARG_SPEAKER = "is_speaker_enabled";

    /**
     * Everything lives in the arguments, which the fragment keeps when it is recreated.
     */
    public static CommonShareDialog newInstance(boolean isPartyType, int manager, ShareRoomBean shareRoom, long ownerId, boolean isSpeakerEnabled) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_PARTY, isPartyType);
        args.putInt(ARG_MANAGER, manager);
        args.putParcelable(ARG_ROOM, shareRoom);
        args.putLong(ARG_OWNER_ID, ownerId);
        args.putBoolean(ARG_SPEAKER, isSpeakerEnabled);
        CommonShareDialog dialog = new CommonShareDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Read from the arguments, so it works whether or not the view exists, as long as newInstance
     * built the dialog.
     */
    public long getOwnerId() {
        return requireArguments().getLong(ARG_OWNER_ID);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final CommonShareDialogListener l = (CommonShareDialogListener) requireActivity();
        // The arguments must hold a room; the title line below dereferences it.
        final ShareRoomBean room = requireArguments().getParcelable(ARG_ROOM);
        titleTV.setText(room.getRoomName());
        addItem(R.string.app_common_share_friends, () -> {
            dismiss();
            Intent intent = new Intent(requireActivity(), CommonShareFriendsActivity.class);
            intent.putExtras(CommonShareFriendsActivity.createBundle(1, room));
            startActivity(intent);
        });
        addItem(R.string.app_common_report, () -> {
            dismiss();
            l.commonShareDialogReport(this);
        });
        // Entry order is share, report, close, exit; with manager 1 the close entry is skipped,
        // leaving three.
        if (requireArguments().getInt(ARG_MANAGER) == 2) {
            addItem(R.string.app_room_dialog_close_room_title, () -> {
                dismiss();
                l.commonShareDialogPartyClose(this);
            });
        }
        addItem(R.string.app_room_exit, () -> {
            dismiss();
            l.commonShareDialogPartyExit(this);
        });
    }

    public interface CommonShareDialogListener {
        void commonShareDialogReport(CommonShareDialog dialog);

        void commonShareDialogPartyClose(CommonShareDialog dialog);

        void commonShareDialogPartyExit(CommonShareDialog dialog);
    }
}

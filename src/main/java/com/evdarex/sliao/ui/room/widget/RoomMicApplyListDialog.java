/*
 * Offers one apply-or-leave button for the seats. onViewCreated takes the NormalRoomViewModel from
 * the host activity and reads from the arguments whether the user is seated. A tap then runs
 * micLeave or micApply, and the dialog closes once the request succeeds.
 */
package com.evdarex.sliao.ui.room.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.NormalRoomViewModel;
import com.evdarex.uikit.activity.ViewModelActivity;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 排麦: a user who is not seated applies for a seat; a seated user can leave the seat. Requests
 * go through the host activity's room view model.
 */
public class RoomMicApplyListDialog extends RoomSimpleDialog {
    private static final String ARG_CAN_APPLY = "can_apply_broadcaster";
    private static final String ARG_ON_SEAT = "is_self_on_seat";
    private static final String ARG_HOST = "is_self_host";

    public static RoomMicApplyListDialog newInstance(boolean canApplyBroadcaster, boolean isSelfOnSeat, boolean isSelfHost) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_CAN_APPLY, canApplyBroadcaster);
        args.putBoolean(ARG_ON_SEAT, isSelfOnSeat);
        args.putBoolean(ARG_HOST, isSelfHost);
        RoomMicApplyListDialog dialog = new RoomMicApplyListDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_room_mic_apply_list;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unchecked cast: the activity must be a ViewModelActivity whose view model is a
        // NormalRoomViewModel, otherwise this line throws ClassCastException.
        final NormalRoomViewModel vm = ((ViewModelActivity<NormalRoomViewModel>) requireActivity()).getViewModel();
        final boolean onSeat = requireArguments().getBoolean(ARG_ON_SEAT);
        Button applyBTN = view.findViewById(R.id.btn_apply);
        applyBTN.setText(onSeat ? R.string.app_room_dialog_mic_leave_title : R.string.app_room_dialog_mic_apply_title);
        // Seated users leave and others apply; the result comes back on the main thread, and the
        // subscription is disposed with the fragment's lifecycle.
        applyBTN.setOnClickListener((ThrottleClickListener) v -> (onSeat ? vm.micLeave() : vm.micApply())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(o -> {
                    // Only an apply shows a success toast, and both kinds of success dismiss the
                    // dialog; a failure shows the error toast and leaves the dialog open for
                    // another try.
                    if (!onSeat) {
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_room_tip_mic_apply_success);
                    }
                    dismiss();
                }, CentralHub.getService(IToast.class)::toastThrowable));
    }
}

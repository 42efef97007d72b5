/*
 * Presents a radio-group picker that sends a chosen seat count to the host activity's room view
 * model and closes once the change succeeds. onAttach must run before any confirm click, because
 * the click path calls setSeatNum, which uses the view model taken from the activity there. The
 * confirm listener maps the checked radio button to a number and either calls setSeatNum or shows
 * a toast when none of the six buttons matches. Success dismisses the dialog; a failure is shown
 * as a toast and the dialog stays open.
 */
package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.NormalRoomViewModel;
import com.evdarex.sliao.view.FlowRadioGroup;
import com.evdarex.uikit.activity.ViewModelActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

public class RoomSeatManagerDialog extends DialogFragment {
    private NormalRoomViewModel mViewModel;
    private FlowRadioGroup seatRG;
    private Button cancelBTN;
    private Button confirmBTN;

    public static RoomSeatManagerDialog newInstance() {
        return new RoomSeatManagerDialog();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The unchecked cast requires the hosting activity to be a ViewModelActivity for
        // NormalRoomViewModel; any other host throws ClassCastException here, before the dialog is
        // built.
        ViewModelActivity<NormalRoomViewModel> activity = (ViewModelActivity<NormalRoomViewModel>) requireActivity();
        mViewModel = activity.getViewModel();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_room_seat_manager, null);
        seatRG = view.findViewById(R.id.rg_seat);
        cancelBTN = view.findViewById(R.id.btn_cancel);
        confirmBTN = view.findViewById(R.id.btn_confirm);

        cancelBTN.setOnClickListener((ThrottleClickListener) view1 -> dismiss());
        confirmBTN.setOnClickListener((ThrottleClickListener) view1 -> {
            // An id matching none of the six buttons falls through to the else branch, which only
            // shows a toast and leaves the dialog open.
            int checkedRadioButtonId = seatRG.getCheckedRadioButtonId();
            if (checkedRadioButtonId == R.id.rb_1) {
                setSeatNum(0);
            } else if (checkedRadioButtonId == R.id.rb_2) {
                setSeatNum(1);
            } else if (checkedRadioButtonId == R.id.rb_3) {
                setSeatNum(2);
            } else if (checkedRadioButtonId == R.id.rb_4) {
                // The mapping is not linear: the third button sends 2 but the fourth sends 4 and
                // the sixth sends 8, so a seat value cannot be worked out from a button's
                // position.
                setSeatNum(4);
            } else if (checkedRadioButtonId == R.id.rb_5) {
                setSeatNum(6);
            } else if (checkedRadioButtonId == R.id.rb_6) {
                setSeatNum(8);
            } else {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_anchor_dialog_seat_tosty);
            }
        });

        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    /**
     * 根据人数重新排版
     *
     * @param seatNum 座位数
     */
    private void setSeatNum(int seatNum) {
        // The reply is observed on the main thread because the success path dismisses the dialog,
        // and the subscription is disposed at ON_DESTROY so a late reply never reaches a destroyed
        // fragment.
        mViewModel.setSeatNum(seatNum)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(b -> {
                    // dismissAllowingStateLoss lets the dismissal go through even when the reply
                    // arrives after the host's state was saved, where plain dismiss would throw.
                    dismissAllowingStateLoss();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is non-null here because onCreateDialog runs before onStart; window attributes
        // are set now, once the dialog window exists.
        Window dialogWindow = Objects.requireNonNull(getDialog()).getWindow();
        dialogWindow.setWindowAnimations(R.style.uikit_dialog_animation);
        // A transparent window background lets the inflated layout's own drawable form the card
        // instead of the default dialog frame.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // A dimAmount of 0 leaves the room screen behind the dialog undimmed.
            params.dimAmount = 0;
            params.gravity = Gravity.CENTER; //设置位置
            dialogWindow.setAttributes(params);
        }
    }
}

/*
 * Shows a centered dialog where the user picks a seat count from 2 to 6 and reports it to the host
 * activity. onAttach casts the attaching context to the listener interface. Confirm maps the
 * checked radio button to its count and calls the listener, or shows a toast if nothing is
 * checked. Cancel dismisses, and onStart restyles the window to full width, centered, without
 * dimming.
 */
package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.sliao.R;
import com.evdarex.sliao.view.FlowRadioGroup;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

public class RoomGameSingNumberManagerDialog extends DialogFragment {
    /**
     * The host activity must implement this. It receives the dialog itself along with the chosen
     * count, so the host decides what to do with the dialog afterwards.
     */
    public interface RoomGameSingNumberManagerDialogListener {

        void roomGameSingNumberManagerDialogSetNum(RoomGameSingNumberManagerDialog dialog, int seat_num);

    }

    public static RoomGameSingNumberManagerDialog newInstance() {
        RoomGameSingNumberManagerDialog dialog = new RoomGameSingNumberManagerDialog();
        return dialog;
    }

    private FlowRadioGroup numberRG;                         //座位数人数切换
    private Button cancelBTN;
    private Button confirmBTN;
    private RoomGameSingNumberManagerDialogListener mListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        View view = View.inflate(getContext(), R.layout.app_dialog_room_game_sing_number_manager, null);

        numberRG = view.findViewById(R.id.rg_number);
        cancelBTN = view.findViewById(R.id.btn_cancel);
        confirmBTN = view.findViewById(R.id.btn_confirm);
        cancelBTN.setOnClickListener((ThrottleClickListener) view1 -> dismiss());
        confirmBTN.setOnClickListener((ThrottleClickListener) view1 -> {
            // With no radio button checked, getCheckedRadioButtonId returns -1 and falls through
            // to the toast. Checking rb_4, for example, reports 4 to the listener.
            int radioButtonId = numberRG.getCheckedRadioButtonId();
            if(radioButtonId == R.id.rb_2){
                setSeatNum(2);
            }else if(radioButtonId == R.id.rb_3){
                setSeatNum(3);
            }else if(radioButtonId == R.id.rb_4){
                setSeatNum(4);
            }else if(radioButtonId == R.id.rb_5){
                setSeatNum(5);
            }else if(radioButtonId == R.id.rb_6){
                setSeatNum(6);
            }else{
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_game_sing_dialog_game_number_manager_tosty);
            }
        });
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    /**
     * mListener is set in onAttach; if it is null, the chosen count is dropped without any
     * message.
     */
    private void setSeatNum(int seatNum){
        if(mListener != null){

            mListener.roomGameSingNumberManagerDialogSetNum(this, seatNum);
        }
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The context passed to onAttach is the host activity. If it does not implement the
            // listener, the cast fails and a ClassCastException with a descriptive message is
            // thrown, so the dialog cannot attach to such a host.
            mListener = (RoomGameSingNumberManagerDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement RoomMoreOperationDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The dialog is already shown by onStart, so its window exists. The transparent background
        // lets the inflated layout supply the visible frame.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params == null) {
            return;
        }
        // Full width with centered gravity and zero dim places the dialog mid-screen without
        // darkening the room behind it.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

    }
}

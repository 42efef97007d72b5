/*
 * Dialog with two actions for the host activity: buy a box on the server, or open the rules. A
 * successful buy closes the dialog and tells the host. A balance too low closes it and sends the
 * host down its not-enough-money path. Any other failure is shown as a toast and the dialog stays
 * open; the request is disposed when the dialog reaches ON_DESTROY.
 */
package com.evdarex.sliao.ui.room.games.box;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.HttpConverter;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.repository.VoiceRoomRepository;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.widget.RoomSimpleDialog;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Creating a box of the box game. The host activity implements RoomBoxCreateDialogListener.
 */
public class RoomBoxCreateDialog extends RoomSimpleDialog {
    private static final String ARG_IS_ROOM = "is_room";

    public static RoomBoxCreateDialog newInstance(boolean isRoom) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_ROOM, isRoom);
        RoomBoxCreateDialog dialog = new RoomBoxCreateDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity must implement RoomBoxCreateDialogListener, or this cast throws
        // ClassCastException as soon as the view is created; the listener is captured once and
        // used by both items.
        final RoomBoxCreateDialogListener l = (RoomBoxCreateDialogListener) requireActivity();
        titleTV.setText(R.string.app_room_box_create);
        // The box is bought on the server; a balance too low for it leads to the recharge.
        addItem(R.string.app_room_box_create, () -> VoiceRoomRepository.getInstance().createBox()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(o -> {
                    // Dismissing with state loss allowed keeps the close from throwing when the
                    // server answers after the host's state was saved; the host is told only after
                    // the dialog is gone.
                    dismissAllowingStateLoss();
                    l.roomBoxCreateDialogSuccess();
                }, t -> {
                    // Only an ApiException carrying the not-enough-money code takes this branch;
                    // network errors and any other code fall through to the toast, leaving the
                    // dialog open so the user can try again.
                    if (t instanceof ApiException && ((ApiException) t).getCode() == HttpConverter.CODE_NOT_ENOUGH_MONEY) {
                        dismissAllowingStateLoss();
                        l.roomBoxCreateDialogNotEnoughMoney();
                    } else {
                        CentralHub.getService(IToast.class).toastThrowable(t);
                    }
                }));
        // The rules item only forwards to the host; the dialog does not close itself here.
        addItem(R.string.app_room_box_notice, l::roomBoxCreateDialogNotice);
    }

    public interface RoomBoxCreateDialogListener {
        void roomBoxCreateDialogSuccess();

        void roomBoxCreateDialogNotice();

        void roomBoxCreateDialogNotEnoughMoney();
    }
}

/*
 * Fills the shared bottom dialog with the punishment text of the current PK, read from the room
 * view model and updated while the dialog's view lives.
 */
package com.evdarex.sliao.ui.room.widget;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.RoomViewModel;
import com.evdarex.uikit.activity.ViewModelActivity;

/**
 * The punishment of the running PK, as the room view model holds it.
 */
public class RoomPunishDialog extends RoomSimpleDialog {

    public static RoomPunishDialog newInstance() {
        return new RoomPunishDialog();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity must be a ViewModelActivity of RoomViewModel; any other host fails
        // this cast.
        RoomViewModel vm = ((ViewModelActivity<RoomViewModel>) requireActivity()).getViewModel();
        titleTV.setText(R.string.app_room_dialog_more_operation_pk_punish);
        // Observing with the view's lifecycle owner stops updates once the view is destroyed; a
        // null punishment is formatted as an empty string.
        vm.getPkPunish().observe(getViewLifecycleOwner(), s -> contentTV.setText(getString(R.string.app_room_pk_punishment, s == null ? "" : s)));
    }
}

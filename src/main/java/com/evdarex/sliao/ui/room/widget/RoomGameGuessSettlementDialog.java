/*
 * Builds the settlement dialog from the activity-scoped RoomGuessViewModel: onCreateDialog reads
 * the last result once and writes one ranked line per player into a single text view.
 */
package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.DetailBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.RoomGuessViewModel;

/**
 * 你画我猜结算：上一局的玩家按得分排列，来自房间的 RoomGuessViewModel
 */
public class RoomGameGuessSettlementDialog extends DialogFragment {

    public static RoomGameGuessSettlementDialog newInstance() {
        return new RoomGameGuessSettlementDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_room_game_guess_settlement, null);
        // getValue() reads the result only once, at creation, so later changes to the LiveData do
        // not update an open dialog; a null result leaves the list empty.
        DetailBean.ResultBean result = new ViewModelProvider(requireActivity()).get(RoomGuessViewModel.class).getResult().getValue();
        // Rows are appended to one builder and trimmed before display, which strips whitespace at
        // both ends of the joined text.
        StringBuilder lines = new StringBuilder();
        if (result != null) {
            // Ranks follow the order of getPlayers() and start at 1, so the third player in the
            // list is shown as rank 3.
            int rank = 1;
            for (DetailBean.PlayerBean player : result.getPlayers()) {
                lines.append(getString(R.string.app_room_game_guess_settlement_item, rank++, player.getUser().getNickName(), player.getScore()));
            }
        }
        ((TextView) view.findViewById(R.id.tv_players)).setText(lines.toString().trim());
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }
}

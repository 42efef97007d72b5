/*
 * Shows the sing game's ranking and two buttons, and hands every choice to the activity. onAttach
 * takes the activity as the listener. onCreateDialog builds one clickable text row per player from
 * the serialized result, then wires the continue and exit buttons. Neither rows nor buttons close
 * the dialog themselves; each callback receives the dialog as sender.
 */
package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomSingResultBean;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Locale;

/**
 * 抢唱游戏结果: the players ranked by score (a tap opens the player), continue, and exit the room.
 * The host activity must implement the listener.
 */
public class RoomGameSingResultDialog extends DialogFragment {
    /**
     * Key of the serialized result, kept in the arguments so the dialog can be rebuilt after
     * recreation.
     */
    private static final String ARG_RESULT = "result";

    private RoomGameSingResultDialogListener mListener;

    public static RoomGameSingResultDialog newInstance(RoomSingResultBean result) {
        RoomGameSingResultDialog dialog = new RoomGameSingResultDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_RESULT, result);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context does not implement the listener.
        mListener = (RoomGameSingResultDialogListener) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View contentView = View.inflate(getContext(), R.layout.app_dialog_room_game_sing_result, null);
        // newInstance must be given a non-null result, since its players are read here without a
        // null check.
        RoomSingResultBean result = (RoomSingResultBean) requireArguments().getSerializable(ARG_RESULT);
        LinearLayout playersLL = contentView.findViewById(R.id.ll_players);
        // Pre-incremented inside the loop, so the first player is rank 1 and the second rank 2.
        int rank = 0;
        for (RoomSingResultBean.PlayerBean player : result.getPlayers()) {
            TextView row = new TextView(getContext());
            // The padding is in pixels: 12 above and 12 below each row.
            row.setPadding(0, 12, 0, 12);
            // The resource pattern is formatted with the default locale, taking rank, nickname and
            // score as its arguments.
            row.setText(String.format(Locale.getDefault(), getString(R.string.app_room_game_sing_result_item), ++rank, player.getNickName(), player.getScore()));
            // A row tap passes that player's user id to the host.
            row.setOnClickListener((ThrottleClickListener) v -> mListener.roomGameSingResultDialogUser(this, player.getUserId()));
            playersLL.addView(row);
        }
        contentView.findViewById(R.id.btn_continue).setOnClickListener((ThrottleClickListener) v -> mListener.roomGameSingResultDialogContinue(this));
        contentView.findViewById(R.id.btn_exit).setOnClickListener((ThrottleClickListener) v -> mListener.roomGameSingResultDialogPartyExit(this));
        // Back presses and outside taps cannot cancel the dialog, which leaves continue and exit
        // as the ways out offered to the user.
        setCancelable(false);
        return new AlertDialog.Builder(requireActivity()).setView(contentView).create();
    }

    public interface RoomGameSingResultDialogListener {
        void roomGameSingResultDialogUser(RoomGameSingResultDialog sender, long userId);

        void roomGameSingResultDialogPartyExit(RoomGameSingResultDialog sender);

        void roomGameSingResultDialogContinue(RoomGameSingResultDialog sender);
    }
}

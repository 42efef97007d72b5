/*
 * Presents a task reward amount with a confirm button that only closes the dialog. The amount and
 * the mode come from the arguments. In user mode the second text view shows the amount and then
 * the diamond label, both tinted with app_color_3e9cff, and the button gets the app_new_btn_bg
 * background. Otherwise the first text view shows the amount followed by the coin label. Only the
 * chosen text view is made visible here.
 */
package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ColorUtils;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.BroadcasterRoomViewModel;
import com.evdarex.uikit.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Locale;
import java.util.Objects;

public class RoomPickUpTaskDialog extends DialogFragment {
    private static final String TASK_NUM = "task_num";
    private static final String IS_USER = "is_user";

    /**
     * Reward amount that onCreateDialog formats into the chosen text view.
     */
    private long taskNum;
    private TextView rewardNumTV, rewardNum2TV;
    private Button confirmBTN;

    private BroadcasterRoomViewModel mViewModel;
    private boolean isUser;

    public static RoomPickUpTaskDialog newInstance(long taskNum, boolean isUser) {
        RoomPickUpTaskDialog dialog = new RoomPickUpTaskDialog();
        Bundle bundle = new Bundle();
        bundle.putLong(TASK_NUM, taskNum);
        bundle.putBoolean(IS_USER, isUser);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = new ViewModelProvider(requireActivity()).get(BroadcasterRoomViewModel.class);
        // Both arguments are read in onCreate, so they are set before onCreateDialog, which
        // depends on both, runs.
        taskNum = requireArguments().getLong(TASK_NUM);
        isUser = requireArguments().getBoolean(IS_USER);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View dialogView = View.inflate(getContext(), R.layout.app_dialog_room_pick_up_task, null);
        rewardNumTV = dialogView.findViewById(R.id.tv_reward_num);
        rewardNum2TV = dialogView.findViewById(R.id.tv_reward_num2);
        confirmBTN = dialogView.findViewById(R.id.btn_confirm);
        if (isUser) {
            rewardNum2TV.setVisibility(View.VISIBLE);
            // SpanUtils applies each colour and size call to the segment appended just before it,
            // so both the number and the diamond label are tinted, but only the label gets the
            // 14dp size.
            SpanUtils.with(rewardNum2TV)
                    .append(String.format(Locale.getDefault(), getString(R.string.app_room_pick_up_task_num2), taskNum))
                    .setForegroundColor(ColorUtils.getColor(R.color.app_color_3e9cff))
                    .append(getString(R.string.app_common_diamond))
                    .setForegroundColor(ColorUtils.getColor(R.color.app_color_3e9cff))
                    .setFontSize(SizeUtils.dp2px(14f), false)
                    .create();
            confirmBTN.setBackgroundResource(R.drawable.app_new_btn_bg);
        } else {
            rewardNumTV.setVisibility(View.VISIBLE);
            // In this mode the number keeps the text view's own style; only the coin label is
            // resized to 14dp.
            SpanUtils.with(rewardNumTV)
                    .append(String.format(Locale.getDefault(), getString(R.string.app_room_pick_up_task_num), taskNum))
                    .append(getString(R.string.app_room_pick_up_task_coin))
                    .setFontSize(SizeUtils.dp2px(14f), false)
                    .create();
        }

        // Confirming only closes the dialog.
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> dismiss());
        return new AlertDialog.Builder(requireActivity())
                .setView(dialogView)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            // A centred 340 by 226 dp window that dims the screen behind it at 0.4.
            layoutParams.height = SizeUtils.dp2px(226f);
            layoutParams.width = SizeUtils.dp2px(340f);
            layoutParams.dimAmount = 0.4f;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }
}

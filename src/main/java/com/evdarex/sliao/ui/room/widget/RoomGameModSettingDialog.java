/*
 * Shows three selectable play modes, marks the chosen one with a check icon and reports the choice
 * through a listener. setMode stores an index of 0, 1 or 2, and applyMode shows the one matching
 * icon. Confirming turns that index into the type and mode pair passed to onConfirm. A mode set
 * before the views exist is only stored, and the applyMode call at the end of onViewCreated draws
 * it.
 */
package com.evdarex.sliao.ui.room.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.core.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

/**
 * 房间玩法模式设置dialog
 */
public class RoomGameModSettingDialog extends BaseDialog {

    private Button allRobBTN;
    private Button paintAndGuessBTN;
    private Button classicModBTN;
    private ImageView selectModeRobIV;
    private ImageView selectModeGuessIV;
    private ImageView selectModeClassicIV;
    private Button cancelBTN;
    private Button confirmBTN;

    private RoomGameModSettingDialogListener mListener;

    /**
     * Selected mode index: 0 grab, 1 draw-and-guess, 2 classic, as the switch comments label them.
     * It stays 0 until setMode is called.
     */
    private int mMode;

    public RoomGameModSettingDialog(@NonNull Activity context) {
        super(context);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        allRobBTN = findViewById(R.id.btn_all_rob);
        paintAndGuessBTN = findViewById(R.id.btn_paint_and_guess);
        classicModBTN = findViewById(R.id.btn_classic_mod);

        selectModeRobIV = findViewById(R.id.iv_select_mode_rob);
        selectModeGuessIV = findViewById(R.id.iv_select_mode_guess);
        selectModeClassicIV = findViewById(R.id.iv_select_mode_classic);

        cancelBTN = findViewById(R.id.btn_cancel);
        confirmBTN = findViewById(R.id.btn_confirm);

        // Each mode button only changes the selection; nothing reaches the listener until confirm
        // is pressed.
        allRobBTN.setOnClickListener((ThrottleClickListener) v -> setMode(0));
        paintAndGuessBTN.setOnClickListener((ThrottleClickListener) v -> setMode(1));
        classicModBTN.setOnClickListener((ThrottleClickListener) v -> setMode(2));

        // The handler makes no dismiss call itself; the listener receives this dialog so it can
        // close it.
        cancelBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onCancel(RoomGameModSettingDialog.this);
            }
        });
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                int type;//玩法模式
                Integer mode;
                // Example: with mMode 1 the listener gets type 1 and mode 2, and with mMode 2 it
                // gets type 0 and a null mode, which is why mode is an Integer. Any other index
                // goes to debugThrow and returns without calling onConfirm.
                switch (mMode) {
                    case 0://抢模式
                        type = 1;
                        mode = 1;
                        break;
                    case 1://你画我猜
                        type = 1;
                        mode = 2;
                        break;
                    case 2://经典模式
                        type = 0;
                        mode = null;
                        break;
                    default:
                        CommonUtil.debugThrow("Wrong mode: " + mMode);
                        return;
                }
                mListener.onConfirm(RoomGameModSettingDialog.this, type, mode);
            }
        });

        // Draws the icon for whatever mMode was set before the views existed.
        applyMode();
    }


    @Override
    protected int getWindowWidth() {
        return SizeUtils.dp2px(283);
    }

    @Override
    protected int getWindowHeight() {
        return SizeUtils.dp2px(315);
    }

    /**
     * Can be called before onViewCreated: the null check on selectModeRobIV skips drawing then,
     * and the stored value is applied later.
     */
    public void setMode(int mode) {
        mMode = mode;
        if (selectModeRobIV != null) {
            applyMode();
        }
    }

    /**
     * An index outside 0 to 2 hides all three icons.
     */
    private void applyMode() {
        switch (mMode) {
            case 0://抢模式
                selectModeRobIV.setVisibility(View.VISIBLE);
                selectModeGuessIV.setVisibility(View.GONE);
                selectModeClassicIV.setVisibility(View.GONE);
                break;
            case 1://你画我猜
                selectModeRobIV.setVisibility(View.GONE);
                selectModeGuessIV.setVisibility(View.VISIBLE);
                selectModeClassicIV.setVisibility(View.GONE);
                break;
            case 2://经典模式
                selectModeRobIV.setVisibility(View.GONE);
                selectModeGuessIV.setVisibility(View.GONE);
                selectModeClassicIV.setVisibility(View.VISIBLE);
                break;
            default:
                selectModeRobIV.setVisibility(View.GONE);
                selectModeGuessIV.setVisibility(View.GONE);
                selectModeClassicIV.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_room_game_mod_setting;
    }

    public void setListener(RoomGameModSettingDialogListener listener) {
        mListener = listener;
    }

    public interface RoomGameModSettingDialogListener {

        void onCancel(RoomGameModSettingDialog dialog);

        /**
         * type and mode come from the confirm switch; mode is null only for the classic choice.
         */
        void onConfirm(RoomGameModSettingDialog dialog, int type, Integer mode);
    }
}

/*
 * Lets the user pick a timer length from six preset choices, then either starts a room timer or
 * extends one, depending on a flag passed in through the arguments bundle. The fragment is itself
 * the click listener for the six choices: each click moves the selected highlight to the tapped
 * view and stores the matching number of seconds in time. The dialog opens with the three-minute
 * choice highlighted and time already set to 180, so confirming without a tap sends 180. Confirm
 * routes time to timerStart or timerDelay on the repository and dismisses when the call succeeds.
 */
package com.evdarex.sliao.ui.room.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

public class RoomStartTimeDialog extends DialogFragment implements ThrottleClickListener {

    /**
     * Holds the currently highlighted time view so the next click can clear its selected state;
     * onCreateDialog sets it to the three-minute view.
     */
    private View oldView;

    /**
     * Argument key under which newInstance stores the start-or-add flag.
     */
    private static final String CONTENT = "isStartTime";
    /**
     * True starts a new timer and false adds time; onCreateDialog overwrites this default with the
     * value from the arguments.
     */
    private boolean isStartTime = true;
    private TextView timeStateTV;
    private TextView time3TV;
    private TextView time5TV;
    private TextView time10TV;
    private TextView time15TV;
    private TextView time20TV;
    private TextView time30TV;
    private Button cancelBTN;
    private Button bconfirmBTN;

    /**
     * Chosen duration in seconds, for example 180 for three minutes; it is boxed so that null can
     * stand for no choice, which the confirm listener refuses with a toast.
     */
    private Integer time;

    /**
     * The flag goes into the arguments bundle rather than a field, so it survives the system
     * recreating the fragment.
     */
    public static RoomStartTimeDialog newInstance(boolean isStartTime) {
        RoomStartTimeDialog roomStartTimeDialog = new RoomStartTimeDialog();
        Bundle args = new Bundle();
        args.putBoolean(CONTENT, isStartTime);
        roomStartTimeDialog.setArguments(args);
        return roomStartTimeDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        @SuppressLint("InflateParams")
        View view = View.inflate(getContext(), R.layout.app_dialog_room_start_time, null);
        timeStateTV = view.findViewById(R.id.tv_time_state);
        time3TV = view.findViewById(R.id.tv_time3);
        time5TV = view.findViewById(R.id.tv_time5);
        time10TV = view.findViewById(R.id.tv_time10);
        time15TV = view.findViewById(R.id.tv_time15);
        time20TV = view.findViewById(R.id.tv_time20);
        time30TV = view.findViewById(R.id.tv_time30);
        cancelBTN = view.findViewById(R.id.btn_cancel);
        bconfirmBTN = view.findViewById(R.id.btn_confirm);
        // requireArguments throws if the dialog was created without newInstance, because no bundle
        // would have been set.
        isStartTime = requireArguments().getBoolean(CONTENT);

        time3TV.setOnClickListener(this);
        time5TV.setOnClickListener(this);
        time10TV.setOnClickListener(this);
        time15TV.setOnClickListener(this);
        time20TV.setOnClickListener(this);
        time30TV.setOnClickListener(this);

        cancelBTN.setOnClickListener((ThrottleClickListener) view1 -> dismiss());
        bconfirmBTN.setOnClickListener((ThrottleClickListener) view1 -> {
            if (time == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_dialog_more_operation_select_timer);
                return;
            }
            if (isStartTime) {  //开启定时
                startTime(time);
            } else {  //添加时间
                addTimer(time);
            }
        });

        if (isStartTime) { //开启定时
            timeStateTV.setText(R.string.app_room_dialog_more_operation_start_timer);
        } else {  //增加定时
            timeStateTV.setText(R.string.app_room_dialog_more_operation_add_timer);
        }

        //默认选中时间 3 分钟
        time3TV.setSelected(true);
        // The highlight, oldView and time are set together; with oldView left null, the first tap
        // would not clear the three-minute highlight.
        oldView = time3TV;
        time = 180;
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is sized full width and content height, centred, with no dimming behind it.
        Window dialogWindow = Objects.requireNonNull(getDialog()).getWindow();
        dialogWindow.setWindowAnimations(R.style.uikit_dialog_animation);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0;
            params.gravity = Gravity.CENTER; //设置位置
            dialogWindow.setAttributes(params);
        }
    }

    @Override
    public void onThrottleClick(View v) {
        // The null check skips clearing when there is no previous highlight.
        if (oldView != null) {
            oldView.setSelected(false);
        }
        v.setSelected(true);
        oldView = v;
        // Each id maps minutes to seconds, for example tv_time15 gives 15 × 60 = 900; any other id
        // moves the highlight but leaves time unchanged.
        int viewId = v.getId();
        if (viewId == R.id.tv_time3) {         //包时 3 分钟
            time = 180;
        } else if (viewId == R.id.tv_time5) {  //包时 5 分钟
            time = 300;
        } else if (viewId == R.id.tv_time10) {   //包时 10 分钟
            time = 600;
        } else if (viewId == R.id.tv_time15) {   //包时 15 分钟
            time = 900;
        } else if (viewId == R.id.tv_time20) {   //包时 20 分钟
            time = 1200;
        } else if (viewId == R.id.tv_time30) {   //包时 30 分钟
            time = 1800;
        }
    }

    /**
     * 开始定时
     */
    private void startTime(int time) {
        // timerStart receives seconds, and the reply is handled on the main thread and disposed at
        // ON_DESTROY; only success dismisses, so after an error the dialog stays open with the
        // same choice.
        VoiceRoomRepository.getInstance().timerStart(time)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(b -> {
                    dismissAllowingStateLoss();
                }, CentralHub.getService(IToast.class)::toastThrowable);

    }

    /**
     * 增加时间
     */
    private void addTimer(int time) {
        // Same flow as startTime but calls timerDelay, the path taken when the dialog was opened
        // with the flag set to false.
        VoiceRoomRepository.getInstance().timerDelay(time)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(b -> {
                    dismissAllowingStateLoss();
                }, CentralHub.getService(IToast.class)::toastThrowable);

    }

}

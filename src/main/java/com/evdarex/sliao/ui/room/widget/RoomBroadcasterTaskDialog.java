/*
 * Builds the task sheet of a broadcaster room on top of RoomSimpleDialog. onViewCreated first adds
 * four fixed rows, then loads a task list from the activity-scoped BroadcasterRoomViewModel and
 * appends one row per task when the list arrives. addTask turns each task into a row, and a
 * takeable row subscribes to the reward request when tapped. The owner flag in the arguments picks
 * both the title and which list is loaded.
 */
package com.evdarex.sliao.ui.room.widget;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.BroadcasterRoomViewModel;
import com.evdarex.sliao.ui.room.model.beans.RoomTaskListAudienceBean;
import com.evdarex.sliao.ui.room.model.beans.RoomTaskListBroadcasterBean;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Broadcaster tasks of a broadcaster room (the owner's, or the audience's): send gifts toward
 * them, take a finished task's reward, see the task income and the rules. The host activity implements RoomAnchorTaskDialogListener.
 */
public class RoomBroadcasterTaskDialog extends RoomSimpleDialog {
    /**
     * Argument key, read twice in onViewCreated: once for the title and once to choose which task
     * list to load.
     */
    private static final String ARG_IS_OWNER = "is_owner";

    /**
     * The flag goes into the arguments rather than a field, so it is still there when the fragment
     * is recreated.
     */
    public static RoomBroadcasterTaskDialog newInstance(boolean isOwner) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_OWNER, isOwner);
        RoomBroadcasterTaskDialog dialog = new RoomBroadcasterTaskDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast throws ClassCastException if the host activity does not implement the listener.
        final RoomAnchorTaskDialogListener l = (RoomAnchorTaskDialogListener) requireActivity();
        titleTV.setText(requireArguments().getBoolean(ARG_IS_OWNER) ? R.string.app_room_broadcaster_task : R.string.app_room_audience_task);
        // Both gift rows dismiss before calling the listener, so the sheet is already closed when
        // the host reacts; the income and rule rows pass the listener straight through and call no
        // dismiss here.
        addItem(R.string.app_room_task_send_lucky_gift, () -> {
            dismiss();
            l.sendLuckyGift();
        });
        addItem(R.string.app_room_task_send_gift, () -> {
            dismiss();
            l.sendNormalGift();
        });
        addItem(R.string.app_room_task_income, l::toLookAnchorTaskIncome);
        addItem(R.string.app_room_task_rule, l::toLookAnchorTaskRule);
        // the owner's daily and weekly tasks, or the audience's; a finished one is tapped to take its reward
        BroadcasterRoomViewModel vm = new ViewModelProvider(requireActivity()).get(BroadcasterRoomViewModel.class);
        // The owner's rows come from getBroadcasterTaskList and the audience's from
        // getAudienceTaskList; both subscriptions end at the fragment's ON_DESTROY, and a failure
        // is shown as a toast.
        if (requireArguments().getBoolean(ARG_IS_OWNER)) {
            vm.getBroadcasterTaskList()
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(list -> {
                        // Copying the day list before addAll keeps the week tasks out of the
                        // bean's own list; day tasks come first, so two daily tasks and one weekly
                        // task give three rows in that order, after the four fixed rows.
                        List<RoomTaskListBroadcasterBean.TaskBean> tasks = new ArrayList<>(list.getDay());
                        tasks.addAll(list.getWeek());
                        for (RoomTaskListBroadcasterBean.TaskBean task : tasks) {
                            // The reward Single is built for each task as soon as the list arrives
                            // but is subscribed only when its row is tapped; on success the
                            // owner's listener receives that task's reward value.
                            addTask(this, task.getTitle(), task.getCurrent(), task.getTarget(), task.getState(), vm.broadcasterTaskReward(task.getId()),
                                    () -> l.anchorReceiveTask(task.getReward()));
                        }
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        } else {
            vm.getAudienceTaskList()
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(list -> {
                        for (RoomTaskListAudienceBean.TaskBean task : list.getTasks()) {
                            // Audience tasks use the same reward call, and a successful take only
                            // shows the generic success toast.
                            addTask(this, task.getTitle(), task.getCurrent(), task.getTarget(), task.getState(), vm.broadcasterTaskReward(task.getId()),
                                    () -> CentralHub.getService(IToast.class).toastInfo(R.string.app_common_operate_success));
                        }
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        }
    }

    /** A task's row: its progress, and for state 1 (finished, not taken) the reward taken on a tap. */
    static void addTask(RoomSimpleDialog dialog, String title, long current, long target, int state, Single<?> reward, Runnable taken) {
        // Fills the progress format with title, current and target in that order, e.g. a title, 3
        // and 10 for a task three tenths done.
        String text = dialog.getString(R.string.app_room_task_progress, title, current, target);
        // State 1 is the only takeable state; state 2 gets the taken suffix, any other value shows
        // just the progress, and these rows are added with a null action.
        if (state != 1) {
            dialog.addItem(state == 2 ? text + dialog.getString(R.string.app_room_task_taken) : text, null);
            return;
        }
        // The result is moved to the main thread because the callback dismisses the dialog; the
        // subscription is bound to the dialog's ON_DESTROY, so a result that arrives after the
        // dialog is destroyed is dropped.
        dialog.addItem(text + dialog.getString(R.string.app_room_task_take), () -> reward
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(dialog, Lifecycle.Event.ON_DESTROY)))
                .subscribe(r -> {
                    // dismissAllowingStateLoss avoids the IllegalStateException that dismiss()
                    // throws when the result arrives after the activity has saved its state; taken
                    // runs after the dismiss.
                    dialog.dismissAllowingStateLoss();
                    taken.run();
                }, CentralHub.getService(IToast.class)::toastThrowable));
    }

    /**
     * Implemented by the host activity: anchorReceiveTask receives a taken task's reward value,
     * and the other four methods back the four fixed rows.
     */
    public interface RoomAnchorTaskDialogListener {
        void anchorReceiveTask(long taskNum);

        void sendLuckyGift();

        void sendNormalGift();

        void toLookAnchorTaskIncome();

        void toLookAnchorTaskRule();
    }
}

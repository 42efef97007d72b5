/*
 * Fills the shared bottom dialog with four fixed audience-task entries, then appends task rows
 * once the broadcaster task list arrives. The fixed entries call the host activity's listener, and
 * the two gift entries close the dialog first. Each qualifying task row goes to
 * RoomBroadcasterTaskDialog.addTask, together with its reward request and a callback that reports
 * the reward amount to the host.
 */
package com.evdarex.sliao.ui.room.widget;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskListBean;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Audience tasks of a room: send a gift toward them, take a finished task's reward, see the task
 * income and the rules. The host
 * activity implements RoomUserTaskDialogListener.
 */
public class RoomUserTaskDialog extends RoomSimpleDialog {

    public static RoomUserTaskDialog newInstance() {
        return new RoomUserTaskDialog();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cast once up front; every entry and task callback below uses this listener.
        final RoomUserTaskDialogListener l = (RoomUserTaskDialogListener) requireActivity();
        titleTV.setText(R.string.app_room_audience_task);
        addItem(R.string.app_room_task_send_gift, () -> {
            dismiss();
            l.userSendNormalGift();
        });
        addItem(R.string.app_room_task_send_lucky_gift, () -> {
            dismiss();
            l.userSendLuckyGift();
        });
        // Unlike the gift entries, this entry and the next leave the dialog open.
        addItem(R.string.app_room_task_income, l::toLookUserTaskIncome);
        addItem(R.string.app_room_task_rule, l::toLookUserTaskRule);
        // the room's daily tasks of sending gifts (types 2 and 3); a finished one is tapped to take its reward
        VoiceRoomRepository.getInstance().getBroadcasterTaskList()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(list -> {
                    // Rows are added on the main thread in list order, after the four fixed
                    // entries. The subscription ends when this fragment reaches ON_DESTROY, and a
                    // failed request is shown as a toast.
                    for (TaskListBean.TaskBean task : list.getTasks()) {
                        TaskListBean.TaskInfoBean info = task.getTaskInfo();
                        if (info.getPeriod() == 0 && (info.getType() == 2 || info.getType() == 3)) {
                            // A taken reward wins: rewardState 1 gives 2 at any progress.
                            // Otherwise progress 3 of target 5 gives 0, and 5 or 6 of 5 gives 1.
                            int state = task.getRewardState() == 1 ? 2 : task.getCompleteValue() < info.getTarget() ? 0 : 1;
                            // The reward request is built for each row and handed to addTask; the
                            // callback reports the number of the task's first reward.
                            RoomBroadcasterTaskDialog.addTask(this, info.getTitle(), task.getCompleteValue(), info.getTarget(), state,
                                    VoiceRoomRepository.getInstance().broadcasterTaskReward(info.getId()), () -> l.userReceiveTask(info.getReward()[0].getNum()));
                        }
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    public interface RoomUserTaskDialogListener {
        void userReceiveTask(long taskNum);

        void userSendNormalGift();

        void userSendLuckyGift();

        void toLookUserTaskIncome();

        void toLookUserTaskRule();
    }
}

/*
 * Shows the task lists as rows in one vertical layout and keeps them in step with the repository.
 * onViewCreated draws the current list and then registers on the repository's event bus, and every
 * task list change event rebuilds all rows. A row's button signs in or claims a reward through the
 * repository, then shows a success toast or the error.
 */
package com.evdarex.sliao.ui.home.userTask;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.event.MoLiaoTaskListChangedEvent;
import com.evdarex.datacenter.manager.task.MoLiaoTaskInfoBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The task centre: welfare, daily and weekly tasks with their progress. A finished task's reward
 * is received here; the sign-in entry (id -1) signs in.
 */
public class UserTaskActivity extends BaseActivity {
    private LinearLayout tasksLL;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_user_task;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        tasksLL = findViewById(R.id.ll_tasks);
        findViewById(R.id.tv_return).setOnClickListener((ThrottleClickListener) v -> finish());
        // updateTasks accepts a null list, which leaves the layout empty until an event arrives.
        updateTasks(MoLiaoRepository.getInstance().getTaskList());
        // Paired with the unregister in onDestroyView; without it the activity would never get
        // list updates.
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // Stops event delivery, so events no longer reach this activity's views after they are
        // gone.
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
    }

    /**
     * Clears the layout first, so each call replaces the rows instead of appending to them.
     */
    private void updateTasks(MoLiaoTaskInfoBean info) {
        tasksLL.removeAllViews();
        if (info == null) {
            return;
        }
        // Rows appear in this order: welfare tasks, then daily tasks, then weekly tasks. When the
        // target is above 0, the content shows the progress, for example "content (2/5)"; with a
        // target of 0 it shows the content alone.
        List<MoLiaoTaskInfoBean.ItemBean> items = new ArrayList<>(info.getWelfareTasks());
        items.addAll(info.getDayTasks());
        items.addAll(info.getWeekTasks());
        for (MoLiaoTaskInfoBean.ItemBean item : items) {
            // Inflated with attachToRoot false so the parent's layout params apply, and the row is
            // added once it is filled in.
            View row = LayoutInflater.from(this).inflate(R.layout.app_item_user_task, tasksLL, false);
            ((TextView) row.findViewById(R.id.tv_title)).setText(item.getTitle());
            ((TextView) row.findViewById(R.id.tv_content)).setText(item.getTarget() > 0
                    ? String.format(Locale.getDefault(), "%s (%d/%d)", item.getContent(), item.getCompleteValue(), item.getTarget())
                    : item.getContent());
            ((TextView) row.findViewById(R.id.tv_reward)).setText(item.getRewardDesc());
            Button button = row.findViewById(R.id.btn_receive);
            // The entry with id -1 is the sign-in entry, which signs in instead of claiming a
            // reward.
            boolean isSign = item.getId() == -1L;
            // State 2 always reads done. Otherwise the sign-in entry reads sign in, state 1 reads
            // receive, and anything else reads doing.
            button.setText(item.getState() == 2 ? R.string.app_user_task_done
                    : isSign ? R.string.app_dialog_user_sign_in_confirm
                    : item.getState() == 1 ? R.string.app_user_task_receive : R.string.app_user_task_doing);
            // Only state 1, or the sign-in entry in state 0, is clickable; for example, an
            // ordinary task in state 0 shows doing and stays disabled.
            button.setEnabled(item.getState() == 1 || (isSign && item.getState() == 0));
            // The lambda keeps this row's id and sign flag for the click.
            button.setOnClickListener((ThrottleClickListener) v -> receive(item.getId(), isSign));
            tasksLL.addView(row);
        }
    }

    private void receive(long id, boolean isSign) {
        // Typed as Single<?> because only success or failure is used, not the result value.
        Single<?> single = isSign ? MoLiaoRepository.getInstance().signIn() : MoLiaoRepository.getInstance().receiveTaskReward(id);
        // Results are moved to the main thread for the toast, and AutoDispose drops the
        // subscription at ON_DESTROY so no callback runs after the activity is destroyed.
        single.observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(r -> CentralHub.getService(IToast.class).toastInfo(isSign ? R.string.app_dialog_user_sign_in_success : R.string.app_user_task_received),
                        CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Delivered on the main thread because updateTasks changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoTaskListChanged(MoLiaoTaskListChangedEvent event) {
        updateTasks(event.getData());
    }
}

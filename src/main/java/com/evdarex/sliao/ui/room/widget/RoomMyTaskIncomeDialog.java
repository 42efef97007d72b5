/*
 * Shows a paged, pull-to-refresh list of task reward log entries in a dialog, in one of two modes
 * chosen by the is_user argument. In user mode pages come from NormalRoomViewModel.getUserTaskLog,
 * otherwise from BroadcasterRoomViewModel.getBroadcasterTaskLog, and both paths deliver their
 * result to setData on the main thread. The lastId field is the paging cursor shared by the
 * refresh, load-more and result handlers: while it is null a result replaces the list, and once
 * set a result is appended.
 */
package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.BroadcasterRoomViewModel;
import com.evdarex.sliao.ui.room.model.NormalRoomViewModel;
import com.evdarex.sliao.ui.room.model.beans.RoomTaskLogBean;
import com.evdarex.uikit.activity.ViewModelActivity;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class RoomMyTaskIncomeDialog extends DialogFragment {
    private static final String IS_USER = "is_user";

    private ImageView closeIV;
    private RecyclerView incomeRV;
    private SmartRefreshLayout refreshSRL;

    private BroadcasterRoomViewModel mViewModel;
    private NormalRoomViewModel mViewModel2;
    private BaseQuickAdapter<RoomTaskLogBean, BaseViewHolder> incomeAdapter;
    /**
     * Id of the last entry of the latest full page, used as the load-more cursor; it is null
     * before the first full page and is cleared on every refresh.
     */
    private Long lastId;
    private boolean isUser;

    public static RoomMyTaskIncomeDialog newInstance(boolean isUser) {
        RoomMyTaskIncomeDialog dialog = new RoomMyTaskIncomeDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_USER, isUser);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode decides which view model is fetched and only that one is assigned, so every
        // later fetch has to take the same isUser branch.
        isUser = requireArguments().getBoolean(IS_USER);
        if (isUser) {
            // User mode casts the host activity to ViewModelActivity and reuses its view model, so
            // this mode requires such a host.
            mViewModel2 = ((ViewModelActivity<NormalRoomViewModel>) requireActivity()).getViewModel();
        } else {
            mViewModel = new ViewModelProvider(requireActivity()).get(BroadcasterRoomViewModel.class);
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View dialogView = View.inflate(getContext(), R.layout.app_dialog_room_my_task_income, null);
        closeIV = dialogView.findViewById(R.id.iv_close);
        incomeRV = dialogView.findViewById(R.id.rv_income);
        refreshSRL = dialogView.findViewById(R.id.srl_refresh);

        refreshSRL.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshSRL.setRefreshFooter(new ClassicsFooter(requireContext()));
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            if (isUser) {
                userTaskReward(null);
            } else {
                broadcasterTaskReward(null);
            }

            // The cursor is cleared after the request is started, and the result only reaches
            // setData through observeOn on the main thread, so setData sees null and replaces the
            // list.
            lastId = null;
        });
        // Load-more continues from the current cursor; after a short page the layout has already
        // been put into the no-more-data state.
        refreshSRL.setOnLoadMoreListener(refreshLayout -> {
            if (isUser) {
                userTaskReward(lastId);
            } else {
                broadcasterTaskReward(lastId);
            }
        });
        closeIV.setOnClickListener((ThrottleClickListener) v -> dismiss());
        incomeAdapter = new BaseQuickAdapter<RoomTaskLogBean, BaseViewHolder>(R.layout.app_item_room_my_task_income) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, RoomTaskLogBean item) {
                holder.setText(R.id.tv_task_name, item.getDesc());
                String task_time = TimeUtils.millis2String(item.getTime(), getString(R.string.app_room_income_time));
                holder.setText(R.id.tv_task_time, task_time);
                // The income colour is only overridden in user mode; because isUser is fixed for
                // the dialog, recycled rows never need it reset.
                if (isUser) {
                    holder.setTextColor(R.id.iv_income, Color.parseColor("#3E9CFF"));
                }
                // For example, a num of 50 is shown as +50.
                holder.setText(R.id.iv_income, String.format(Locale.getDefault(), "+%d", item.getNum()));
            }
        };
        incomeRV.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        incomeRV.setAdapter(incomeAdapter);
        // The first page is requested as soon as the views exist, before the dialog is shown.
        if (isUser) {
            userTaskReward(null);
        } else {
            broadcasterTaskReward(null);
        }

        lastId = null;
        return new AlertDialog.Builder(requireActivity())
                .setView(dialogView)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_txt_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            // The window spans the full width at a fixed 553dp height, is anchored to the bottom
            // and has no background dim.
            layoutParams.height = SizeUtils.dp2px(553f);
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.dimAmount = 0f;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    private void broadcasterTaskReward(Long lastId) {
        // The page size of 20 must match the threshold that setData uses to detect the last page.
        mViewModel.getBroadcasterTaskLog(lastId, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishLoadMore();
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::setData,
                        CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void userTaskReward(Long lastId) {
        mViewModel2.getUserTaskLog(lastId, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishLoadMore();
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::setData,
                        CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void setData(List<RoomTaskLogBean> data) {
        if (lastId == null) {
            incomeAdapter.setList(data);
        } else {
            incomeAdapter.addData(data);
        }
        // A short page means the end was reached. With 20 entries, the cursor becomes the id of
        // the 20th item (index 19) and more can be loaded. With, say, 7 entries, the footer shows
        // no more data and lastId is left unchanged.
        if (data.size() < 20){
            refreshSRL.setNoMoreData(true);
        }else {
            lastId = data.get(19).getId();
            refreshSRL.setNoMoreData(false);
        }
    }
}

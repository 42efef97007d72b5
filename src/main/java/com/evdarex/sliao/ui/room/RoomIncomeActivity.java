/*
 * Shows a room's gift income: four reward totals fetched once from giftStat, and a list of gift
 * log entries fetched in pages of 20 from giftLogs. Paging uses the lastId cursor. A
 * pull-to-refresh clears it and reloads the first page, and a load-more passes it to fetch the
 * next page. setQueryData either replaces or appends the adapter's list depending on lastId. It
 * then moves the cursor forward only when a full page comes back. Every request delivers results
 * on the main thread and is disposed at ON_DESTROY.
 */
package com.evdarex.sliao.ui.room;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftStatBean;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomGiftLogsBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class RoomIncomeActivity extends BaseActivity {
    private ImageView returnIV;
    private TextView todayIncomeTV;
    private TextView yesterdayIncomeTV;
    private TextView weekIncomeTV;
    private TextView lastWeekIncomeTV;
    private RecyclerView allRecordRV;
    private SmartRefreshLayout refreshSRL;
    private BaseQuickAdapter<VoiceRoomGiftLogsBean.LogBean, BaseViewHolder> incomeAdapter;
    /**
     * Paging cursor: null means the next response is a first page that replaces the list. It is
     * set only when a page returns exactly 20 entries.
     */
    private Long lastId;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_room_income;
    }

    @Override
    protected int getStatusBarId() {
        return 0;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        returnIV = findViewById(R.id.iv_return);
        todayIncomeTV = findViewById(R.id.tv_today);
        yesterdayIncomeTV = findViewById(R.id.tv_yesterday_income);
        weekIncomeTV = findViewById(R.id.tv_this_week_income);
        lastWeekIncomeTV = findViewById(R.id.tv_last_week_income);
        allRecordRV = findViewById(R.id.rv_all_record);
        refreshSRL = findViewById(R.id.srl_refresh);
        returnIV.setOnClickListener(v -> finish());

        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));
        // Clearing the cursor before the request makes setQueryData replace the list instead of
        // appending to it.
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            lastId = null;
            selectData(null);
        });
        // Passes the cursor left by the last full page, so the server continues after that entry.
        refreshSRL.setOnLoadMoreListener(refreshLayout -> selectData(lastId));

        incomeAdapter = new BaseQuickAdapter<VoiceRoomGiftLogsBean.LogBean, BaseViewHolder>(R.layout.app_item_room_room_income) {
            @Override
            protected void convert(BaseViewHolder holder, VoiceRoomGiftLogsBean.LogBean item) {
                // Each row shows sender and receiver nicknames, gift icon and name, count prefixed
                // with "x" (3 shows "x3"), reward as plain text, and a formatted time.
                holder.setText(R.id.tv_giver, item.getSenderInfo().getNickName());
                holder.setText(R.id.tv_receiver, item.getReceiverInfo().getNickName());
                ImageUtil.getInstance().loadImage(RoomIncomeActivity.this, item.getGift().getIcon(),
                        holder.getView(R.id.iv_gift_icon), 0, null);
                holder.setText(R.id.tv_gift_name, item.getGift().getName());
                holder.setText(R.id.tv_gift_num, "x"+item.getNum());
                holder.setText(R.id.tv_consumption, String.valueOf(item.getReward()));
                holder.setText(R.id.tv_time, TimeUtil.getIncomeRecordTime(item.getTime()));

            }
        };
        LinearLayoutManager allRecordLayout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        allRecordRV.setLayoutManager(allRecordLayout);
        allRecordRV.setAdapter(incomeAdapter);
        // The totals are loaded only here; the refresh listener reloads the log list but not these
        // four numbers.
        initData();
        lastId = null;
        selectData(null);
    }

    private void initData() {
        // Runs independently of the list request; a failure only shows a toast and leaves the
        // totals unchanged.
        VoiceRoomRepository.getInstance().giftStat()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::setData,
                        CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * The four totals come from the same reward object and are shown with String.valueOf, without
     * any formatting.
     */
    private void setData(GiftStatBean giftStatBean) {
        todayIncomeTV.setText(String.valueOf(giftStatBean.getReward().getToday()));
        weekIncomeTV.setText(String.valueOf(giftStatBean.getReward().getThisWeek()));
        yesterdayIncomeTV.setText(String.valueOf(giftStatBean.getReward().getYesterday()));
        lastWeekIncomeTV.setText(String.valueOf(giftStatBean.getReward().getLastWeek()));
    }

    private void selectData(Long id) {
        // Asks for 20 entries after the given id, or the first 20 when id is null; the 20 must
        // match the page-size checks in setQueryData.
        VoiceRoomRepository.getInstance().giftLogs(id, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // doFinally runs after success or error, so the indicator always stops; a null
                    // id marks a refresh, anything else a load-more.
                    if (id == null) {
                        refreshSRL.finishRefresh();
                    } else {
                        refreshSRL.finishLoadMore();
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(logsBean -> setQueryData(logsBean.getLogs()),
                        CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void setQueryData(List<VoiceRoomGiftLogsBean.LogBean> logBeans) {
        // lastId is read when the response arrives; it is still null for a first page because
        // callers clear it before requesting.
        if (lastId == null) {
            incomeAdapter.setList(logBeans);
        } else {
            incomeAdapter.addData(logBeans);
        }
        // A short page means the end: 12 entries, for example, set no-more-data so the footer
        // stops offering load-more.
        if (logBeans.size() < 20) {
            refreshSRL.setNoMoreData(true);
        } else {
            //上滑加载
            lastId = logBeans.get(19).getId();
            refreshSRL.setNoMoreData(false);
        }
    }
}

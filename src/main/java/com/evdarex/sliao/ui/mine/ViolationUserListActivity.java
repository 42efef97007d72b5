/*
 * Lists sanctioned users by nickname and reason in the shared simple list layout, with its header
 * hidden. Only page 1 of PAGE_SIZE entries is requested. Its users replace the list on success,
 * and an error shows a toast. While the list is empty the adapter shows the empty layout.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BanListBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The users the platform has sanctioned, with the reason.
 */
public class ViolationUserListActivity extends BaseActivity {
    /**
     * Number of entries asked for in the single page request.
     */
    private static final int PAGE_SIZE = 50;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        ((CustomActionBar) findViewById(R.id.actionbar)).setStyle(getString(R.string.app_mine_violation_title));
        // The shared layout's header is meant for other screens and is hidden here.
        findViewById(R.id.tv_header).setVisibility(android.view.View.GONE);
        RecyclerView listRV = findViewById(R.id.rv_list);
        BaseQuickAdapter<BanListBean.UserBean, BaseViewHolder> adapter = new BaseQuickAdapter<BanListBean.UserBean, BaseViewHolder>(R.layout.app_item_mine_simple) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, BanListBean.UserBean item) {
                holder.setText(R.id.tv_name, item.getNickName());
                holder.setText(R.id.tv_desc, item.getReason());
                // Rows are display-only, so the shared action button is hidden.
                holder.setGone(R.id.btn_action, true);
            }
        };
        // Shown while the list is empty, which includes before the answer arrives and after a
        // failed request.
        adapter.setEmptyView(R.layout.app_recyclerview_empty);
        listRV.setLayoutManager(new LinearLayoutManager(this));
        listRV.setAdapter(adapter);
        // Page numbers start at 1 as passed here. No further page is ever requested.
        MoLiaoRepository.getInstance().getBanList(1, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> adapter.setList(bean.getUsers()), CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_mine_simple_list;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}

/*
 * Shows a paged list of a room's managers and lets a caller whose role is 0 add managers or swipe
 * a row to remove one. The role arrives in the launch bundle and is kept across recreation. That
 * role decides which controls appear in the toolbar, in each row and in the empty view. Pages of
 * 10 are fetched from the voice-room repository: every resume or pull-to-refresh restarts from the
 * first page, and load-more continues from the stored cursor. A removal is sent to the server, and
 * the matching row is dropped only once the server accepts it.
 */
package com.evdarex.sliao.ui.room.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerListBean;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class RoomManagerActivity extends BaseActivity {
    private static final String NAME = RoomManagerActivity.class.getName();
    private static final String ROLE = NAME + ".role";

    /**
     * Only 0 shows the add controls and lets rows swipe open their remove button; every other
     * value hides or disables them.
     */
    private int role;
    /**
     * Cursor for load-more: the record id of the tenth manager in the last full page. It stays
     * null until a page of exactly 10 arrives and is not cleared by later shorter pages.
     */
    private Long lastId;
    /**
     * Empty-state view, inflated once in onViewCreated and attached to the adapter by initData
     * after a request ends.
     */
    private View noView;

    private ImageView returnIV;
    private ImageView addManagerIV;
    private RecyclerView managerRV;
    private SmartRefreshLayout refreshSRL;

    private BaseQuickAdapter<TUser, BaseViewHolder> mAdapter;

    /**
     * Builds the launch extras; initBeforeView reads the same key back.
     */
    public static Bundle createBundle(int role) {
        Bundle bundle = new Bundle();
        bundle.putInt(ROLE, role);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_room_manager;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(final Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // On recreation the saved state replaces the launch extras; onSaveInstanceState writes the
        // role under the same key.
        final Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        role = bundle.getInt(ROLE);
    }

    @Override
    protected void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ROLE, role);
    }

    @Override
    protected void onViewCreated(final Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        returnIV = findViewById(R.id.iv_return);
        addManagerIV = findViewById(R.id.iv_add_manager);
        managerRV = findViewById(R.id.rv_manager);
        refreshSRL = findViewById(R.id.srl_refresh);

        //返回
        returnIV.setOnClickListener(v -> finish());
        if (role == 0) {
            addManagerIV.setEnabled(true);
            addManagerIV.setVisibility(View.VISIBLE);
        } else {
            addManagerIV.setEnabled(false);
            addManagerIV.setVisibility(View.INVISIBLE);
        }
        //刷新头部
        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));
        // Refresh passes null so the request starts from the first page and the result replaces
        // the list.
        refreshSRL.setOnRefreshListener(refreshLayout -> initData(null));
        // Load-more passes the stored cursor, so the next page is appended after the last full
        // page.
        refreshSRL.setOnLoadMoreListener(refreshLayout -> initData(lastId));

        //加管理
        addManagerIV.setOnClickListener(view -> RouterImpl.getInstance().toAddManager(this));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        managerRV.setLayoutManager(linearLayoutManager);
        mAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_room_manager) {
            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, TUser info) {
                // Swiping is left enabled only for role 0, so other roles never reach the row's
                // remove button.
                if (role != 0) {
                    EasySwipeMenuLayout swipeMenuLayout = baseViewHolder.getView(R.id.esml);
                    swipeMenuLayout.setCanLeftSwipe(false);
                }
                // The portrait loads at 52dp square, with the default avatar resource as
                // placeholder.
                ImageUtil.getInstance().loadImage(getContext(), info.getPortrait(),
                        baseViewHolder.getView(R.id.iv_user_header), R.mipmap.app_tx_moren, SizeUtils.dp2px(52), SizeUtils.dp2px(52), null);
                baseViewHolder.setText(R.id.tv_user_name, info.getNickName());
                // The charm and wealth level numbers are mapped to local icon resources before
                // loading.
                ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getCharmLevelIcon(info.getCharmLvl()),
                        baseViewHolder.getView(R.id.iv_charmc_level), null);
                ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getWealthLevelIcon(info.getLevel()),
                        baseViewHolder.getView(R.id.iv_wealth_level), null);
            }
        };
        // Child clicks reach the listener below only for views registered here.
        mAdapter.addChildClickViewIds(R.id.btn_remove, R.id.iv_user_header);

        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int viewId = view.getId();
            if (viewId == R.id.btn_remove) {
                TUser tUser = (TUser) adapter.getData().get(position);
                // The row is found again by user id when the server answers.
                removeManager(tUser.getUserId(), position);
            } else if (viewId == R.id.iv_user_header) {
                TUser tUser = (TUser) adapter.getData().get(position);
                RouterImpl.getInstance().toUserHomeActivity(this, tUser.getUserId());
            }
        });

        managerRV.setAdapter(mAdapter);

        //无数据展示
        noView = View.inflate(this, R.layout.app_activity_room_no_data_manager, null);
        Button addManagerBtn = noView.findViewById(R.id.btn_add_manager);
        // The empty view's add button is removed from layout for non-zero roles, matching the
        // hidden toolbar icon.
        if (role != 0) {
            addManagerBtn.setEnabled(false);
            addManagerBtn.setVisibility(View.GONE);
        }
        addManagerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouterImpl.getInstance().toAddManager(RoomManagerActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first page is reloaded on every resume, so returning from the add-manager screen
        // shows the new list.
        initData(null);
    }

    /**
     * The parameter shadows the field: null means a refresh that replaces the list, and any other
     * value means a load-more that appends. It is also used to pick which indicator to stop.
     */
    private void initData(Long lastId) {
        VoiceRoomRepository.getInstance()
                .getRoomManagerList(lastId, 10)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // The empty view is attached only after the first request ends, on success or
                    // error, so it cannot flash before data arrives. The check stops it from being
                    // attached again on later requests.
                    if (mAdapter.getEmptyLayout() == null || mAdapter.getEmptyLayout().getChildCount() == 0) {
                        mAdapter.setEmptyView(noView);
                    }
                    if (lastId == null)
                        refreshSRL.finishRefresh();
                    else
                        refreshSRL.finishLoadMore();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> setData(bean, lastId == null), CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * The request is tied to ON_DESTROY, so a reply arriving after the screen is destroyed is
     * dropped without touching the adapter.
     */
    private void removeManager(long userId, int position) {
        VoiceRoomRepository.getInstance().roomRemoveManager(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_common_remove_success);
                    // Removes the row that still holds this user.
                    List<TUser> data = mAdapter.getData();
                    // Only the first row with this user id is removed. If a reload has already
                    // dropped the user, nothing changes.
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getUserId() == userId) {
                            mAdapter.removeAt(i);
                            break;
                        }
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Flattens the page's manager records into their users and updates the paging cursor and the
     * no-more-data flag before filling the adapter.
     */
    private void setData(ManagerListBean managerListBean, boolean isRefresh) {
        ManagerListBean.ManagerBean[] managers = managerListBean.getManagers();
        List<TUser> list = new ArrayList<>();
        for (ManagerListBean.ManagerBean manager : managers) {
            list.add(manager.getUser());
        }

        // A full page suggests more may follow. For example, 10 records set the cursor to the
        // tenth record's id and re-enable load-more, while 7 records mark the end and leave the
        // cursor as it was.
        if (managers.length == 10) {
            lastId = managers[9].getId();
            refreshSRL.setNoMoreData(false);
        } else {
            refreshSRL.setNoMoreData(true);
        }
        // A refresh replaces the whole list; a load-more appends the next page to it.
        if (isRefresh)
            mAdapter.setList(list);
        else
            mAdapter.addData(list);
    }
}

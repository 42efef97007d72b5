/*
 * Lists users from getRoomBlackListWithOnlineUserList, each with an isBlack flag. A blocked user's
 * row shows a remove button; any other row shows an add button. Adding or removing calls the
 * repository and, on success, reloads the whole list through getBlackList, so the buttons always
 * reflect the server's answer. Pull-to-refresh reloads through the same method. userBeans holds
 * the list given to the adapter, so click positions index it directly, and every request is
 * disposed at ON_DESTROY.
 */
package com.evdarex.sliao.ui.room.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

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
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomBlackListWithOnlineUserListBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class RoomBlackListActivity extends BaseActivity {
    private RecyclerView                                                             BlackListRV;
    private ImageView                                                                returnIV;
    /**
     * Shared by the pull handler and getBlackList, which stops its refresh animation after each
     * load.
     */
    private SmartRefreshLayout                                                       refreshSRL;
    private BaseQuickAdapter<VoiceRoomBlackListWithOnlineUserListBean.UserBean, BaseViewHolder> mAdapter;
    private List<VoiceRoomBlackListWithOnlineUserListBean.UserBean>                  userBeans;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_room_black_list;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        BlackListRV = findViewById(R.id.rv_black_list);
        returnIV = findViewById(R.id.iv_return);
        returnIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshSRL = findViewById(R.id.srl_refresh);
        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            getBlackList();
        });
        // Marks the footer as having no more data. No load-more listener is set, and the whole
        // list comes from one request.
        refreshSRL.setNoMoreData(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        BlackListRV.setLayoutManager(layoutManager);
        mAdapter = new BaseQuickAdapter<VoiceRoomBlackListWithOnlineUserListBean.UserBean,
                BaseViewHolder>(R.layout.app_item_room_balck_list) {
            @Override
            protected void convert(BaseViewHolder holder, VoiceRoomBlackListWithOnlineUserListBean.UserBean item) {
                ImageUtil.getInstance().loadImage(
                        RoomBlackListActivity.this,
                        item.getUser().getPortrait(),
                        holder.getView(R.id.iv_user_header),
                        R.mipmap.app_tx_moren,
                        SizeUtils.dp2px(52),
                        SizeUtils.dp2px(52),
                        null
                );
                holder.setText(R.id.tv_user_name, item.getUser().getNickName());
                ImageUtil.getInstance().loadImageLocal(
                        getContext(),
                        NumToNumImageUtile.getInstance().getCharmLevelIcon(item.getUser().getCharmLvl()),
                        holder.getView(R.id.iv_charmc_level),
                        null
                );
                ImageUtil.getInstance().loadImageLocal(
                        getContext(),
                        NumToNumImageUtile.getInstance().getWealthLevelIcon(item.getUser().getLevel()),
                        holder.getView(R.id.iv_wealth_level),
                        null
                );
                // Both branches set both buttons because rows are recycled. A row reused from the
                // other state would otherwise keep a stale button visible, for example an add
                // button left beside a remove button.
                if (item.getIsBlack()) {
                    holder.setVisible(R.id.btn_remove_black_list, true);
                    holder.setGone(R.id.btn_add_balck, true);
                } else {
                    holder.setVisible(R.id.btn_add_balck, true);
                    holder.setGone(R.id.btn_remove_black_list, true);
                }
            }
        };
        mAdapter.addChildClickViewIds(R.id.btn_remove_black_list, R.id.btn_add_balck, R.id.iv_user_header);
        // Positions index userBeans, which is the same list the adapter shows.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int id = view.getId();
            if (id == R.id.btn_add_balck) {
                addBlackList(userBeans.get(position).getUser().getUserId());
            } else if (id == R.id.btn_remove_black_list) {
                removeBlackList(userBeans.get(position).getUser().getUserId());
            } else if (id == R.id.iv_user_header) {
                RouterImpl.getInstance().toUserHomeActivity(this, userBeans.get(position).getUser().getUserId());
            }
        });
        BlackListRV.setAdapter(mAdapter);
        // First load, started after the adapter and the refresh layout are set up.
        getBlackList();
    }

    /**
     * doFinally runs on success, error or disposal, so the refresh header stops in every case.
     * Placed after observeOn, it runs finishRefresh on the main thread for results and errors.
     */
    private void getBlackList() {
        VoiceRoomRepository.getInstance()
                .getRoomBlackListWithOnlineUserList()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(v -> {
                    // Replaces the whole list with the server's list and gives the adapter the
                    // same instance.
                    userBeans = v.getUsers();
                    mAdapter.setList(userBeans);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }


    /**
     * After a successful add it reloads the list, so the row switches to its remove button only
     * once the server's data says so.
     */
    private void addBlackList(long userId) {
        VoiceRoomRepository.getInstance()
                .addBlack(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(v -> {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_common_add_success);
                    getBlackList();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Mirrors addBlackList: a success toast, then a full reload. Errors only show a toast and
     * leave the list as it is.
     */
    private void removeBlackList(long userId) {
        VoiceRoomRepository.getInstance()
                .removeBlack(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(v -> {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_common_remove_success);
                    getBlackList();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }
}

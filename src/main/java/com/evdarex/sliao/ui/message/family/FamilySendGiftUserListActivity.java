/*
 * Lets the user pick family members as gift recipients and returns the picks to the caller.
 * Members load in pages of 20 from MoLiaoRepository, with the signed-in user left out, into a
 * vertical list whose icons mark selection. The chosen users also appear in a horizontal strip.
 * Both lists work from the single mSelectedUsers list, which arrives through createBundle and
 * survives recreation through saved state. Either list's tap handler edits that list in place and
 * then notifies the adapters. Confirming sets RESULT_OK with the list under "user_list_data" and
 * closes the screen.
 */
package com.evdarex.sliao.ui.message.family;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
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
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyMemberListBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FamilySendGiftUserListActivity extends BaseActivity {
    private static final String NAME = FamilySendGiftUserListActivity.class.getName();
    private static final String FAMILY_ID = NAME + ".family_id";
    private static final String SELECTION_USERS = NAME + ".selection_users";
    private CustomActionBar actionbar;
    private SmartRefreshLayout refreshSRL;
    private RecyclerView userRV;
    private RecyclerView selectedUserRV;
    private Button confirmBTN;
    /**
     * Highest page requested so far. Refresh resets it to 1, load-more pre-increments it, and a
     * failed later page rolls it back.
     */
    private int pageNo = 1;
    private long familyId;
    /**
     * The current picks, edited in place by both tap handlers. The selected strip reads this same
     * list, so every change is followed by a notify call on mSelectedAdapter.
     */
    private ArrayList<TUser> mSelectedUsers;
    private BaseQuickAdapter<TUser, BaseViewHolder> mAdapter;
    private BaseQuickAdapter<TUser, BaseViewHolder> mSelectedAdapter;

    public static Bundle createBundle(long familyId, ArrayList<TUser> selectedUsers) {
        Bundle bundle = new Bundle();
        bundle.putLong(FAMILY_ID, familyId);
        bundle.putParcelableArrayList(SELECTION_USERS, selectedUsers);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        familyId = savedInstanceState.getLong(FAMILY_ID);
        mSelectedUsers = savedInstanceState.getParcelableArrayList(SELECTION_USERS);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(FAMILY_ID, familyId);
        // The selection is saved with the id so it survives recreation. The loaded member pages
        // are not saved and are fetched again from page 1.
        outState.putParcelableArrayList(SELECTION_USERS,mSelectedUsers);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionbar = (CustomActionBar) findViewById(R.id.actionbar);
        refreshSRL = (SmartRefreshLayout) findViewById(R.id.srl_refresh);
        userRV = (RecyclerView) findViewById(R.id.rv_user);
        selectedUserRV = (RecyclerView) findViewById(R.id.rv_selection_user);
        confirmBTN = (Button) findViewById(R.id.btn_confirm);

        actionbar.setLeftStyle( "送礼列表");

        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            // Pull-to-refresh starts over at page 1, which makes getMembers replace the list
            // rather than append to it.
            pageNo = 1;
            getMembers(pageNo);
        });
        refreshSRL.setOnLoadMoreListener(layout -> {
            // Pre-increments so the request asks for the next page. For example, after pages 1 and
            // 2 have loaded, pageNo becomes 3 before the call.
            getMembers(++pageNo);
        });
        mAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_square_user_list) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, TUser model) {
                ImageUtil.getInstance().loadAvatar(FamilySendGiftUserListActivity.this, model.getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                holder.setText(R.id.tv_user_name, model.getNickName());
                holder.setGone(R.id.iv_is_vip, !model.isVip());
                // The check icon uses contains, which relies on TUser equality, while the tap
                // handlers match users by userId.
                holder.setImageResource(R.id.iv_select_icon, mSelectedUsers.contains(model) ? R.mipmap.app_user_selection_icon_ok : R.mipmap.app_user_selection_icon_no);
            }
        };
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            TUser user = mAdapter.getItem(position);
            // Linear search by userId, so a user picked before, even as a different TUser object,
            // is found and toggled off.
            int index = -1;
            for (int i = 0, size = mSelectedUsers.size(); i < size; i++) {
                if (mSelectedUsers.get(i).getUserId() == user.getUserId()) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                mSelectedUsers.add(user);
                // The user was appended at the end, so the inserted position is size - 1. For
                // example, with two already picked, the new one is position 2.
                mSelectedAdapter.notifyItemInserted(mSelectedUsers.size() - 1);
            } else {
                mSelectedUsers.remove(index);
                mSelectedAdapter.notifyItemRemoved(index);
            }
            // Redraws this row so its icon flips, then updates the button count.
            mAdapter.notifyItemChanged(position);
            updateBtn();
        });
        userRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        userRV.setAdapter(mAdapter);

        // Takes mSelectedUsers itself as its data, so the strip reflects the edits made by both
        // tap handlers.
        mSelectedAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_square_user_list_selection_user, mSelectedUsers) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, TUser model) {
                ImageUtil.getInstance().loadAvatar(FamilySendGiftUserListActivity.this, model.getPortrait(), holder.getView(R.id.iv_user_avatar), null);
            }
        };
        mSelectedAdapter.setOnItemClickListener((adapter, view, position) -> {
            TUser user = mSelectedAdapter.getItem(position);
            // Removes the tapped user from the selection, matching by userId.
            for (int index = 0, size = mSelectedUsers.size(); index < size; index++) {
                if (mSelectedUsers.get(index).getUserId() == user.getUserId()) {
                    mSelectedUsers.remove(index);
                    mSelectedAdapter.notifyItemRemoved(index);
                    break;
                }
            }

            // Looks for the same user among the loaded members to flip that row's icon back. If
            // the user is not on a page loaded yet, no row is refreshed.
            for (int index = 0, size = mAdapter.getData().size(); index < size; index++) {
                if (mAdapter.getData().get(index).getUserId() == user.getUserId()) {
                    mAdapter.notifyItemChanged(index);
                    break;
                }
            }
            updateBtn();
        });
        selectedUserRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedUserRV.setAdapter(mSelectedAdapter);

        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            // Without a selection list no result is set, so the caller gets the default cancelled
            // result.
            if (mSelectedUsers != null) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("user_list_data", mSelectedUsers);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
        });
        getMembers(pageNo);
    }

    /**
     * Fetches one page of 20 members. The parameter shadows the field: this.pageNo is the pager
     * position, while pageNo is the page this call asked for. Results are observed on the main
     * thread because they touch views, and the subscription is disposed on ON_DESTROY.
     */
    private void getMembers(int pageNo) {
        MoLiaoRepository.getInstance()
                .getFamilyMemberList(familyId, pageNo, 20, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // Runs after both success and error, so the refresh and load-more spinners
                    // stop whichever gesture started the load.
                    refreshSRL.finishLoadMore();
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                    // Without a locally cached self profile the page is dropped, and the list
                    // stays as it was.
                    if (selfInfo == null) {
                        return;
                    }
                    List<TUser> userList = new ArrayList<>(bean.getMembers().size());
                    for (MoLiaoFamilyMemberListBean.MemberBean memberBean : bean.getMembers()) {
                        // Leaves the current user out, so a page can show fewer than 20 rows.
                        if (memberBean.getUser().getUserId() != selfInfo.getUserId()) {
                            userList.add(memberBean.getUser());
                        }
                    }
                    // Page 1 (the first load or a refresh) replaces the list, and any later page
                    // is appended.
                    if (pageNo == 1) {
                        mAdapter.setList(userList);
                    } else {
                        mAdapter.addData(userList);
                    }
                    // Uses the member count from before self was removed, so a full page of 20
                    // that included self still allows more loading.
                    refreshSRL.setNoMoreData(bean.getMembers().size() < 20);
                }, throwable -> {
                    // Rolls back only a failed later page that is still the latest request, so the
                    // next load-more retries it. For example, if page 3 fails, pageNo goes back to
                    // 2 and the next swipe asks for page 3 again. If a refresh reset the field
                    // meanwhile, the field is left alone.
                    if (pageNo > 1 && this.pageNo == pageNo) {
                        this.pageNo = pageNo - 1;
                    }
                    ((IToast) CentralHub.getService(IToast.class)).toastThrowable(throwable);
                });
    }

    private void updateBtn() {
        // Puts the current selection count in the button label, formatted with the device locale.
        confirmBTN.setText(String.format(Locale.getDefault(), "确认(%d)", mSelectedUsers.size()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_family_send_gift_user_list;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}

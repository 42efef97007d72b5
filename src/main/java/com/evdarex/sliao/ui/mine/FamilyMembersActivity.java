/*
 * Shows a family member list that is passed in whole through extras, not loaded here. createBundle
 * writes the extras, initBeforeView reads them back from the saved state or else the intent, and
 * onSaveInstanceState writes the same keys again so the list survives recreation. Each row shows
 * the avatar, nickname and ID. Its right-hand area, which removes the member through
 * deleteGuildMember, is hidden for the viewer's own row and whenever type is 1, and tapping the
 * avatar opens that user's home page.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Locale;

public class FamilyMembersActivity extends BaseActivity {
    /**
     * The keys carry the class name as a prefix, so they cannot clash with other extras in the
     * same Bundle.
     */
    private static final String NAME = FamilyMembersActivity.class.getName();
    private static final String EXT_TYPE = NAME + ".type";
    private static final String EXT_USER_LIST = NAME + ".tUserList";
    private static final String EXT_SELF_ID = NAME + ".selfId";
    private static final String EXT_GUILD_ID = NAME + ".guildId";

    private CustomActionBar mActionbar;
    private SmartRefreshLayout mSrlRefresh;
    private RecyclerView mRvFamilyMembers;

    private BaseQuickAdapter<TUser, BaseViewHolder> mFamilyAdapter;

    private int type;
    private ArrayList<TUser> tUserList;
    private long selfId;
    private long guildId;

    /**
     * Callers attach this Bundle as the launching intent's extras. The same keys are read in
     * initBeforeView and rewritten in onSaveInstanceState.
     */
    public static Bundle createBundle(int type, ArrayList<TUser> tUserList, long selfId, long guildId) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXT_TYPE, type);
        bundle.putParcelableArrayList(EXT_USER_LIST, tUserList);
        bundle.putLong(EXT_SELF_ID, selfId);
        bundle.putLong(EXT_GUILD_ID, guildId);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state takes priority over the intent. The activity must be started with these
        // extras, since a null Bundle here would fail at the first getInt.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        type = savedInstanceState.getInt(EXT_TYPE);
        tUserList = savedInstanceState.getParcelableArrayList(EXT_USER_LIST);
        selfId = savedInstanceState.getLong(EXT_SELF_ID);
        guildId = savedInstanceState.getLong(EXT_GUILD_ID);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXT_TYPE, type);
        outState.putParcelableArrayList(EXT_USER_LIST, tUserList);
        outState.putLong(EXT_SELF_ID, selfId);
        outState.putLong(EXT_GUILD_ID, guildId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_family_members;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mSrlRefresh = findViewById(R.id.srl_refresh);
        mRvFamilyMembers = findViewById(R.id.rv_family_members);
        mActionbar.setStyle(getString(R.string.app_family_members_title));
        initRv();
    }

    private void initRv() {
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(this));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(this));
        // The whole list arrives up front, so the footer is put straight into its no-more-data
        // state.
        mSrlRefresh.setNoMoreData(true);
        // Pulling does not reload anything; the header just closes after 1000 ms.
        mSrlRefresh.setOnRefreshListener(refreshLayout -> mSrlRefresh.finishRefresh(1000));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRvFamilyMembers.setLayoutManager(layoutManager);

        (mFamilyAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_family_members) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, TUser tUser) {
                ImageUtil.getInstance().loadAvatar(FamilyMembersActivity.this, tUser.getPortrait(), holder.getView(R.id.iv_notice), null);
                holder.setText(R.id.tv_family_member_name, tUser.getNickName());
                // Uses chatNo when it is non-empty and falls back to the numeric userId: an empty
                // chatNo with userId 42 formats "42" into app_mine_id.
                holder.setText(R.id.tv_family_member_id, String.format(Locale.getDefault(), getString(R.string.app_mine_id), TextUtils.isEmpty(tUser.getChatNo()) ? String.valueOf(tUser.getUserId()) : tUser.getChatNo()));
                // Rows are recycled, so the right-hand area is reset to visible first and then
                // hidden for the viewer's own row or when type is 1.
                holder.setGone(R.id.ll_right, false);
                if (tUser.getUserId() == selfId) {
                    holder.setGone(R.id.ll_right, true);
                }
                if (type == 1) {
                    holder.setGone(R.id.ll_right, true);
                }
            }
        }).setList(tUserList);
        // Only views registered here are reported to the child-click listener below.
        mFamilyAdapter.addChildClickViewIds(R.id.ll_right);
        mFamilyAdapter.addChildClickViewIds(R.id.iv_notice);
        mFamilyAdapter.setOnItemChildClickListener((adapter, view, pos) -> {
            int viewId = view.getId();
            if (viewId == R.id.ll_right) {
                // pos is the row's position at the time of the click.
                deleteMember(pos);
            } else if (viewId == R.id.iv_notice) {
                RouterImpl.getInstance().toUserHomeActivity(this, mFamilyAdapter.getItem(pos).getUserId());
            }
        });
        mRvFamilyMembers.setAdapter(mFamilyAdapter);
    }

    private void deleteMember(int pos) {
        // The member object is captured before the request. After success it is located again with
        // indexOf, because rows may have shifted or gone while the request was in flight; if it is
        // no longer there, nothing changes.
        TUser member = mFamilyAdapter.getData().get(pos);
        VoiceRepository.getInstance()
                .deleteGuildMember(guildId, member.getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(unused -> {
                            int index = mFamilyAdapter.getData().indexOf(member);
                            if (index < 0) {
                                return;
                            }
                            mFamilyAdapter.getData().remove(index);
                            mFamilyAdapter.notifyItemRemoved(index);
                            // Row 0 is notified with the new list size as its payload.
                            mFamilyAdapter.notifyItemChanged(0, mFamilyAdapter.getData().size());

                            if (mFamilyAdapter.getData().isEmpty()) {
                                // The empty view is set only when none exists or it has no
                                // children, so repeated deletions do not inflate it again.
                                if (mFamilyAdapter.getEmptyLayout() == null || mFamilyAdapter.getEmptyLayout().getChildCount() == 0) {
                                    mFamilyAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                                }
                            }
                        }, CentralHub.getService(IToast.class)::toastThrowable
                );

    }
}

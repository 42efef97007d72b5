package com.evdarex.sliao.ui.message.family;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyMemberListBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * A family's members. In transfer mode a tapped member becomes the new patriarch after a
 * confirmation; otherwise a tap opens the member's home page.
 */
public class FamilyMemberListActivity extends BaseActivity {
    private static final String NAME = FamilyMemberListActivity.class.getName();
    private static final String EXT_FAMILY_ID = NAME + ".familyId";
    private static final String EXT_INCLUDE_SELF = NAME + ".includeSelf";
    private static final String EXT_TRANSFER = NAME + ".transfer";
    private static final int PAGE_SIZE = 100;

    private long familyId;

    public static Bundle createBundle(long familyId, boolean includeSelf, boolean transfer) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_FAMILY_ID, familyId);
        bundle.putBoolean(EXT_INCLUDE_SELF, includeSelf);
        bundle.putBoolean(EXT_TRANSFER, transfer);
        return bundle;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        familyId = getIntent().getLongExtra(EXT_FAMILY_ID, 0);
        boolean includeSelf = getIntent().getBooleanExtra(EXT_INCLUDE_SELF, true);
        boolean transfer = getIntent().getBooleanExtra(EXT_TRANSFER, false);
        ((CustomActionBar) findViewById(R.id.actionbar)).setStyle(transfer ? "转让族长" : "家族成员");
        findViewById(R.id.tv_header).setVisibility(android.view.View.GONE);
        RecyclerView listRV = findViewById(R.id.rv_list);
        BaseQuickAdapter<MoLiaoFamilyMemberListBean.MemberBean, BaseViewHolder> adapter = new BaseQuickAdapter<MoLiaoFamilyMemberListBean.MemberBean, BaseViewHolder>(R.layout.app_item_mine_simple) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, MoLiaoFamilyMemberListBean.MemberBean item) {
                holder.setText(R.id.tv_name, item.getUser().getNickName());
                holder.setText(R.id.tv_desc, item.getRole() == 0 ? "族长" : item.getRole() == 1 ? "副族长" : "族员");
                holder.setGone(R.id.btn_action, true);
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> {
            TUser user = adapter.getItem(position).getUser();
            if (transfer) {
                confirmTransfer(user);
            } else {
                RouterImpl.getInstance().toUserHomeActivity(this, user.getUserId());
            }
        });
        listRV.setLayoutManager(new LinearLayoutManager(this));
        listRV.setAdapter(adapter);
        Long selfId = SelfRepository.getInstance().getSelfInfoFromLocal() == null ? null : SelfRepository.getInstance().getSelfInfoFromLocal().getUserId();
        MoLiaoRepository.getInstance().getFamilyMemberList(familyId, 1, PAGE_SIZE, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    List<MoLiaoFamilyMemberListBean.MemberBean> members = new ArrayList<>();
                    for (MoLiaoFamilyMemberListBean.MemberBean member : bean.getMembers()) {
                        if (includeSelf || selfId == null || member.getUser().getUserId() != selfId) {
                            members.add(member);
                        }
                    }
                    adapter.setList(members);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void confirmTransfer(TUser user) {
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitle("转让族长");
        dialog.setContent("确定将族长转让给" + user.getNickName() + "吗？");
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog d) {
                d.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog d) {
                d.dismiss();
                MoLiaoRepository.getInstance().transferFamily(familyId, user.getUserId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(FamilyMemberListActivity.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(o -> {
                            CentralHub.getService(IToast.class).toastInfo("转让成功");
                            finish();
                        }, CentralHub.getService(IToast.class)::toastThrowable);
            }
        });
        dialog.show();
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

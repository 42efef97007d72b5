package com.evdarex.sliao.ui.message.family;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyDetailBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.message.family.widget.ApplyJoinFamilyDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

/**
 * A family's detail: name, owner, members and description; joins it (free join) or applies, and
 * leads members to the family chat, settings and rank list.
 */
public class FamilyDetailActivity extends BaseActivity {
    private static final String EXT_FAMILY_ID = FamilyDetailActivity.class.getName() + ".familyId";

    private long familyId;
    private MoLiaoFamilyDetailBean detail;

    public static Bundle createBundle(long familyId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_FAMILY_ID, familyId);
        return bundle;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        familyId = getIntent().getLongExtra(EXT_FAMILY_ID, 0);
        ((CustomActionBar) findViewById(R.id.actionbar)).setStyle(getString(R.string.app_family_detail_title));
        findViewById(R.id.btn_join_family).setOnClickListener((ThrottleClickListener) v -> onJoin());
        findViewById(R.id.btn_family_chat).setOnClickListener((ThrottleClickListener) v ->
                RouterImpl.getInstance().toFamilyChatActivity(this, familyId, detail == null ? null : detail.getName()));
        findViewById(R.id.btn_family_setting).setOnClickListener((ThrottleClickListener) v ->
                startActivity(new android.content.Intent(this, FamilySettingActivity.class).putExtras(FamilySettingActivity.createBundle(familyId))));
        findViewById(R.id.btn_family_rank).setOnClickListener((ThrottleClickListener) v ->
                startActivity(new android.content.Intent(this, FamilyRankListActivity.class).putExtras(FamilyRankListActivity.createBundle(familyId))));
    }

    @Override
    protected void onStart() {
        super.onStart();
        load();
    }

    private void load() {
        MoLiaoRepository.getInstance().getFamilyDetail(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_STOP)))
                .subscribe(this::showDetail, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void showDetail(MoLiaoFamilyDetailBean bean) {
        detail = bean;
        ((TextView) findViewById(R.id.tv_family_name)).setText(bean.getName());
        ((TextView) findViewById(R.id.tv_patriarch)).setText(getString(R.string.app_activity_family_home_owner)
                + (bean.getOwner() == null ? "" : bean.getOwner().getNickName()));
        ((TextView) findViewById(R.id.tv_family_member_num)).setText(String.format(Locale.getDefault(), "%d/%d人", bean.getMemberNum(), bean.getMaxMemberNum()));
        ((TextView) findViewById(R.id.tv_family_desc)).setText(bean.getDesc());
        boolean member = bean.getSelfInfo() != null && bean.getSelfInfo().getRole() != null;
        Button join = findViewById(R.id.btn_join_family);
        join.setVisibility(member ? View.GONE : View.VISIBLE);
        join.setText(bean.isFreeJoin() ? R.string.app_family_detail_join : R.string.app_activity_family_home_item_state_btn);
        findViewById(R.id.btn_family_chat).setVisibility(member ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_family_setting).setVisibility(member ? View.VISIBLE : View.GONE);
    }

    private void onJoin() {
        if (detail == null) {
            return;
        }
        if (!detail.isFreeJoin()) {
            ApplyJoinFamilyDialog.newInstance(familyId).show(getSupportFragmentManager(), "apply_join_family");
            return;
        }
        if (SelfRepository.getInstance().getSelfFamilyIdFromLocal() != null) {
            CentralHub.getService(IToast.class).toastInfo("您需要退出当前家族才能加入新家族");
            return;
        }
        MoLiaoRepository.getInstance().joinFamily(familyId)
                .flatMap(o -> SelfRepository.getInstance().getSelfFamilyIdFromServer())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(o -> load(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_family_detail;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}

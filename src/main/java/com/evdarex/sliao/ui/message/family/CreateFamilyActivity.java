package com.evdarex.sliao.ui.message.family;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorRegister;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.LocalMediaUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Creates a family from a name and a badge picture, then shows its detail.
 */
public class CreateFamilyActivity extends BaseActivity {
    private UploadInfoImageBean badge;

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        CentralHub.getService(IPictureSelectorRegister.class).register(this);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        ((CustomActionBar) findViewById(R.id.actionbar)).setStyle(getString(R.string.app_family_create_title));
        ImageView badgeIV = findViewById(R.id.iv_family_badge);
        EditText nameET = findViewById(R.id.et_family_name);
        badgeIV.setOnClickListener((ThrottleClickListener) v -> CentralHub.getService(IPictureSelectorRegister.class).obtain(this)
                .selectForAvatar()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    if (optional.isPresent()) {
                        badge = LocalMediaUtil.createUploadInfoImage(optional.get());
                        ImageUtil.getInstance().loadAvatar(this, badge.getLocalPath(), badgeIV, null);
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable));
        findViewById(R.id.btn_confirm).setOnClickListener((ThrottleClickListener) v -> {
            String name = nameET.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_family_create_name_empty));
                return;
            }
            if (badge == null) {
                CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_family_create_badge_empty));
                return;
            }
            CentralHub.getService(ILoading.class).showLoading();
            MoLiaoRepository.getInstance().createFamily(name, badge)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(bean -> {
                        startActivity(new Intent(this, FamilyDetailActivity.class).putExtras(FamilyDetailActivity.createBundle(bean.getId())));
                        finish();
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_create_family;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}

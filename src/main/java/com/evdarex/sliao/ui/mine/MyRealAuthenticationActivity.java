/*
 * Shows the real-person certification intro screen and starts certification after the user
 * confirms in a dialog. The top and example images depend on the locally cached user's gender. The
 * button opens one confirmation dialog fragment, identified by a tag, and the dialog reports
 * clicks back through the listener interface this activity implements. Confirm sends the certify
 * request and closes the screen on success, while the cancel action opens the user
 * edit-information screen.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MyRealAuthenticationActivity extends BaseActivity implements CommonWhiteDialogFragment.CommonWhiteDialogFragmentListener {
    /**
     * The class-name prefix keeps the tag unique in the fragment manager; the tag is used both to
     * prevent duplicate dialogs and to route the dialog callbacks.
     */
    private static final String FRAGMENT_TAG_PREFIX = MyRealAuthenticationActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_CONFIRM = FRAGMENT_TAG_PREFIX + "confirm";
    private CustomActionBar mActionbar;
    private ImageView realAuthenticationTopIV;
    private ImageView exampleIV;
    private Button toRealAuthenticationBTN;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_my_real_authentication;
    }


    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        realAuthenticationTopIV = findViewById(R.id.iv_real_authentication_top);
        exampleIV = findViewById(R.id.iv_example);
        toRealAuthenticationBTN = findViewById(R.id.btn_to_real_authentication);
        mActionbar.setStyle(getString(R.string.app_real_person_certify));
        TUser tUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Gender 0 selects the nv images; a missing cached user or any other gender selects the
        // nan images.
        if (tUser != null && tUser.getGender() == 0) {
            realAuthenticationTopIV.setImageResource(R.mipmap.app_real_authentication_top_nv);
            exampleIV.setImageResource(R.mipmap.app_real_authentication_example_nv);
        } else {
            realAuthenticationTopIV.setImageResource(R.mipmap.app_real_authentication_top_nan);
            exampleIV.setImageResource(R.mipmap.app_real_authentication_example_nan);
        }
        toRealAuthenticationBTN.setOnClickListener((ThrottleClickListener) v -> showConfirmDialog());
    }

    private void realPersonCertify() {
        // The button stays disabled while the request runs, to block repeat submissions; doFinally
        // enables it again after success, error or disposal.
        toRealAuthenticationBTN.setEnabled(false);
        SelfRepository.getInstance().realPersonCertify().observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
            toRealAuthenticationBTN.setEnabled(true);
        }).as(
                AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))
        ).subscribe(
                object -> finish()
                , CentralHub.getService(IToast.class)::toastThrowable
        );

    }

    private void showConfirmDialog() {
        // The tag lookup stops quick repeat taps from stacking dialogs; showNow adds the fragment
        // synchronously, so the next check already finds it.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CONFIRM) == null) {
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_dialog_real_authentication_confirm_title),
                    getString(R.string.app_dialog_real_authentication_confirm_content),
                    getString(R.string.app_dialog_real_authentication_confirm_confirm),
                    getString(R.string.app_dialog_real_authentication_confirm_cancel),
                    null
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_CONFIRM);
        }
    }

    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment dialog) {
        // Cancel here leads to the edit-information screen rather than only closing the dialog;
        // any tag other than the confirm tag throws an Error.
        String tag = dialog.getTag();
        if (tag.equals(FRAGMENT_TAG_CONFIRM)) {
            RouterImpl.getInstance().toUserEditInformation(this);
        } else {
            throw new Error("Wrong common white dialog tag: " + tag);
        }
    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment dialog) {
        String tag = dialog.getTag();
        // The comparison starts from the constant, so a null tag reaches the Error branch.
        if (FRAGMENT_TAG_CONFIRM.equals(tag)) {
            realPersonCertify();
        } else {
            throw new Error("Wrong common white dialog tag: " + tag);
        }
    }

    @Override
    protected int getStatusBarId() {
        // Id of the view the base activity uses for the status-bar area.
        return R.id.vw_status;
    }

}

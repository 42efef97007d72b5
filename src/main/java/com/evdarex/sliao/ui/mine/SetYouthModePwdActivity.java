/*
 * Runs the two-step youth mode password flow on one screen, with the step chosen by an int type
 * carried in the launch extras. With type 0 the user enters a four-digit code, and the Next button
 * hands that code to the router's confirm-password route. With any other type the screen compares
 * the new input with the password it was given. On a match it calls openTeen, then either routes
 * to the teen close screen or shows a toast. Type and password come from the bundle built by
 * createBundle and are saved again on state save, so the step survives recreation.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.view.VerificationAction;
import com.evdarex.uikit.view.VerificationCodeEditText;

import java.util.Objects;

public class SetYouthModePwdActivity extends BaseActivity {
    private static final String NAME = SetYouthModePwdActivity.class.getName();
    /**
     * Both keys start with the fully qualified class name, which keeps them apart from extras that
     * other code puts in the same bundle.
     */
    private static final String EXT_TYPE = NAME + ".type";
    private static final String EXT_PASSWORD = NAME + ".password";

    private Button mBtnNext;
    private VerificationCodeEditText mVetCode;
    private TextView mTvConfirmContent;
    private CustomActionBar mActionbar;
    /**
     * 0 selects the first-entry step; every other value selects the confirmation step.
     */
    private int mType;
    /**
     * Holds the code from the first step; only the confirmation branch reads it.
     */
    private String mPassword;

    /**
     * Builds the launch extras that initBeforeView reads back, so the keys here must stay in step
     * with those reads.
     */
    public static Bundle createBundle(int type, String password) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXT_TYPE, type);
        bundle.putString(EXT_PASSWORD, password);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // A fresh launch has no saved state, so the values come from the intent extras. After
        // recreation they come from the bundle filled in onSaveInstanceState. A missing type key
        // reads as 0, which selects first entry.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        mType = savedInstanceState.getInt(EXT_TYPE);
        mPassword = savedInstanceState.getString(EXT_PASSWORD);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Without this, recreating the screen would fall back to the intent extras only.
        super.onSaveInstanceState(outState);
        outState.putInt(EXT_TYPE, mType);
        outState.putString(EXT_PASSWORD, mPassword);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mVetCode = findViewById(R.id.vet_code);
        mBtnNext = findViewById(R.id.btn_next);
        mTvConfirmContent = findViewById(R.id.tv_confirm_content);

        if (mType == 0) {
            mBtnNext.setText(R.string.app_mine_setting_youth_mode_next);
            mTvConfirmContent.setVisibility(View.INVISIBLE);
            mActionbar.setStyle(getString(R.string.app_teen_pwd_title));
        } else {
            mBtnNext.setText(R.string.app_mine_setting_youth_mode_open);
            // Only the confirmation step switches the input to password display.
            mVetCode.setPassWord(true);
            mTvConfirmContent.setVisibility(View.VISIBLE);
            mActionbar.setStyle(getString(R.string.app_teen_confirm_pwd));
        }

        // Enabling and disabling are split across two callbacks. A completed input enables Next;
        // any later change that leaves fewer than 4 characters greys it again. For example, type 4
        // digits and the button is enabled; delete one and the length is 3, so it is disabled.
        mVetCode.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onInputCompleted(CharSequence s) {
                mBtnNext.setEnabled(true);
                mBtnNext.setBackgroundResource(R.drawable.app_new_btn_bg);
            }

            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {
                if (s.length() < 4) {
                    mBtnNext.setEnabled(false);
                    mBtnNext.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
                }
            }
        });
        mBtnNext.setOnClickListener((ThrottleClickListener) view -> {
                    // Type 0: first entry, go on to the confirmation step
                    if (mType == 0) {
                        RouterImpl.getInstance().toTeenConfirmPassword(SetYouthModePwdActivity.this, Objects.requireNonNull(mVetCode.getText()).toString());
                    } else {
                        // The stored password must equal the re-entered code exactly. openTeen
                        // returns its success flag right away, and only true moves on. On a
                        // mismatch the user stays here with a toast and can retype.
                        if (mPassword.equals(Objects.requireNonNull(mVetCode.getText()).toString())) {
                            boolean b = CommonRepository.getInstance().openTeen(mPassword);
                            if (b) {
                                RouterImpl.getInstance().toTeenClose(SetYouthModePwdActivity.this);
                            } else {
                                CentralHub.getService(IToast.class).toastInfo(R.string.app_teen_open_failed);
                            }
                        } else {
                            CentralHub.getService(IToast.class).toastInfo(R.string.app_teen_password_confirm_failed);
                        }
                    }
                }
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_set_youth_mode_pwd;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}

/*
 * Subclasses give the text, a confirm label resource and an optional user id, and implement the
 * confirm and exit actions; onUserHomeClick does nothing unless overridden. With a user id, the
 * avatar is shown and filled from UserRepository, and that load is disposed in onStop.
 */
package com.evdarex.sliao.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/** The exit dialogs share one layout: an optional user avatar, a text, a confirm button and "exit". */
abstract class BaseExitDialog extends BaseDialog {

    private final String mContent;
    private final String mConfirm;
    private final Long mUserId;
    private Disposable mUserDisposable;

    BaseExitDialog(Activity activity, String content, int confirmRes, Long userId) {
        super(activity);
        mContent = content;
        // The label is resolved once here from the activity's resources.
        mConfirm = activity.getString(confirmRes);
        mUserId = userId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_exit;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        ((TextView) findViewById(R.id.tv_content)).setText(mContent);
        Button confirmBTN = findViewById(R.id.btn_confirm);
        confirmBTN.setText(mConfirm);
        confirmBTN.setOnClickListener(v -> onConfirmClick());
        findViewById(R.id.tv_exit).setOnClickListener(v -> onExitClick());
        // With no user id, the avatar keeps its layout visibility, nothing is loaded and no
        // disposable exists.
        if (mUserId != null) {
            ImageView avatarIV = findViewById(R.id.iv_user_avatar);
            avatarIV.setVisibility(View.VISIBLE);
            avatarIV.setOnClickListener(v -> onUserHomeClick());
            // A failed load is swallowed, so the avatar simply keeps whatever the layout shows.
            mUserDisposable = UserRepository.getInstance().getUserInfoPreferLocal(mUserId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(user -> ImageUtil.getInstance().loadAvatar(mActivity, user.getPortrait(), avatarIV, null), e -> {
                    });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check covers dialogs made without a user id.
        if (mUserDisposable != null) {
            mUserDisposable.dispose();
        }
    }

    abstract void onConfirmClick();

    abstract void onExitClick();

    /**
     * Empty by default, so tapping the avatar does nothing unless a subclass overrides this.
     */
    void onUserHomeClick() {
    }
}

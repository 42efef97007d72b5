/*
 * The constructor keeps the medal and the whose-wall flag. onViewCreated loads the icon, sets the
 * name and picks the state text from those two values, and the confirm button only dismisses.
 */
package com.evdarex.sliao.ui.user.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.datacenter.repository.beans.MoLiaoUserMedalWallBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ImageUtil;

/**
 * One medal of the wall: icon, name and whether it is lit, for the own wall or someone else's.
 */
public class UserMedalWallDialog extends BaseDialog {
    private final MoLiaoUserMedalWallBean.MedalBean mMedal;
    /**
     * True for the user's own wall; it changes the wording only for a gotten medal.
     */
    private final boolean mIsSelf;

    public UserMedalWallDialog(Activity activity, MoLiaoUserMedalWallBean.MedalBean medal, boolean isSelf) {
        super(activity);
        mMedal = medal;
        mIsSelf = isSelf;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_user_medal_wall;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        ImageView iconIV = findViewById(R.id.iv_medal_icon);
        ImageUtil.getInstance().loadImage(mActivity, mMedal.getMedal().getIcon(), iconIV, 0, null);
        ((TextView) findViewById(R.id.tv_medal_name)).setText(mMedal.getMedal().getName());
        // A gotten medal on one's own wall shows gotten_self and on another's wall gotten_other; a
        // medal not gotten shows not_gotten whichever wall it is.
        int state = mMedal.isGotten()
                ? (mIsSelf ? R.string.app_dialog_user_medal_gotten_self : R.string.app_dialog_user_medal_gotten_other)
                : R.string.app_dialog_user_medal_not_gotten;
        ((TextView) findViewById(R.id.tv_medal_state)).setText(state);
        findViewById(R.id.btn_confirm).setOnClickListener(v -> dismiss());
    }
}

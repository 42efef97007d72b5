/*
 * Shows a level-up dialog with the user's avatar and level title. It picks a frame image and a
 * congratulation line by type. While the dialog is started, the aperture image spins without
 * stopping. onStart starts the rotation, and onStop cancels it and drops the animator, so each
 * start builds a fresh one.
 */
package com.evdarex.sliao.ui.user.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ImageUtil;

import java.util.Locale;

public class UserUpLevelDialog extends BaseDialog {

    /**
     * Chooses the variant in onViewCreated: 0 is wealth and 1 is charm. Any other value leaves the
     * frame and description text as the layout defines them.
     */
    private final int type;
    private final TUser user;
    private final int level;
    private final String title;

    private ImageView dialogApertureIV;
    private ImageView userAvatarIV;
    private ImageView userFrameIV;
    private TextView userTitleTV;

    private TextView levelDescTV;

    private ObjectAnimator rechargeBgAnimator;


    public UserUpLevelDialog(Activity activity, int type, TUser user, int level, String title) {
        super(activity);

        this.type = type;
        this.user = user;
        this.level = level;
        this.title = title;

    }


    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_user_up_level;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        dialogApertureIV = findViewById(R.id.iv_dialog_aperture);
        userAvatarIV = findViewById(R.id.iv_user_avatar);
        userFrameIV = findViewById(R.id.iv_user_frame);
        userTitleTV = findViewById(R.id.tv_user_title);
        levelDescTV = findViewById(R.id.tv_level_desc);

        //设置头像
        ImageUtil.getInstance().loadAvatar(getContext(), user.getPortrait(), userAvatarIV, null);
        //设置等级title
        userTitleTV.setText(title);

        //设置其他布局
        switch (type) {
            case 0: {
                userFrameIV.setImageResource(R.mipmap.app_user_up_level_dialog_avatar_frame_wealth);
                // The title is appended straight after the number, so level 5 with title "X" gives
                // text ending in "LV5X".
                levelDescTV.setText(String.format(Locale.getDefault(), "恭喜，你的财富值已经升级到LV%d%s", level, title));
                break;
            }
            case 1: {
                userFrameIV.setImageResource(R.mipmap.app_user_up_level_dialog_avatar_frame_charm);
                levelDescTV.setText(String.format(Locale.getDefault(), "恭喜，你的魅力值已经升级到LV%d%s", level, title));
                break;
            }
        }
    }

    /**
     * Builds the animator on first use as a linear 0 to 360 degree rotation over 4000 ms that
     * restarts forever, a steady 90 degrees per second. It repeats without end, so it ends only
     * through cancel. The end listener then clears the field, and the next call builds a new
     * animator.
     */
    private void playGiftAnimation() {
        if (rechargeBgAnimator == null) {
            rechargeBgAnimator = ObjectAnimator.ofFloat(dialogApertureIV, "rotation", 0f, 360f);
            rechargeBgAnimator.setInterpolator(new LinearInterpolator());
            rechargeBgAnimator.setDuration(4000);
            rechargeBgAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rechargeBgAnimator.setRepeatMode(ObjectAnimator.RESTART);
            rechargeBgAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    rechargeBgAnimator = null;
                }
            });
        }
        // If an animator already exists, start replays it from the beginning instead of creating a
        // second one.
        rechargeBgAnimator.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        playGiftAnimation();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // cancel fires onAnimationEnd, which also nulls the field.
        if (rechargeBgAnimator != null) {
            rechargeBgAnimator.cancel();
            rechargeBgAnimator = null;
        }
    }
}

/*
 * Shows one seat in the draw-and-guess game by mirroring a RoomGuessSeatModel's LiveData onto its
 * views. bindModel observes each field with the caller's lifecycle owner. The tag picks the badge
 * text and background, the empty and forbidden flags pick the seat background, and the speaking
 * flag starts a ripple animation chosen by gender. initViews inflates the layout into this view
 * and, once attached, loads both ripple animations asynchronously, handing them to the views on
 * the main thread. The score badge and the background each depend on two model fields, so helper
 * methods reread the model's current values instead of using only the value one observer delivers.
 */
package com.evdarex.sliao.ui.room.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;

import com.opensource.svgaplayer.SVGAImageView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.ViewScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.RoomGuessSeatModel;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SVGAUtil;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 你画我猜游戏-座位控件
 */
public class RoomGamePlayGuessSeat extends ConstraintLayout {

    /**
     * Lets updateSeatBg and updateScore read fields other than the one that changed; bindModel
     * sets it before any observer is registered.
     */
    private RoomGuessSeatModel mModel;

    private ImageView seatBgIV;
    private ImageView avatarIV;
    private TextView gameStateTV;
    private SVGAImageView waveMaleSVGAIV;
    private SVGAImageView waveFemaleSVGAIV;
    private TextView seatNumTV;
    private TextView userNameTV;
    private TextView stateTV;

    public RoomGamePlayGuessSeat(@NonNull Context context) {
        super(context);
        initViews();
    }

    public RoomGamePlayGuessSeat(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RoomGamePlayGuessSeat(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 绑定数据模型
     */
    public void bindModel(LifecycleOwner owner, RoomGuessSeatModel model) {
        // Must be assigned before the observers below, because LiveData that already holds a value
        // calls a new observer right away when the owner is active, and those observers read
        // mModel.
        mModel = model;
        model.getTag().observe(owner, tag -> {
            // Tag values: 0 hides the badge but keeps its space (INVISIBLE), 1 to 3 show fixed
            // texts, and 4 shows the score. Any other value leaves the badge as it was.
            switch (tag) {
                case 0:
                    gameStateTV.setVisibility(INVISIBLE);
                    break;

                case 1:
                    gameStateTV.setVisibility(VISIBLE);
                    gameStateTV.setText(R.string.app_room_game_sing_game_user_state6);
                    gameStateTV.setBackgroundResource(R.drawable.app_solid_99000000_corners_7dp);
                    break;

                case 2:
                    gameStateTV.setVisibility(VISIBLE);
                    gameStateTV.setText(R.string.app_room_game_sing_game_user_state2);
                    gameStateTV.setBackgroundResource(R.drawable.app_solid_99000000_corners_7dp);
                    break;

                case 3:
                    gameStateTV.setVisibility(VISIBLE);
                    gameStateTV.setText(R.string.app_room_game_sing_game_user_state);
                    gameStateTV.setBackgroundResource(R.drawable.app_btn_bg_ea477e_to_ff993f_7);
                    break;


                case 4:
                    gameStateTV.setVisibility(VISIBLE);
                    // Writes the score text now; the score observer keeps it current while the tag
                    // stays 4.
                    updateScore();
                    gameStateTV.setBackgroundResource(R.drawable.app_btn_bg_ea477e_to_ff993f_7);
                    break;
            }
        });
        // Both flags feed the same method because the background depends on the pair, and empty
        // takes precedence over forbidden.
        model.getIsShowEmpty().observe(owner, visible -> updateSeatBg());
        model.getIsShowForbidden().observe(owner, visible -> updateSeatBg());
        model.getUser().observe(owner, user -> {
            // A null user clears the avatar and hides the name, so a vacated seat shows no
            // leftover data.
            if (user == null) {
                avatarIV.setImageDrawable(null);
                userNameTV.setVisibility(View.GONE);
            } else {
                ImageUtil.getInstance().loadAvatar(getContext(), user.getPortrait(), avatarIV, null);
                userNameTV.setVisibility(VISIBLE);
                userNameTV.setText(user.getNickName());
            }
        });
        // Has a visible effect only while the tag is 4, because updateScore ignores other tags.
        model.getScore().observe(owner, score -> updateScore());
        model.getStatus().observe(owner, state -> {
            // TextUtils.isEmpty also covers null, so a null status hides the label too.
            if (TextUtils.isEmpty(state)) {
                stateTV.setVisibility(GONE);
            } else {
                stateTV.setText(state);
                stateTV.setVisibility(VISIBLE);
            }
        });
        model.getSeatNo().observe(owner, seatNo -> {
            seatNumTV.setText(String.valueOf(seatNo));
        });

        model.getIsSpeaking().observe(owner, isSpeaking -> {
            // Gender 0 plays the female ripple; any other gender, or no user, plays the male one.
            // Example: a speaking user with gender 1 shows only waveMaleSVGAIV.
            if (isSpeaking) {
                TUser tUser = model.getUser().getValue();
                SVGAImageView speakingSVGAIV = null;
                if (tUser != null) {
                    if (tUser.getGender() == 0) {
                        speakingSVGAIV = waveFemaleSVGAIV;
                    } else {
                        speakingSVGAIV = waveMaleSVGAIV;
                    }
                }
                if (speakingSVGAIV == null) {
                    speakingSVGAIV = waveMaleSVGAIV;
                }
                speakingSVGAIV.setVisibility(VISIBLE);
                // Loop count 0 makes the SVGA player repeat until the stop branch runs.
                speakingSVGAIV.setLoops(0);
                speakingSVGAIV.startAnimation();
            } else {
                // Both animations are stopped because the view that was started is not remembered,
                // and the user's gender may have changed since then.
                waveMaleSVGAIV.setVisibility(GONE);
                waveMaleSVGAIV.stopAnimation(false);
                waveFemaleSVGAIV.setVisibility(GONE);
                waveFemaleSVGAIV.stopAnimation(false);
            }
        });
    }

    /**
     * 获取头像中心位置
     *
     * @return 分别是x轴与y轴(单位是像素)，数组大小为2
     */
    public int[] getAvatarCenterPosition() {
        // Returns fixed values of 40dp and 27.5dp converted to pixels. Nothing here measures the
        // avatar, so the values match only where the layout places it.
        return new int[]{SizeUtils.dp2px(40), SizeUtils.dp2px(27.5f)};
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's views directly under this
        // ConstraintLayout, so the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.app_widget_room_game_play_guess, this);

        seatBgIV = findViewById(R.id.iv_seat_bg);
        avatarIV = findViewById(R.id.iv_seat_avatar);

        waveMaleSVGAIV = findViewById(R.id.svga_iv_wave_male);
        waveFemaleSVGAIV = findViewById(R.id.svga_iv_wave_female);

        gameStateTV = findViewById(R.id.tv_game_state);
        seatNumTV = findViewById(R.id.tv_seat_num);
        userNameTV = findViewById(R.id.tv_user_name);
        stateTV = findViewById(R.id.tv_state);
        // The view's scope refuses a view that is not attached, so the loads start once it is
        post(() -> {
            //说话男生
            SVGAUtil.parseDySVGA("animations/room_svga_ripple_boy.svga")
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
                    .subscribe(videoEntity -> waveMaleSVGAIV.setVideoItem(videoEntity),
                            CentralHub.getService(IToast.class)::toastThrowable);
            //说话女生
            SVGAUtil.parseDySVGA("animations/room_svga_ripple_girl.svga")
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
                    .subscribe(videoEntity -> waveFemaleSVGAIV.setVideoItem(videoEntity),
                            CentralHub.getService(IToast.class)::toastThrowable);
        });
    }

    /**
     * 更新座位背景图
     */
    private void updateSeatBg() {
        // A null LiveData value counts as false in both checks.
        Boolean isShowEmpty = mModel.getIsShowEmpty().getValue();
        if (isShowEmpty != null && isShowEmpty) {
            ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_room_game_sing_empty, seatBgIV, null);
            return;
        }
        Boolean isShowForbbiden = mModel.getIsShowForbidden().getValue();
        if (isShowForbbiden != null && isShowForbbiden) {
            ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_room_game_sing_forbbiden, seatBgIV, null);
            return;
        }
        // With neither flag set, the background image load is cancelled through ImageUtil.
        ImageUtil.getInstance().cancelLoadImage(getContext(), seatBgIV);
    }

    private void updateScore() {
        Integer tag = mModel.getTag().getValue();
        // Example: with tag 4 and a null score the badge shows "0"; with tag 3 a score change
        // writes nothing and the fixed text stays.
        if (tag != null && tag == 4) {
            Integer score = mModel.getScore().getValue();
            gameStateTV.setText(String.valueOf(score == null ? 0 : score));
        }

    }
}

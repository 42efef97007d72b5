/*
 * Shows the current drawing player of the guess game. The constructor inflates the seat layout
 * into this view, and bindModel keeps the avatar, name and score in step with a
 * RoomGuessSeatModel's LiveData while the given owner is active.
 */
package com.evdarex.sliao.ui.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.RoomGuessSeatModel;
import com.evdarex.uikit.util.ImageUtil;

/**
 * 你画我猜游戏-当前作画玩家：头像、昵称与得分
 */
public class RoomGameGuessPlayerSeat extends ConstraintLayout {
    private ImageView avatarIV;
    private TextView userNameTV;
    private TextView scoreTV;

    public RoomGameGuessPlayerSeat(@NonNull Context context) {
        this(context, null);
    }

    public RoomGameGuessPlayerSeat(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout to this view, so the lookups below find
        // the ids among its children.
        LayoutInflater.from(getContext()).inflate(R.layout.app_widget_room_game_guess_player_seat, this);
        avatarIV = findViewById(R.id.iv_avatar);
        userNameTV = findViewById(R.id.tv_user_name);
        scoreTV = findViewById(R.id.tv_score);
    }

    /**
     * Each call adds two more observers, so bind once per owner; a null user clears both the
     * avatar and the name, and a null score is shown as 0.
     */
    public void bindModel(LifecycleOwner owner, RoomGuessSeatModel model) {
        model.getUser().observe(owner, user -> {
            if (user == null) {
                avatarIV.setImageDrawable(null);
                userNameTV.setText(null);
            } else {
                ImageUtil.getInstance().loadAvatar(getContext(), user.getPortrait(), avatarIV, null);
                userNameTV.setText(user.getNickName());
            }
        });
        model.getScore().observe(owner, score -> scoreTV.setText(String.valueOf(score == null ? 0 : score)));
    }
}

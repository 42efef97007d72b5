// Stand-in for the in-house Tencent TUIKit fork (com.tencent.qcloud.tim.uikit), built over the IM hub stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.R;

/** A chat row over the layout message_adapter_item_content. */
public class MessageCustomHolder extends RecyclerView.ViewHolder {
    public FrameLayout msgContentFrame;
    public TextView isReadText;
    public TextView unreadAudioText;
    public TextView usernameText;
    public TextView statusText;
    public ImageView leftUserIcon;
    public ImageView rightUserIcon;
    private final FrameLayout fullFrame;
    private final View row;

    public MessageCustomHolder(@NonNull View itemView) {
        super(itemView);
        msgContentFrame = itemView.findViewById(R.id.msg_content_fl);
        isReadText = itemView.findViewById(R.id.is_read_tv);
        unreadAudioText = itemView.findViewById(R.id.audio_unread);
        usernameText = itemView.findViewById(R.id.user_name_tv);
        statusText = itemView.findViewById(R.id.message_status_tv);
        leftUserIcon = itemView.findViewById(R.id.left_user_icon_view);
        rightUserIcon = itemView.findViewById(R.id.right_user_icon_view);
        fullFrame = itemView.findViewById(R.id.msg_full_fl);
        row = itemView.findViewById(R.id.msg_row_ll);
    }

    /** Puts view in the bubble (avatar and name shown). */
    public void addMessageContentView(View view) {
        fullFrame.setVisibility(View.GONE);
        row.setVisibility(View.VISIBLE);
        detach(view);
        msgContentFrame.removeAllViews();
        msgContentFrame.addView(view);
    }

    /** Makes view the whole row (no avatar, no bubble). */
    public void addMessageContentViewByItem(View view) {
        row.setVisibility(View.GONE);
        fullFrame.setVisibility(View.VISIBLE);
        detach(view);
        fullFrame.removeAllViews();
        fullFrame.addView(view);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}

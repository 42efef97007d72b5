/*
 * Bottom-anchored dialog fragment that lists the voice-room emotion groups in a grid and reports
 * the group id of a tapped cell to its host. The host must implement RoomEmotionDialogListener,
 * which onAttach checks. onCreateDialog builds the view and adapter, and onStart then restyles the
 * dialog window.
 */
package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.EmotionUtil;
import com.evdarex.uikit.util.ImageUtil;

import java.util.Objects;

/**
 * 麦位表情弹窗
 */
public class RoomEmotionDialog extends DialogFragment {
    private RoomEmotionDialogListener mListener;

    private RecyclerView emotionRV;
    private ImageView bgIV;
    private BaseQuickAdapter<EmotionUtil.EmotionGroup, BaseViewHolder> mAdapter;

    /**
     * No arguments are needed, because the emotion list comes from EmotionUtil when the dialog is
     * built.
     */
    public static RoomEmotionDialog newInstance() {
        return new RoomEmotionDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_room_emotion, null);
        emotionRV = view.findViewById(R.id.rv_emotion);
        bgIV = view.findViewById(R.id.iv_bg);
        // Five emotion cells per grid row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        emotionRV.setLayoutManager(layoutManager);
        mAdapter = new BaseQuickAdapter<EmotionUtil.EmotionGroup, BaseViewHolder>(R.layout.app_item_room_emotion) {
            @Override
            protected void convert(BaseViewHolder holder, EmotionUtil.EmotionGroup item) {
                ImageUtil.getInstance().loadImageLocal(getContext(), item.getImage(), (ImageView) holder.getView(R.id.iv_emotion), null);
                holder.setText(R.id.tv_emotion_name, item.getName());
            }
        };
        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            if (mListener != null) {
                // The clicked item is read from the adapter's data at the click position, and only
                // its group id is passed to the host.
                EmotionUtil.EmotionGroup emotionGroup = (EmotionUtil.EmotionGroup) adapter.getData().get(position);
                mListener.roomEmotionDialogEmotionClicked(emotionGroup.getGroupId());
            }
        });
        // The background bitmap is decoded from resources each time the dialog is created.
        bgIV.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.app_room_send_dialog_bg));
        mAdapter.setList(EmotionUtil.getVoiceRoomGroups());
        emotionRV.setAdapter(mAdapter);
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener fails here with a ClassCastException
            // naming the context, so misuse shows up at attach time rather than on the first tap.
            mListener = (RoomEmotionDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement RoomEmotionDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Window settings are applied in onStart, once the dialog exists: an animation style, a
        // transparent background, full width, content height, no dimming, and bottom gravity.
        Window window = Objects.requireNonNull(this.getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.0f;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }


    public interface RoomEmotionDialogListener {
        void roomEmotionDialogEmotionClicked(long emotionId);
    }
}

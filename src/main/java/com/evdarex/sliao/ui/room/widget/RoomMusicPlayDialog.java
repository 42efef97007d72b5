/*
 * A bottom-anchored player control dialog showing the current track name, a volume bar, the
 * play-mode button, previous/play/next, mute and full-volume buttons, and a button that asks the
 * host to open the music list. Every value is read from the MusicPlayer singleton on each onStart.
 * The registered player listener then keeps the track name and play button in step until onStop
 * removes it. The host context must implement RoomMusicPlayDialogListener, which onAttach
 * enforces.
 */
package com.evdarex.sliao.ui.room.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.datacenter.http.modules.base.user.music.beans.ListBean;
import com.evdarex.datacenter.utils.MusicPlayer;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

public class RoomMusicPlayDialog extends DialogFragment implements ThrottleClickListener {
    private TextView musicNameTV;//音乐名
    private ImageButton music_listIBTN;//音乐列表
    private SeekBar progressSB;//音量条
    private ImageButton circleIBTN;//循环按钮
    private ImageButton lastIBTN;//上一首
    private ImageButton musicOpenIBTN;//播放按钮
    private ImageButton nextIBTN;//下一首
    private ImageButton horn1IBTN;//静音按钮
    private ImageButton hornIBTN;//音量按钮
    /**
     * This is the attached context cast in onAttach, and only the music-list button calls it.
     */
    private RoomMusicPlayDialogListener mListener;
    private ImageView closeIV;

    public static RoomMusicPlayDialog newInstance() {
        return new RoomMusicPlayDialog();
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        @SuppressLint("InflateParams")
        View view = View.inflate(getContext(), R.layout.app_dialog_room_music, null);
        closeIV = view.findViewById(R.id.iv_close);
        musicNameTV = view.findViewById(R.id.tv_music_name);
        music_listIBTN = view.findViewById(R.id.ibtn_music_list);
        progressSB = view.findViewById(R.id.sb_progress);
        circleIBTN = view.findViewById(R.id.ibtn_circle);
        lastIBTN = view.findViewById(R.id.ibtn_last);
        musicOpenIBTN = view.findViewById(R.id.ibtn_music_open);
        nextIBTN = view.findViewById(R.id.ibtn_next);
        horn1IBTN = view.findViewById(R.id.ibtn_horn1);
        hornIBTN = view.findViewById(R.id.ibtn_horn);
        closeIV.setOnClickListener(this);
        music_listIBTN.setOnClickListener(this);
        progressSB.setOnClickListener(this);
        circleIBTN.setOnClickListener(this);
        musicOpenIBTN.setOnClickListener(this);
        lastIBTN.setOnClickListener(this);
        nextIBTN.setOnClickListener(this);
        horn1IBTN.setOnClickListener(this);
        hornIBTN.setOnClickListener(this);
        // Every progress change sets the player volume, whether or not it came from the user, so
        // the setProgress calls in iniMusicUI and the horn buttons also reach setVolume when the
        // value changes.
        progressSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                MusicPlayer.getInstance().setVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The superclass dialog is discarded, and the AlertDialog wrapping the inflated layout is
        // the one shown.
        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the callback fails immediately with a
            // ClassCastException naming the context.
            mListener = (RoomMusicPlayDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement RoomMusicPlayDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is non-null because onCreateDialog always returns one. The window is made full
        // width, wraps its height, sits at the bottom, has no dim and has a transparent
        // background.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0f;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
        // Re-reads all player state on each start, so the controls match changes made while the
        // dialog was stopped.
        iniMusicUI();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the listener added in iniMusicUI, so no player callbacks touch these views while
        // stopped.
        MusicPlayer.getInstance().removeListener(mMusicPlayerListener);
    }

    @Override
    public void onThrottleClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_music_list:
                mListener.roomMusicPlayDialogOpenMusicList();
                break;
            case R.id.ibtn_music_open:
                // A play state of 1 is treated as playing, so the button pauses in that case and
                // starts or resumes playback otherwise.
                if (MusicPlayer.getInstance().getPlayState() == 1) {
                    MusicPlayer.getInstance().pause();
                } else {
                    MusicPlayer.getInstance().play();
                }
                break;
            case R.id.ibtn_next:
                MusicPlayer.getInstance().playNext();
                break;
            case R.id.ibtn_last:
                MusicPlayer.getInstance().playLast();
                break;
            case R.id.ibtn_circle:
                // Each press advances the mode in the cycle 0 to 2 to 1 to 0 and loads the
                // matching icon; any other mode value leaves both the mode and the icon unchanged.
                if (MusicPlayer.getInstance().getPlayMode() == 0) {//单曲->自由
                    MusicPlayer.getInstance().setPlayMode(2);
                    ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_music_freedom, circleIBTN, null);
                } else if (MusicPlayer.getInstance().getPlayMode() == 2) {//自由->循环
                    MusicPlayer.getInstance().setPlayMode(1);
                    ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_music_circle, circleIBTN, null);
                } else if (MusicPlayer.getInstance().getPlayMode() == 1) {//循环->单曲
                    MusicPlayer.getInstance().setPlayMode(0);
                    ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_music_single, circleIBTN, null);
                }
                break;
            case R.id.ibtn_horn:
                // Full volume is 100, the seek bar's maximum; the mute button below sets 0. Moving
                // the bar then calls setVolume again only if the progress actually changed.
                MusicPlayer.getInstance().setVolume(100);
                progressSB.setProgress(100);
                break;
            case R.id.ibtn_horn1:
                MusicPlayer.getInstance().setVolume(0);
                progressSB.setProgress(0);
                break;
            case R.id.iv_close:
                // dismiss leads to onStop, which unregisters the player listener.
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Everything is read from the player singleton, so reopening the dialog shows the current
     * track, volume, play state and mode. This runs from onStart, paired with onStop.
     */
    private void iniMusicUI() {
        updatePlayingMusic(MusicPlayer.getInstance().getPlayingMusic());
        // The maximum is set before the progress, so the player volume is shown on a 0 to 100
        // scale, and SeekBar clamps any value outside that range.
        progressSB.setMax(100);
        progressSB.setProgress(MusicPlayer.getInstance().getVolume());
        musicOpenIBTN.setSelected(MusicPlayer.getInstance().getPlayState() == 1);
        // The icon is chosen from the current mode using the same three values as the click cycle;
        // an unknown mode keeps the layout's icon.
        switch (MusicPlayer.getInstance().getPlayMode()) {
            case 2:
                ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_music_freedom, circleIBTN, null);
                break;
            case 1:
                ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_music_circle, circleIBTN, null);
                break;
            case 0:
                ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_music_single, circleIBTN, null);
                break;
            default:
                break;
        }
        MusicPlayer.getInstance().addListener(mMusicPlayerListener);
    }

    /**
     * Null means nothing is playing, which shows the placeholder string; otherwise the track's
     * name is shown.
     */
    private void updatePlayingMusic(@Nullable ListBean.MusicBean musicBean) {
        if (musicBean == null) {
            musicNameTV.setText(getString(R.string.app_room_dialog_music_player_no_playing_music));
        } else {
            musicNameTV.setText(musicBean.getName());
        }
    }

    /**
     * The same instance is passed to addListener and removeListener, so the stop call matches the
     * start call.
     */
    private MusicPlayer.MusicPlayerListener mMusicPlayerListener = new MusicPlayer.MusicPlayerListener() {
        @Override
        public void onPlayingMusicChanged(@Nullable ListBean.MusicBean musicBean) {
            updatePlayingMusic(musicBean);
        }

        @Override
        public void onPlayStateChanged(int state) {
            // Mirrors the play button's selected state with the same rule that state 1 means
            // playing.
            musicOpenIBTN.setSelected(state == 1);
        }
    };

    /**
     * The host implements this to open the music list when the list button is pressed.
     */
    public interface RoomMusicPlayDialogListener {
        void roomMusicPlayDialogOpenMusicList();
    }
}

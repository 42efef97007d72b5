/*
 * A bottom-anchored dialog that lists the user's own music, shows the current track name and
 * offers previous, play/pause and next controls, while "add music" is handed to the host activity.
 * onCreateDialog builds the view and adapter, and onStart styles the window and calls iniMusicUI.
 * iniMusicUI syncs the UI with the MusicPlayer singleton, registers a player listener and an
 * EventBus subscriber, and then asks SelfRepository to refresh the list. The refreshed list
 * arrives as a SelfMusicListChangedEvent that replaces the adapter data. onStop undoes both
 * registrations, and the only changes to adapter rows come from that event handler and from
 * updatePlayingMusic.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.event.SelfMusicListChangedEvent;
import com.evdarex.datacenter.http.modules.base.user.music.beans.ListBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.utils.MusicPlayer;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomMusicBeans;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The four buttons report through onThrottleClick, and the host context must implement
 * RoomMusicListScanDialogListener, which onAttach enforces.
 */
public class RoomMusicListDialog extends DialogFragment implements ThrottleClickListener {
    private TextView musicNameTV;
    private ImageButton lastIBTN;
    private ImageButton musicOpenIBTN;
    private ImageButton nextIBTN;
    private RecyclerView musicRV;
    private Button addMusicBTN;
    /**
     * Holds the attached context cast to the callback type; it is set in onAttach and used only by
     * the add-music button.
     */
    private RoomMusicListScanDialogListener mListener;

    /**
     * Each row is a RoomMusicBeans whose isOpen flag marks the track that MusicPlayer is currently
     * playing.
     */
    private BaseQuickAdapter<RoomMusicBeans, BaseViewHolder> musicAdapter;

    public static RoomMusicListDialog newInstance() {
        return new RoomMusicListDialog();
    }

    /**
     * The host implements this to open the local-music scan dialog when the add-music button is
     * pressed.
     */
    public interface RoomMusicListScanDialogListener {
        void roomMusicPlayDialogOpenMusicListScan();
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The superclass dialog is discarded, and the AlertDialog returned at the end wraps the
        // inflated layout instead.
        super.onCreateDialog(savedInstanceState);

        @SuppressLint("InflateParams")
        View view = View.inflate(getContext(), R.layout.app_dialog_room_music_list, null);
        musicNameTV = view.findViewById(R.id.tv_music_name);
        lastIBTN = view.findViewById(R.id.ibtn_last);
        musicOpenIBTN = view.findViewById(R.id.ibtn_music_open);
        nextIBTN = view.findViewById(R.id.ibtn_next);
        musicRV = view.findViewById(R.id.rv_music);
        addMusicBTN = view.findViewById(R.id.btn_add_music);
        musicOpenIBTN.setOnClickListener(this);
        nextIBTN.setOnClickListener(this);
        lastIBTN.setOnClickListener(this);
        addMusicBTN.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        musicRV.setLayoutManager(layoutManager);
        musicAdapter = new BaseQuickAdapter<RoomMusicBeans, BaseViewHolder>(R.layout.app_item_room_music_list) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, RoomMusicBeans item) {
                TextView tvMusicListName = holder.getView(R.id.tv_music_list_name);
                // Both the selected state and the fake-bold text follow isOpen, so only the
                // playing row is highlighted.
                tvMusicListName.setSelected(item.isOpen());
                tvMusicListName.getPaint().setFakeBoldText(item.isOpen());
                holder.setText(R.id.tv_music_list_name, item.getName());
            }
        };
        // The clear icon must be registered as a child-click view, or the child-click listener
        // below never fires for it.
        musicAdapter.addChildClickViewIds(R.id.iv_clear_music);
        musicAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            int id = view1.getId();
            if (id == R.id.iv_clear_music) {
                // Deletes by the row's id through the repository; success is ignored, errors are
                // toasted and the stream is disposed at ON_DESTROY. The row is not removed here,
                // so it stays until a list-changed event replaces the data.
                SelfRepository.getInstance().musicDelete(musicAdapter.getItem(position).getId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(Functions.emptyConsumer(), ((IToast) (CentralHub.getService(IToast.class)))::toastThrowable);

            }
        });
        // The row bean itself is passed to the player, so the player receives the same id, name
        // and url the list shows.
        musicAdapter.setOnItemClickListener((adapter, view12, position) -> {
            // 播放音乐
            MusicPlayer.getInstance().play(musicAdapter.getItem(position));
        });
        musicRV.setAdapter(musicAdapter);
        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is non-null here because onCreateDialog always returns one. The window is made
        // full width, wraps its height, sits at the bottom, has no dim and has a transparent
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
        // Runs on every start and pairs with onStop, which removes the listener and subscriber
        // added here.
        iniMusicUI();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the callback fails immediately with a ClassCastException
        // naming the context.
        try {
            mListener = (RoomMusicListScanDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement RoomMusicPlayDialogListener");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes the registrations from iniMusicUI, so no player or EventBus callbacks reach this
        // fragment while it is stopped.
        MusicPlayer.getInstance().removeListener(mMusicPlayerListener);
        SelfRepository.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void onThrottleClick(View v) {
        int id = v.getId();
        if (id == R.id.ibtn_last) {
            MusicPlayer.getInstance().playLast();
        } else if (id == R.id.ibtn_music_open) {
            // A play state of 1 is treated as playing, so the button pauses in that case and
            // resumes in any other state.
            if (MusicPlayer.getInstance().getPlayState() == 1) {
                MusicPlayer.getInstance().pause();
            } else {
                MusicPlayer.getInstance().play();
            }
        } else if (id == R.id.ibtn_next) {
            MusicPlayer.getInstance().playNext();
        } else if (id == R.id.btn_add_music) {
            mListener.roomMusicPlayDialogOpenMusicListScan();
        }
    }

    private void iniMusicUI() {
        // At this point the adapter may still be empty, so usually only the name changes; the row
        // highlight is then set when onSelfMusicListChanged computes isOpen.
        updatePlayingMusic(MusicPlayer.getInstance().getPlayingMusic());
        musicOpenIBTN.setSelected(MusicPlayer.getInstance().getPlayState() == 1);
        MusicPlayer.getInstance().addListener(mMusicPlayerListener);
        // Listening starts before the refresh, so its change event can't come first.
        SelfRepository.getInstance().getEventBus().register(this);
        // The emitted value is ignored, and the list reaches the adapter only through
        // onSelfMusicListChanged; failures are toasted.
        SelfRepository.getInstance().refreshMusicList()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), ((IToast) (CentralHub.getService(IToast.class)))::toastThrowable);
    }

    /**
     * Null shows the no-music placeholder and leaves every highlight untouched. Otherwise one pass
     * first clears any open row and then opens the row whose id matches. For example, with ids [5,
     * 7, 9], 5 open and track 9 playing, i=0 clears 5 and i=2 opens 9. Because the clear check
     * runs first, a row that was already open and is still playing ends up open.
     */
    private void updatePlayingMusic(@Nullable ListBean.MusicBean musicBean) {
        if (musicBean == null) {
            musicNameTV.setText(getString(R.string.app_room_dialog_music_player_no_playing_music));
        } else {
            musicNameTV.setText(musicBean.getName());
            for (int i = 0; i < musicAdapter.getData().size(); i++) {
                if (musicAdapter.getData().get(i).isOpen()) {
                    RoomMusicBeans bean = musicAdapter.getData().get(i);
                    bean.setOpen(false);
                    musicAdapter.setData(i, bean);
                }
                if (musicAdapter.getData().get(i).getId() == musicBean.getId()) {
                    RoomMusicBeans bean = musicAdapter.getData().get(i);
                    bean.setOpen(true);
                    musicAdapter.setData(i, bean);
                }
            }
        }
    }

    /**
     * The same final instance is added in iniMusicUI and removed in onStop, so removal matches
     * registration.
     */
    private final MusicPlayer.MusicPlayerListener mMusicPlayerListener = new MusicPlayer.MusicPlayerListener() {
        @Override
        public void onPlayingMusicChanged(@Nullable ListBean.MusicBean musicBean) {
            updatePlayingMusic(musicBean);
        }

        @Override
        public void onPlayStateChanged(int state) {
            // Mirrors the play/pause button's selected state, using the same rule that state 1
            // means playing.
            musicOpenIBTN.setSelected(state == 1);
        }
    };


    /**
     * MAIN delivery runs this on the UI thread, where the adapter may be modified.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfMusicListChanged(SelfMusicListChangedEvent e) {
        // Builds fresh beans from the event data; null data yields an empty list, which clears the
        // adapter.
        List<RoomMusicBeans> list = new ArrayList<>();
        if (e.getData() != null) {
            for (int i = 0; i < e.getData().size(); i++) {
                RoomMusicBeans bean = new RoomMusicBeans();
                bean.setDuration(e.getData().get(i).getDuration());
                bean.setId(e.getData().get(i).getId());
                bean.setName(e.getData().get(i).getName());
                bean.setSinger(e.getData().get(i).getSinger());
                bean.setUrl(e.getData().get(i).getUrl());
                // isOpen is true only when a track is playing and its id equals this item's id, so
                // a new list keeps the highlight.
                bean.setOpen(MusicPlayer.getInstance().getPlayingMusic() != null && MusicPlayer.getInstance().getPlayingMusic().getId() == e.getData().get(i).getId());
                list.add(bean);
            }
        }
        musicAdapter.setList(list);
    }
}

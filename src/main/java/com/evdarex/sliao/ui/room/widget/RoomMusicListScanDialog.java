/*
 * A bottom-anchored dialog that scans the device for local music and uploads the chosen songs
 * through MusicUploadManager. The scan button fills the adapter and swaps the scan prompt for the
 * list and an add-all button. A row's add button uploads that one song and removes its row on
 * success. Add-all uploads the songs one at a time through uploadAllMusic2, using musicNum as the
 * cursor, and clears the list when done. A loading indicator covers the uploads, and failures are
 * shown as toasts, except scan failures that are a PermissionException.
 */
package com.evdarex.sliao.ui.room.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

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
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.PermissionException;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.MusicUploadManager;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Objects;

public class RoomMusicListScanDialog extends DialogFragment implements ThrottleClickListener {
    private ImageView scanIV;
    private Button scanMusicBTN;
    private RecyclerView scanListRV;
    private Button addAllBTN;

    private BaseQuickAdapter<MusicUploadManager.MusicUploadInfo, BaseViewHolder> scanAdapter;
    /**
     * The index of the next song in the add-all chain; 0 means a chain is idle or just starting.
     */
    private int musicNum = 0;

    public static RoomMusicListScanDialog newInstance() {
        return new RoomMusicListScanDialog();
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        @SuppressLint("InflateParams")
        View view = View.inflate(getContext(), R.layout.app_dialog_room_music_list_scan, null);
        scanIV = view.findViewById(R.id.iv_scan);
        scanMusicBTN = view.findViewById(R.id.btn_scan_music);
        scanListRV = view.findViewById(R.id.rv_scan_list);
        addAllBTN = view.findViewById(R.id.btn_add_all);
        addAllBTN.setOnClickListener(this);
        scanMusicBTN.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        scanListRV.setLayoutManager(layoutManager);
        // Reuses the music-list row layout, showing its add button and hiding its clear icon.
        scanAdapter = new BaseQuickAdapter<MusicUploadManager.MusicUploadInfo, BaseViewHolder>(R.layout.app_item_room_music_list) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, MusicUploadManager.MusicUploadInfo item) {
                holder.setText(R.id.tv_music_list_name, item.getMusic().songName);
                holder.setVisible(R.id.btn_add_music, true);
                holder.setVisible(R.id.iv_clear_music, false);
            }
        };
        scanAdapter.addChildClickViewIds(R.id.btn_add_music);
        scanAdapter.setOnItemChildClickListener((adapter, view12, position) -> {
            int id = view12.getId();
            if (id == R.id.btn_add_music) {
                // The loading indicator is shown before the upload, and doFinally hides it whether
                // the upload succeeds, fails or is disposed.
                CentralHub.getService(ILoading.class).showLoading();
                MusicUploadManager.getInstance().uploadMusic(((MusicUploadManager.MusicUploadInfo) adapter.getItem(position)).getMusic().id)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(b -> scanAdapter.removeAt(position), ((IToast) (CentralHub.getService(IToast.class)))::toastThrowable);
            }
        });
        scanListRV.setAdapter(scanAdapter);
        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    @Override
    public void onStart() {
        super.onStart();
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
    }

    @Override
    public void onThrottleClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_scan_music) {
            MusicUploadManager.getInstance()
                    .scanLocalMusic()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(list -> {
                        // A successful scan replaces the adapter data and hides the scan image and
                        // button, so the list and add-all take their place.
                        scanAdapter.setList(list);
                        scanListRV.setVisibility(View.VISIBLE);
                        addAllBTN.setVisibility(View.VISIBLE);
                        scanIV.setVisibility(View.GONE);
                        scanMusicBTN.setVisibility(View.GONE);
                    }, e -> {
                        // A PermissionException ends the scan with no toast, and every other error
                        // is shown.
                        if (!(e instanceof PermissionException)) {
                            CentralHub.getService(IToast.class).toastThrowable(e);
                        }
                    });
        } else if (id == R.id.btn_add_all) {
            uploadAllMusic2();
        }

    }

    /**
     * Uploads the scanned songs one after another; each success triggers the next upload.
     */
    public void uploadAllMusic2() {
        // Loading is shown only when a chain starts at index 0, not on each recursive step.
        if (musicNum == 0) {
            CentralHub.getService(ILoading.class).showLoading();
        }
        // Equivalent to musicNum < size. With three songs, calls at 0, 1 and 2 each start an
        // upload; the fourth call at 3 takes the else branch. With an empty list, the first call
        // shows loading and this branch is skipped, so loading is hidden again at once.
        if (musicNum <= scanAdapter.getData().size() - 1) {
            MusicUploadManager.getInstance().uploadMusic(scanAdapter.getData().get(musicNum).getMusic().id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(b -> uploadAllMusic2(), e -> {
                        // A failure ends the chain: no further uploads start, the index goes
                        // back to 0 and loading is hidden.
                        musicNum = 0;
                        CentralHub.getService(IToast.class).toastThrowable(e);
                        CentralHub.getService(ILoading.class).hideLoading();
                    });
            // The cursor advances after subscribing, so the success callback's next call reads the
            // following song's index.
            musicNum++;
        } else {
            // After the last upload the list is emptied, the cursor is reset for the next chain
            // and loading is hidden.
            scanAdapter.setList(new ArrayList<>());
            musicNum = 0;
            CentralHub.getService(ILoading.class).hideLoading();
        }
    }

}

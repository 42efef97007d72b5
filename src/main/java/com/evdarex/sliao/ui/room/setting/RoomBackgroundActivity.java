/*
 * Shows room background image URLs in a two-column grid, loaded once from getRoomConfigPreferLocal
 * when the screen opens. Each cell has a preview button, which opens RoomBackgroundPreviewDialog,
 * and a setting button. The setting button passes the URL to updateRoom as its sixth argument,
 * with every other argument null. mages holds the same list as the adapter, so click positions
 * index it directly. Every request is disposed at ON_DESTROY.
 */
package com.evdarex.sliao.ui.room.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.widget.RoomBackgroundPreviewDialog;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.List;

public class RoomBackgroundActivity extends BaseActivity {
    private static final String FRAGMENT_TAG_PREFIX = RoomBackgroundActivity.class.getName() + "_";
    /**
     * Tag looked up before showing the preview, so repeated taps do not stack a second dialog.
     */
    private static final String FRAGMENT_TAG_BACKGROUND = FRAGMENT_TAG_PREFIX + "background";

    private RecyclerView                    RVBG;
    private BaseQuickAdapter<String, BaseViewHolder> mAdapter;
    /**
     * Null until the config loads. No cells exist before then, so cell clicks cannot reach it.
     */
    private List<String>                    mages;
    private ImageView                       returnIV;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_room_background;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        RVBG = findViewById(R.id.rv_bg);
        returnIV = findViewById(R.id.iv_return);

        returnIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        RVBG.setLayoutManager(layoutManager);
        mAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.app_item_room_setting_bg) {
            @Override
            protected void convert(BaseViewHolder holder, String item) {
                ImageUtil.getInstance().loadImage(
                        RoomBackgroundActivity.this,
                        item,
                        holder.getView(R.id.iv_bg),
                        0,
                        null
                );
            }
        };
        mAdapter.addChildClickViewIds(R.id.btn_preview, R.id.btn_setting);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int id = view.getId();
            if (id == R.id.btn_preview) {
                showBackgroundDialog(mages.get(position));
            } else if (id == R.id.btn_setting) {
                setRoomBackground(mages.get(position));
            }
        });
        RVBG.setAdapter(mAdapter);
        // Runs after the adapter is attached, so setData has an adapter to fill.
        initData();
    }

    private void initData() {
        VoiceRepository.getInstance()
                .getRoomConfigPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    // Arrays.asList wraps the images array as a fixed-size list backed by that
                    // array.
                    setData(Arrays.asList(bean.getImages()));
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Sends only the chosen URL and leaves every other room field null. On success only a toast
     * shows; the grid is not reloaded.
     */
    private void setRoomBackground(String url) {
        VoiceRoomRepository.getInstance()
                .updateRoom(null,
                        null,
                        null,
                        null,
                        null,
                        url,
                        null,
                        null

                )
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(v -> {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_dialog_setting_successful);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void setData(List<String> images) {
        this.mages = images;
        mAdapter.setList(images);
    }

    /**
     * showNow commits the transaction at once, so a quick second tap already finds the tagged
     * dialog and skips it. A deferred show could let two dialogs through.
     */
    private void showBackgroundDialog(String bg) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BACKGROUND) == null) {
            RoomBackgroundPreviewDialog.newInstance(bg).showNow(getSupportFragmentManager(), FRAGMENT_TAG_BACKGROUND);
        }
    }
}

/*
 * Photo preview page, built on the preview library's BasePhotoFragment. A long press on the image
 * offers one option, which saves the shown media to the album. If the bean has a non-empty video
 * URL, the video is downloaded; otherwise the image URL is. A loading indicator covers the
 * download. Results are reported by toast, and permission failures are left silent.
 */
package com.evdarex.sliao.ui.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.previewlibrary.view.BasePhotoFragment;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.PermissionException;
import com.evdarex.datacenter.utils.AlbumUtil;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.CommonListSelectionDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;

/**
 * 图片预览页，增加 自定义 保存图片 功能
 * 长按 显示  保存图片 和  视频
 */
public class CustomPhotoFragment  extends BasePhotoFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses this app's own layout instead of the library default.
        View view = inflater.inflate(R.layout.app_fragment_custom_image_photo_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Returning false leaves the long click unconsumed, so other handling of the event can
        // still run.
        imageView.setOnLongClickListener(v -> {
            showSaveImageAlbumDialog();
            return false;
        });
    }


    /**
     * 显示 长按 保存图片 dialog
     */
    public void showSaveImageAlbumDialog() {

        // The list has a single entry, so the listener ignores the index and any tap starts the
        // save.
        CommonListSelectionDialog dialog = new CommonListSelectionDialog(requireActivity(), Collections.singletonList(getString(R.string.app_dialog_user_album_save_context)));
            dialog.setListener((dialog1, i) -> {
                //视频保存到本地
                if (!TextUtils.isEmpty(getBeanViewInfo().getVideoUrl())) {
                    // Loading is shown before the download and hidden in doFinally, on success and
                    // on error alike.
                    CentralHub.getService(ILoading.class).showLoading();
                    AlbumUtil.downloadVideo2Album(getBeanViewInfo().getVideoUrl(), null)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(file -> CentralHub.getService(IToast.class).toastInfo(R.string.app_dialog_user_album_save_toasty),
                                    throwable -> {
                                        // A PermissionException is dropped without a toast; any
                                        // other error is shown.
                                        if (!(throwable instanceof PermissionException)) {
                                            CentralHub.getService(IToast.class).toastThrowable(throwable);
                                        }
                                    });

                } else {
                    //图片保存到本地
                    CentralHub.getService(ILoading.class).showLoading();
                    AlbumUtil.downloadImage2Album(getBeanViewInfo().getUrl(), null)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(file -> CentralHub.getService(IToast.class).toastInfo(R.string.app_dialog_user_album_save_toasty),
                                    throwable -> {
                                        if (!(throwable instanceof PermissionException)) {
                                            CentralHub.getService(IToast.class).toastThrowable(throwable);
                                        }
                                    });
                }
            });
            dialog.show();
    }
}

/*
 * Renders one page of the chat image preview with a custom layout and a custom load target that
 * the preview library calls back. Once an image is ready, the target shows or hides the video
 * button, looks up the page's message, and if no origin image is on disk shows a button that
 * downloads it. The button shows download progress as a percentage and swaps the picture when the
 * download completes. A long press opens a one-item dialog that saves what the ImageView currently
 * shows into the album after a storage permission prompt. mIsLoadingOrigin is the only state
 * shared between clicks and blocks a second download while one is running.
 */
package com.tencent.qcloud.tim.uikit.component.photoview;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ImageUtils;
import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.loader.MySimpleTarget;
import com.previewlibrary.view.BasePhotoFragment;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.tencent.qcloud.tim.uikit.utils.ImageUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.uikit.dialog.CommonListSelectionDialog;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class UserFragment extends BasePhotoFragment {
    /**
     * Tag for log output from this fragment.
     */
    static final String TAG = UserFragment.class.getSimpleName();

    /**
     * Button for loading the origin image, found in initView; its text doubles as the progress
     * display.
     */
    TextView mViewOriginalBtn;
    /**
     * True from the moment an origin download starts until its stream ends in any way; taps on the
     * button are ignored while it is set.
     */
    boolean mIsLoadingOrigin = false;

    /**
     * The layout must contain view_original_btn, which initView looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //自定义显示
        return inflater.inflate(R.layout.fragment_item_photo_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning false leaves the long press unconsumed, so other long-click handling can still
        // run after the dialog is shown.
        imageView.setOnLongClickListener(v -> {
            showSaveImageAlbumDialog();
            return false;
        });
    }

    /**
     * Replaces the base class's load target after the base setup, so the loader's onResourceReady
     * and onLoadFailed calls reach the handling below.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        mViewOriginalBtn = requireView().findViewById(R.id.view_original_btn);
        // The loader calls onResourceReady even when its large-image download fails, so this block
        // also runs when only a thumbnail is on screen.
        mySimpleTarget = new MySimpleTarget() {
            @Override
            public void onResourceReady() {
                loading.setVisibility(View.GONE);
                IThumbViewInfo beanViewInfo = getBeanViewInfo();
                String videoUrl = beanViewInfo.getVideoUrl();
                // A null or empty video URL counts as "no video" and hides the button; otherwise
                // the button fades in over one second.
                if (videoUrl != null && !videoUrl.isEmpty()) {
                    //判断是否是视频
                    btnVideo.setVisibility(View.VISIBLE);
                    ViewCompat.animate(btnVideo)
                            .alpha(1f)
                            .setDuration(1000)
                            .start();
                } else {
                    btnVideo.setVisibility(View.GONE);
                }
                // The page's url is used as a message ID here; the lookup result is handled on the
                // main thread and dropped if the fragment is destroyed first.
                getTimMessage(beanViewInfo.getUrl())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserFragment.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(
                                message -> {
                                    MessageInfo info = MessageInfoUtil.TIMMessage2MessageInfo(message);
                                    // The origin button is only offered when no origin file is
                                    // already on disk; otherwise it keeps its layout default.
                                    if (ImageUtil.getOriginImagePath(info) == null) {
                                        mViewOriginalBtn.setVisibility(View.VISIBLE);
                                        mViewOriginalBtn.setOnClickListener(v -> {
                                            // Repeated taps during a download do nothing, so only
                                            // one download runs per page.
                                            if (mIsLoadingOrigin) {
                                                return;
                                            }
                                            // download origin image
                                            V2TIMImageElem.V2TIMImage originImage = null;
                                            // Searches the message's image variants for the origin
                                            // one; the first match is used.
                                            List<V2TIMImageElem.V2TIMImage> imageList = message.getImageElem().getImageList();
                                            for (int j = 0; j < imageList.size(); j++) {
                                                V2TIMImageElem.V2TIMImage image = imageList.get(j);
                                                if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN) {
                                                    originImage = image;
                                                    break;
                                                }
                                            }

                                            // Without an origin variant only a toast is shown; no
                                            // loading state or flag is changed.
                                            if (originImage == null) {
                                                CentralHub.getService(IToast.class).toastError("Origin image not found");
                                                return;
                                            }

                                            loading.setVisibility(View.VISIBLE);
                                            final String path = ImageUtil.generateImagePath(originImage.getUUID(), originImage.getType());
                                            // Set before subscribing and cleared in doFinally, so
                                            // it is reset on completion, error or disposal alike.
                                            mIsLoadingOrigin = true;
                                            V2TIMImageElem.V2TIMImage finalOriginImage = originImage;
                                            // Turns the SDK download into a stream of progress
                                            // ratios between 0 and 1 that completes on success and
                                            // fails with an ApiException with code 1 on error.
                                            Observable.<Double>create(emitter -> {
                                                finalOriginImage.downloadImage(path, new V2TIMDownloadCallback() {
                                                    @Override
                                                    public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                                                        // Example: 512 of 2048 bytes gives 512 * 1.0 / 2048
                                                        // = 0.25; multiplying by 1.0 forces floating-point
                                                        // division so the ratio is not truncated to 0.
                                                        emitter.onNext(progressInfo.getCurrentSize() * 1.0 / progressInfo.getTotalSize());
                                                    }

                                                    @Override
                                                    public void onError(int code, String desc) {
                                                        emitter.onError(new ApiException(1, desc));
                                                    }

                                                    @Override
                                                    public void onSuccess() {
                                                        // Completes without a value; the finished file is
                                                        // read from path in the completion handler.
                                                        emitter.onComplete();
                                                    }
                                                });
                                            })
                                                    .subscribeOn(AndroidSchedulers.mainThread())
                                                    .doFinally(() -> mIsLoadingOrigin = false)
                                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserFragment.this, Lifecycle.Event.ON_DESTROY)))
                                                    .subscribe(
                                                            progress -> {
                                                                // Floored so the label never rounds up early: a
                                                                // ratio of 0.999 shows 99%, not 100%.
                                                                int percentage = (int) Math.floor(progress * 100);
                                                                mViewOriginalBtn.setText(String.format(Locale.getDefault(), "%d%%", percentage));
                                                            },
                                                            t -> {
                                                                // On failure the button keeps its last percentage
                                                                // text and its click listener, so the user can tap
                                                                // again once the flag is cleared.
                                                                CentralHub.getService(IToast.class).toastThrowable(t);
                                                                loading.setVisibility(View.GONE);
                                                            },
                                                            () -> {
                                                                // After a successful download the origin file
                                                                // replaces the shown image and the button is
                                                                // disabled by removing its listener.
                                                                loading.setVisibility(View.GONE);
                                                                imageView.setImageURI(FileUtil.getUriFromPath(path));
                                                                mViewOriginalBtn.setText(getString(R.string.completed));
                                                                mViewOriginalBtn.setOnClickListener(null);
                                                                // INVISIBLE rather than GONE, so the hidden button
                                                                // still takes up its space in the layout.
                                                                mViewOriginalBtn.setVisibility(View.INVISIBLE);
                                                            }
                                                    );
                                        });
                                    }
                                },
                                error -> {
                                    // A failed lookup is only logged; the origin button is not
                                    // shown.
                                    Log.e(TAG, "getTimMessage exception", error);
                                }
                        );
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                //比如加载图片失败 也移除
                loading.setVisibility(View.GONE);
                btnVideo.setVisibility(View.GONE);
                // A null drawable leaves whatever image is already set in place.
                if (errorDrawable != null) {
                    imageView.setImageDrawable(errorDrawable);
                }
            }
        };
    }


    /**
     * Saves a snapshot of the given view, not the downloaded file, as a JPEG in the album, but
     * only once the storage permission request is granted.
     */
    private void saveImageToAlbum(View view) {
        CentralHub
                .getService(IPermissionApplyManager.class)
                .showApplyDialog(
                        new IPermissionApplyManager.OnPermissionChangeListener() {
                            @Override
                            public void onPermit() {
                                // The bitmap matches what is drawn on screen, so it has the view's
                                // size and shows whichever of thumbnail, large or origin is
                                // displayed.
                                Bitmap bmp = ImageUtils.view2Bitmap(view);
                                File file = ImageUtils.save2Album(bmp, Bitmap.CompressFormat.JPEG);
                                String path = file == null ? null : file.getAbsolutePath();
                                // Success is only toasted when a file path came back; a failed
                                // save and a refused permission both end silently.
                                if (!TextUtils.isEmpty(path)) {
                                    CentralHub.getService(IToast.class).toastInfo(getString(R.string.tuikit_save_success));
                                }
                            }

                            @Override
                            public void onRefuse() {
                            }
                        },
                        new PermissionApplyInfo("STORAGE", true, true)
                );
    }

    /**
     * Same lookup as the loader's but resolves the error text through the fragment, so the
     * fragment must still be attached when an empty result arrives.
     */
    final Single<V2TIMMessage> getTimMessage(String messageID) {
        return Single.create(emitter -> {
            V2TIMManager.getMessageManager().findMessages(
                    Collections.singletonList(messageID),
                    new V2TIMValueCallback<List<V2TIMMessage>>() {
                        @Override
                        public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                            // An empty result becomes an error, so subscribers never receive a
                            // null message.
                            if (v2TIMMessages.size() == 0) {
                                emitter.onError(new ApiException(1, getString(com.evdarex.datacenter.R.string.datacenter_http_code_failed)));
                            } else {
                                emitter.onSuccess(v2TIMMessages.get(0));
                            }
                        }

                        @Override
                        public void onError(int i, String s) {
                            emitter.onError(new ApiException(1, s));
                        }
                    }
            );
        });
    }

    /**
     * Offers a single "save into the album" item for the current image.
     */
    private void showSaveImageAlbumDialog() {
        CommonListSelectionDialog dialog = new CommonListSelectionDialog(requireActivity(), Collections.singletonList(getString(R.string.tuikit_save_into_the_album)));
        // The list has one entry, so any selection, whatever its position, saves the image.
        dialog.setListener((dialog1, position) -> {
            saveImageToAlbum(imageView);
        });
        dialog.show();
    }
}

/*
 * Supplies the full-screen image preview for chat messages: an activity on top of the preview
 * library with its own layout and theme, plus a loader the library calls to fill each page's
 * ImageView. The loader gets a string per page and treats a numeric string as a message sequence
 * number, looked up in the current group chat's loaded messages, and any other string as a message
 * ID, fetched through the IM SDK's findMessages. With the message in hand it shows the best image
 * already on disk (origin, then large, then thumbnail). If neither origin nor large is cached, it
 * downloads the large image and shows it when done. Async work is tied to the page fragment and
 * disposed on its ON_DESTROY.
 */
package com.tencent.qcloud.tim.uikit.component.photoview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.Utils;
import com.previewlibrary.GPreviewActivity;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.tencent.qcloud.tim.uikit.utils.ImageUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.exceptions.ApiException;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.List;

public class PhotoViewCustomActivity extends GPreviewActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_photo_view;
    }

    @Override
    protected int getFullScreenTheme() {
        return R.style.tuikit_theme_preview_fullscreen;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // This must run after super.onViewCreated so the base views exist. The custom layout must
        // still contain a view with the library's ltAddDot id, or findViewById returns null and
        // this line throws.
        findViewById(com.previewlibrary.R.id.ltAddDot).setVisibility(View.GONE);
    }

    /**
     * Stateless apart from the shared instance; clearMemory and onStop are deliberately empty, so
     * nothing is cached or cancelled here beyond what AutoDispose handles.
     */
    public static class PreviewImageLoader implements IZoomMediaLoader{
        private static PreviewImageLoader sInstance;

        private PreviewImageLoader() {
        }

        public static PreviewImageLoader getInstance() {
            // Created lazily on first use; every later call returns the same object.
            if (sInstance == null) {
                sInstance = new PreviewImageLoader();
            }
            return sInstance;
        }

        @Override
        public void displayImage(Fragment context, String url, ImageView imageView, MySimpleTarget simpleTarget) {
            // -1 marks "not a number", so the string is used as a message ID; a string that parses
            // to -1 also takes that path.
            long messageId = -1;
            try {
                messageId = Long.parseLong(url);
            }
            catch (NumberFormatException ex) {

            }
            // Example: url "1024" parses to 1024 and is matched against message sequence numbers;
            // url "abc" throws on parse, messageId stays -1, and "abc" is looked up as a message
            // ID.
            if (messageId == -1) {
                // The lookup result is moved to the main thread before touching the ImageView; any
                // lookup error shows the error drawable instead.
                getTimMessage(url)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(
                                message -> displayImage(context, imageView, simpleTarget, message),
                                t -> simpleTarget.onLoadFailed(ContextCompat.getDrawable(context.requireContext(), R.drawable.tuikit_img_error))
                        );
            }
            else {
                // Only the currently open group chat's provider is searched, and only the messages
                // it already holds, so a sequence number outside that list fails to load.
                ChatProvider provider = GroupChatManagerKit.getInstance().getCurrentProvider();
                if (provider == null) {
                    simpleTarget.onLoadFailed(ContextCompat.getDrawable(context.requireContext(), R.drawable.tuikit_img_error));
                    return;
                }
                for (MessageInfo info : provider.getDataSource()) {
                    // Entries without an underlying SDK message are skipped; the first message
                    // whose sequence equals the number wins.
                    if (info.getTimMessage() != null && info.getTimMessage().getSeq() == messageId) {
                        displayImage(context, imageView, simpleTarget, info.getTimMessage());
                        return;
                    }
                }
                // Reached when no loaded message has that sequence number.
                simpleTarget.onLoadFailed(ContextCompat.getDrawable(context.requireContext(), R.drawable.tuikit_img_error));
            }
        }

        @Override
        public void displayGifImage(Fragment context, String url, ImageView imageView, MySimpleTarget simpleTarget) {
            // GIFs are never loaded; every call reports failure with the error drawable.
            simpleTarget.onLoadFailed(ContextCompat.getDrawable(context.requireContext(), R.drawable.tuikit_img_error));
        }

        @Override
        public void clearMemory(Context c) {

        }

        @Override
        public void onStop(Fragment context) {

        }

        /**
         * Picks the first local file that exists in the order origin, large, thumbnail. An origin
         * or large hit ends the load at once; a thumbnail is only a placeholder while the large
         * image downloads.
         */
        private void displayImage(Fragment context, ImageView imageView, MySimpleTarget simpleTarget, V2TIMMessage message) {
            MessageInfo info = MessageInfoUtil.TIMMessage2MessageInfo(message);
            String path = ImageUtil.getOriginImagePath(info);
            if (path != null) {
                imageView.setImageURI(FileUtil.getUriFromPath(path));
                simpleTarget.onResourceReady();
                return;
            }
            path = ImageUtil.getLargeImagePath(info);
            if (path != null) {
                imageView.setImageURI(FileUtil.getUriFromPath(path));
                simpleTarget.onResourceReady();
                return;
            }
            // The thumbnail is shown but the target is not told it is ready yet, so the loading
            // state stays until the download below ends.
            path = ImageUtil.getThumbImagePath(info);
            if (path != null) {
                imageView.setImageURI(FileUtil.getUriFromPath(path));
            }

            // download large image
            V2TIMImageElem.V2TIMImage largeImage = null;
            // Searches the message's image variants for the large one; the first match is used.
            List<V2TIMImageElem.V2TIMImage> imageList = message.getImageElem().getImageList();
            for (int j = 0; j < imageList.size(); j++) {
                V2TIMImageElem.V2TIMImage image = imageList.get(j);
                if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE) {
                    largeImage = image;
                    break;
                }
            }

            // Without a large variant the page stops loading and keeps whatever thumbnail, if any,
            // was set above.
            if (largeImage == null) {
                CentralHub.getService(IToast.class).toastError("Large image not found");
                simpleTarget.onResourceReady();
                return;
            }

            // The download goes to a local path built from the image's UUID and type.
            path = ImageUtil.generateImagePath(largeImage.getUUID(), largeImage.getType());
            final String finalPath = path;
            V2TIMImageElem.V2TIMImage finalLargeImage = largeImage;
            // Turns the SDK download callback into a Single: success emits true and failure
            // becomes an ApiException with code 1 and the SDK's description. Progress is ignored
            // here.
            Single.<Boolean>create( emitter -> {
                finalLargeImage.downloadImage(finalPath, new V2TIMDownloadCallback() {
                    @Override
                    public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {

                    }

                    @Override
                    public void onError(int code, String desc) {
                        emitter.onError(new ApiException(1, desc));
                    }

                    @Override
                    public void onSuccess() {
                        emitter.onSuccess(true);
                    }
                });
            })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(
                            result -> {
                                // The file now exists at finalPath, so it replaces the thumbnail
                                // placeholder.
                                imageView.setImageURI(FileUtil.getUriFromPath(finalPath));
                                simpleTarget.onResourceReady();
                            },
                            t -> {
                                // The error is toasted, but the page is still marked ready, so the
                                // loading indicator goes away and the thumbnail, if any, stays on
                                // screen.
                                CentralHub.getService(IToast.class).toastThrowable(t);
                                simpleTarget.onResourceReady();
                            }
                    );
        }

        /**
         * Adapts the SDK's callback-based findMessages for one ID into a Single that emits the
         * first message returned.
         */
        private Single<V2TIMMessage> getTimMessage(String messageID) {
            return Single.create(emitter -> {
                V2TIMManager.getMessageManager().findMessages(
                        Collections.singletonList(messageID),
                        new V2TIMValueCallback<List<V2TIMMessage>>() {
                            @Override
                            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                                // An empty result is turned into an ApiException with a string
                                // from the app's resources, so subscribers see a normal error.
                                if (v2TIMMessages.size() == 0) {
                                    emitter.onError(new ApiException(1, Utils.getApp().getString(com.evdarex.datacenter.R.string.datacenter_http_code_failed)));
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
    }
}

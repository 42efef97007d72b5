/*
 * Wraps PictureSelector's gallery and camera screens in RxJava Singles that report the picked or
 * captured media. register creates an Activity Result launcher and returns it in a
 * LauncherWrapper. On subscription, every select or capture method stores a consumer in that
 * wrapper, configures a selection model and launches it through the wrapper's launcher. When the
 * screen returns, the launcher callback turns the ActivityResult into a list through handleResult
 * and passes it to the stored consumer, which completes the Single. The wrapper holds one
 * consumer, so a newer subscription on the same wrapper replaces the consumer of an older pending
 * one.
 */
package com.evdarex.uikit.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.camera.CustomCameraView;
import com.luck.picture.lib.compress.Luban;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.evdarex.core.Optional;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.List;

@Keep
public class PictureSelectorUtil {
    /**
     * Must be called while the caller can still register for results, which androidx requires
     * before the activity or fragment is started. The returned wrapper is then reused for each
     * select or capture call.
     */
    public static LauncherWrapper register(ActivityResultCaller activityResultCaller) {
        LauncherWrapper wrapper = new LauncherWrapper();
        wrapper.launcher = activityResultCaller.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A result that arrives while no select or capture method has set a consumer
                    // is dropped.
                    if (wrapper.consumer != null) {
                        wrapper.consumer.accept(handleResult(result));
                    }
                }
        );
        return wrapper;
    }

    @SuppressLint("CheckResult")
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static Single<Optional<LocalMedia>> selectForAvatar(Activity activity,
                                                               LauncherWrapper launcherWrapper) {
        // Nothing is launched until the Single is subscribed. An exception thrown while building
        // or launching reaches the subscriber as an error. subscribeOn runs this block on the main
        // thread, where the picker screen is opened.
        return Single.<Optional<LocalMedia>>create(emitter -> {
                    // A cancelled or empty result emits Optional.empty, so the Single succeeds
                    // rather than fails when the user backs out; otherwise only the first item is
                    // kept.
                    launcherWrapper.consumer = result -> emitter.onSuccess(result.isEmpty() ? Optional.<LocalMedia>empty() : Optional.ofNullable(result.get(0)));
                    final PictureSelectionModel model = PictureSelector.create(activity)
                            .openGallery(PictureMimeType.ofImage());
                    // Called after buildImageModel so that SINGLE replaces its MULTIPLE mode. The
                    // crop is forced to a 1:1 square and its output quality is set to 80.
                    buildImageModel(model, 1)
                            .isEnableCrop(true)
                            .withAspectRatio(1, 1)
                            .cutOutQuality(80)
                            .selectionMode(PictureConfig.SINGLE)
                            .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_CAPTURE)
                            .forResult(launcherWrapper.launcher);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    @SuppressLint("CheckResult")
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static Single<Optional<LocalMedia>> selectForAvatar(Fragment fragment, LauncherWrapper launcherWrapper) {
        return Single.<Optional<LocalMedia>>create(emitter -> {
                    launcherWrapper.consumer = result -> emitter.onSuccess(result.isEmpty() ? Optional.<LocalMedia>empty() : Optional.ofNullable(result.get(0)));
                    // Same flow as the activity overload, but the selector is created from the
                    // fragment and no cutOutQuality is set, so the crop uses the library's own
                    // quality.
                    final PictureSelectionModel model = PictureSelector.create(fragment)
                            .openGallery(PictureMimeType.ofImage());
                    buildImageModel(model, 1)
                            .isEnableCrop(true)
                            .withAspectRatio(1, 1)
                            .selectionMode(PictureConfig.SINGLE)
                            .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_CAPTURE)
                            .forResult(launcherWrapper.launcher);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the whole list, which is empty when the user cancels or the result carries no data.
     * maxSelectCount becomes the upper bound, and buildImageModel requires at least one item.
     */
    @SuppressLint("CheckResult")
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static Single<List<LocalMedia>> selectImage(Activity activity, LauncherWrapper launcherWrapper, int maxSelectCount) {
        return Single.<List<LocalMedia>>create(emitter -> {
                    // The method reference passes the list from handleResult straight through,
                    // with no Optional wrapping.
                    launcherWrapper.consumer = emitter::onSuccess;
                    final PictureSelectionModel model = PictureSelector.create(activity)
                            .openGallery(PictureMimeType.ofImage());
                    buildImageModel(model, maxSelectCount)
                            .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_CAPTURE)
                            .forResult(launcherWrapper.launcher);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    @SuppressLint("CheckResult")
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static Single<List<LocalMedia>> selectImage(Fragment fragment, LauncherWrapper launcherWrapper, int maxSelectCount) {
        // Fragment overload of selectImage with identical settings; only the PictureSelector host
        // differs.
        return Single.<List<LocalMedia>>create(emitter -> {
                    launcherWrapper.consumer = emitter::onSuccess;
                    final PictureSelectionModel model = PictureSelector.create(fragment)
                            .openGallery(PictureMimeType.ofImage());
                    buildImageModel(model, maxSelectCount)
                            .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_CAPTURE)
                            .forResult(launcherWrapper.launcher);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Opens the camera instead of the gallery and returns at most the first captured item.
     * buildCaptureModel receives 10 as the recording limit, and only the capture button is
     * enabled.
     */
    @SuppressLint("CheckResult")
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static Single<Optional<LocalMedia>> captureImage(Activity activity, LauncherWrapper launcherWrapper) {
        return Single.<Optional<LocalMedia>>create(emitter -> {
                    launcherWrapper.consumer = result -> emitter.onSuccess(result.isEmpty() ? Optional.<LocalMedia>empty() : Optional.ofNullable(result.get(0)));
                    final PictureSelectionModel model = PictureSelector.create(activity)
                            .openCamera(PictureMimeType.ofImage());
                    buildCaptureModel(model, 10)
                            .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_CAPTURE)
                            .forResult(launcherWrapper.launcher);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    @SuppressLint("CheckResult")
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static Single<Optional<LocalMedia>> captureImage(Fragment fragment, LauncherWrapper launcherWrapper) {
        // Fragment overload of captureImage with the same limit of 10 and capture-only button.
        return Single.<Optional<LocalMedia>>create(emitter -> {
                    launcherWrapper.consumer = result -> emitter.onSuccess(result.isEmpty() ? Optional.<LocalMedia>empty() : Optional.ofNullable(result.get(0)));
                    final PictureSelectionModel model = PictureSelector.create(fragment)
                            .openCamera(PictureMimeType.ofImage());
                    buildCaptureModel(model, 10)
                            .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_CAPTURE)
                            .forResult(launcherWrapper.launcher);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * buildVideoModel applies maxSecond both to recording and to the longest gallery video, and
     * forces one item, so the Optional covers the whole result.
     */
    @SuppressLint("CheckResult")
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static Single<Optional<LocalMedia>> selectVideo(Activity activity, LauncherWrapper launcherWrapper, int maxSecond) {
        return Single.<Optional<LocalMedia>>create(emitter -> {
                    launcherWrapper.consumer = result -> emitter.onSuccess(result.isEmpty() ? Optional.<LocalMedia>empty() : Optional.ofNullable(result.get(0)));
                    final PictureSelectionModel model = PictureSelector.create(activity)
                            .openGallery(PictureMimeType.ofVideo());
                    // The custom camera offered from the gallery is limited to its record button,
                    // matching the video-only gallery.
                    buildVideoModel(model, maxSecond)
                            .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_RECORDER)
                            .forResult(launcherWrapper.launcher);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    @SuppressLint("CheckResult")
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static Single<Optional<LocalMedia>> selectVideo(Fragment fragment, LauncherWrapper launcherWrapper, int maxSecond) {
        return Single.<Optional<LocalMedia>>create(emitter -> {
                    launcherWrapper.consumer = result -> emitter.onSuccess(result.isEmpty() ? Optional.<LocalMedia>empty() : Optional.ofNullable(result.get(0)));
                    final PictureSelectionModel model = PictureSelector.create(fragment)
                            .openGallery(PictureMimeType.ofVideo());
                    buildVideoModel(model, maxSecond)
                            .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_RECORDER)
                            .forResult(launcherWrapper.launcher);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Records a video with the camera, capping recording at maxSecond through buildCaptureModel,
     * and returns the first item or Optional.empty.
     */
    @SuppressLint("CheckResult")
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static Single<Optional<LocalMedia>> captureVideo(Activity activity, LauncherWrapper launcherWrapper, int maxSecond) {
        return Single.<Optional<LocalMedia>>create(emitter -> {
                    launcherWrapper.consumer = result -> emitter.onSuccess(result.isEmpty() ? Optional.<LocalMedia>empty() : Optional.ofNullable(result.get(0)));
                    final PictureSelectionModel model = PictureSelector.create(activity)
                            .openCamera(PictureMimeType.ofVideo());
                    buildCaptureModel(model, maxSecond)
                            .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_RECORDER)
                            .forResult(launcherWrapper.launcher);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    @SuppressLint("CheckResult")
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static Single<Optional<LocalMedia>> captureVideo(Fragment fragment, LauncherWrapper launcherWrapper, int maxSecond) {
        return Single.<Optional<LocalMedia>>create(emitter -> {
                    launcherWrapper.consumer = result -> emitter.onSuccess(result.isEmpty() ? Optional.<LocalMedia>empty() : Optional.ofNullable(result.get(0)));
                    final PictureSelectionModel model = PictureSelector.create(fragment)
                            .openCamera(PictureMimeType.ofVideo());
                    buildCaptureModel(model, maxSecond)
                            .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_RECORDER)
                            .forResult(launcherWrapper.launcher);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Lists both images and videos in the gallery and returns everything picked, or an empty list
     * on cancel.
     */
    @SuppressLint("CheckResult")
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static Single<List<LocalMedia>> selectImageOrVideo(Activity activity,
                                                              LauncherWrapper launcherWrapper,
                                                              int maxSelectCount,
                                                              int videoMaxSecond) {
        return Single.<List<LocalMedia>>create(emitter -> {
                    launcherWrapper.consumer = emitter::onSuccess;
                    final PictureSelectionModel model = PictureSelector.create(activity)
                            .openGallery(PictureMimeType.ofAll());
                    // buildVideoModel runs first and buildImageModel second, so the image settings
                    // win where they overlap. With maxSelectCount 9, the limit ends at 9 and the
                    // mode at MULTIPLE, not the 1 and SINGLE set for video; the video duration
                    // limits stay in place.
                    buildImageModel(buildVideoModel(model, videoMaxSecond), maxSelectCount)
                            .setButtonFeatures(CustomCameraView.BUTTON_STATE_BOTH)
                            .forResult(launcherWrapper.launcher);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    @SuppressLint("CheckResult")
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static Single<List<LocalMedia>> selectImageOrVideo(Fragment fragment,
                                                              LauncherWrapper launcherWrapper,
                                                              int maxSelectCount,
                                                              int videoMaxSecond) {
        return Single.<List<LocalMedia>>create(emitter -> {
                    launcherWrapper.consumer = emitter::onSuccess;
                    final PictureSelectionModel model = PictureSelector.create(fragment)
                            .openGallery(PictureMimeType.ofAll());
                    buildImageModel(buildVideoModel(model, videoMaxSecond), maxSelectCount)
                            .setButtonFeatures(CustomCameraView.BUTTON_STATE_BOTH)
                            .forResult(launcherWrapper.launcher);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The camera can both capture and record; videoMaxSecond caps recording, and one item comes
     * back as an Optional.
     */
    @SuppressLint("CheckResult")
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static Single<Optional<LocalMedia>> captureImageOrVideo(Activity activity,
                                                                   LauncherWrapper launcherWrapper,
                                                                   int videoMaxSecond) {
        return Single.<Optional<LocalMedia>>create(emitter -> {
                    launcherWrapper.consumer = result -> emitter.onSuccess(result.isEmpty() ? Optional.<LocalMedia>empty() : Optional.ofNullable(result.get(0)));
                    final PictureSelectionModel model = PictureSelector.create(activity)
                            .openCamera(PictureMimeType.ofAll());
                    buildCaptureModel(model, videoMaxSecond)
                            .setButtonFeatures(CustomCameraView.BUTTON_STATE_BOTH)
                            .forResult(launcherWrapper.launcher);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    @SuppressLint("CheckResult")
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static Single<Optional<LocalMedia>> captureImageOrVideo(Fragment fragment,
                                                                   LauncherWrapper launcherWrapper,
                                                                   int videoMaxSecond) {
        return Single.<Optional<LocalMedia>>create(emitter -> {
                    launcherWrapper.consumer = result -> emitter.onSuccess(result.isEmpty() ? Optional.<LocalMedia>empty() : Optional.ofNullable(result.get(0)));
                    final PictureSelectionModel model = PictureSelector.create(fragment)
                            .openCamera(PictureMimeType.ofAll());
                    buildCaptureModel(model, videoMaxSecond)
                            .setButtonFeatures(CustomCameraView.BUTTON_STATE_BOTH)
                            .forResult(launcherWrapper.launcher);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Shared image settings: one to maxSelectCount items in MULTIPLE mode, Luban compression run
     * through PictureThreadUtils off the calling thread, the custom camera, the Android Q
     * transform and the image engine from PictureSelectorImageEngine. Callers chain further
     * setters afterwards, and those run after these.
     */
    private static PictureSelectionModel buildImageModel(PictureSelectionModel selectionModel, int maxSelectCount) {
        return selectionModel
                .maxSelectNum(maxSelectCount)
                .minSelectNum(1)
                .selectionMode(PictureConfig.MULTIPLE)
                .isCompress(true)
                .compressEngine((context, source, listener) -> PictureThreadUtils.executeBySingle(new PictureThreadUtils.SimpleTask<List<LocalMedia>>() {
                    @Override
                    public List<LocalMedia> doInBackground() throws Exception {
                        // Quality 80 with auto-rotation. The filter predicate is true for files
                        // over 51,200 bytes (5 * 10 * 1024) or of an unrecognised image type, and
                        // ignoreBy(0) sets Luban's own size threshold to zero.
                        return Luban
                                .with(context)
                                .loadMediaData(source)
                                .setCompressQuality(80)
                                .isAutoRotating(true)
                                .filter(path -> FileUtils.getLength(path) > 5 * 10 * 1024
                                        || ImageUtils.getImageType(path) == ImageUtils.ImageType.TYPE_UNKNOWN)
                                .ignoreBy(0)
                                .get();
                    }

                    @Override
                    public void onSuccess(List<LocalMedia> result) {
                        // The compressed list is handed to the picker in place of the source list.
                        listener.onCall(result);
                    }

                    @Override
                    public void onFail(Throwable t) {
                        // If compression fails, the original source list is handed back, so the
                        // picker still returns the uncompressed media instead of stopping.
                        listener.onCall(source);
                    }
                }))
                .isPreviewImage(false)  //Only Professional Mode Is Valid
                .isCamera(true)
                .isPreviewEggs(true)     //Professional Mode Is Valid
                .filterMinFileSize(5)   //Professional Mode Is Valid
                .isAndroidQTransform(true)
                .isUseCustomCamera(true) //use custom camera it supports recording video
                .imageEngine(PictureSelectorImageEngine.createGlideEngine());
    }

    /**
     * Uses videoMaxSecond both as the recording limit and as the longest gallery video allowed.
     * Limits the result to one item in SINGLE mode. No compression engine is set here.
     */
    private static PictureSelectionModel buildVideoModel(PictureSelectionModel selectionModel, int videoMaxSecond) {
        return selectionModel
                .recordVideoSecond(videoMaxSecond)
                .videoMaxSecond(videoMaxSecond)
                .maxSelectNum(1)
                .minSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(true)
                .filterMinFileSize(5)   //Professional Mode Is Valid
                .isAndroidQTransform(true)
                .isUseCustomCamera(true) //use custom camera it supports recording video
                .imageEngine(PictureSelectorImageEngine.createGlideEngine());
    }

    /**
     * Camera settings: the recording limit, the same Luban compression as buildImageModel with its
     * fallback to the original files on failure, the custom camera, the Android Q transform and
     * the image engine.
     */
    private static PictureSelectionModel buildCaptureModel(PictureSelectionModel selectionModel, int videoMaxSecond) {
        return selectionModel
                .recordVideoSecond(videoMaxSecond)
                .isCompress(true)
                .compressEngine((context, source, listener) -> PictureThreadUtils.executeBySingle(new PictureThreadUtils.SimpleTask<List<LocalMedia>>() {
                    @Override
                    public List<LocalMedia> doInBackground() throws Exception {
                        // Same compression settings as in buildImageModel, so photos from the
                        // camera and from the gallery are handled alike.
                        return Luban
                                .with(context)
                                .loadMediaData(source)
                                .setCompressQuality(80)
                                .isAutoRotating(true)
                                .filter(path -> FileUtils.getLength(path) > 5 * 10 * 1024
                                        || ImageUtils.getImageType(path) == ImageUtils.ImageType.TYPE_UNKNOWN)
                                .ignoreBy(0)
                                .get();
                    }

                    @Override
                    public void onSuccess(List<LocalMedia> result) {
                        listener.onCall(result);
                    }

                    @Override
                    public void onFail(Throwable t) {
                        listener.onCall(source);
                    }
                }))
                .isAndroidQTransform(true)
                .isUseCustomCamera(true) //use custom camera it supports recording video
                .imageEngine(PictureSelectorImageEngine.createGlideEngine());
    }

    @NonNull
    private static List<LocalMedia> handleResult(@NonNull ActivityResult result) {
        // Any result code other than RESULT_OK, including a cancel, gives an empty list, which the
        // Optional-returning methods turn into Optional.empty.
        if (result.getResultCode() != Activity.RESULT_OK) {
            return Collections.emptyList();
        }
        final Intent data = result.getData();
        if (data == null) {
            return Collections.emptyList();
        }
        // Reads the media list that PictureSelector placed in the returned Intent.
        return PictureSelector.obtainMultipleResult(data);
    }

    /**
     * Pairs the registered launcher with the consumer of the current request. The outer class
     * reads and writes both private fields directly, and consumer stays null until a select or
     * capture method is subscribed.
     */
    public static class LauncherWrapper {
        private Consumer<List<LocalMedia>> consumer;
        private ActivityResultLauncher<Intent> launcher;
    }
}

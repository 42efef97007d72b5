/*
 * Starts PictureSelector for album or camera picks under one request code, then turns the returned
 * items into MediaBeans for whichever listener built the helper. A single mutable Options object
 * is read by open() to choose between one media type with one count and both kinds with separate
 * counts. The activity must pass its onActivityResult here after open() or a camera method,
 * because that is the only path by which the listener gets called.
 */
package picker;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.vd.mediaz.bean.MediaBean;

import java.util.ArrayList;
import java.util.List;

import common.App2;
import common.UserSession;

/**
 * Picks pictures or videos from the album, or takes them with the camera, through PictureSelector.
 * The result comes back to the activity's onActivityResult, which hands it here; the picked files
 * go to the listener as MediaBeans.
 */
public class MediaPickerHelper {
    /**
     * Both open() and the camera methods start PictureSelector with this code, and
     * onActivityResult ignores any result that carries a different one.
     */
    public static final int REQUEST_CODE = 0x3e8;
    public static long maxImageSize = 20L * 1024 * 1024;
    public static long maxVideoSize = 200L * 1024 * 1024;

    private final Activity activity;
    private final Result result;
    private final Options options = new Options();

    /**
     * Every public listener is adapted to this one shape, so onActivityResult has a single target
     * however the helper was built.
     */
    private interface Result {
        void deliver(List<MediaBean> list);
    }

    public MediaPickerHelper(Activity activity, MediaSelectCallback callback) {
        // The cast picks the private constructor. The four listener interfaces have the same
        // shape, so a bare method reference would fit every public overload and the call would be
        // ambiguous.
        this(activity, (Result) callback::onMediaPicked);
    }

    public MediaPickerHelper(Activity activity, OnMediaSelectedListener listener) {
        this(activity, (Result) listener::onMediaSelected);
    }

    public MediaPickerHelper(Activity activity, OnPickListener listener) {
        this(activity, (Result) listener::onPick);
    }

    public MediaPickerHelper(Activity activity, PickCallback callback) {
        this(activity, (Result) callback::onPicked);
    }

    private MediaPickerHelper(Activity activity, Result result) {
        this.activity = activity;
        this.result = result;
    }

    /**
     * getOptions, albumOnly and getConfig all hand out the same Options object, so settings made
     * through any of them apply to the next open().
     */
    public Options getOptions() {
        return options;
    }

    public Options albumOnly() {
        return options;
    }

    /**
     * Switches to pictures and leaves both-kinds mode, because setMediaType clears that flag.
     */
    public Options images() {
        return options.setMediaType(0);
    }

    public Options getConfig() {
        return options;
    }

    public void open() {
        // both wins over mediaType. Otherwise 1 picks videos, and any other value, 0 included,
        // picks pictures.
        int mime = options.both ? PictureMimeType.ofAll()
                : options.mediaType == 1 ? PictureMimeType.ofVideo() : PictureMimeType.ofImage();
        PictureSelectionModel model = PictureSelector.create(activity).openGallery(mime).isCamera(false);
        if (options.both) {
            // In both-kinds mode an unset count is 0 and is raised to 1, so each kind allows at
            // least one item.
            model.maxSelectNum(Math.max(1, options.maxPictures)).maxVideoSelectNum(Math.max(1, options.maxVideos));
        } else {
            // Example: maxCount 3 gives MULTIPLE with up to 3 items, while 1, 0 or a negative
            // count gives SINGLE with 1. The same limit is set for videos so it holds whichever
            // type is open.
            int max = Math.max(1, options.maxCount);
            model.selectionMode(max > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE).maxSelectNum(max).maxVideoSelectNum(max);
        }
        model.forResult(REQUEST_CODE);
    }

    public void openAlbum() {
        open();
    }

    public void openGallery() {
        open();
    }

    public void openMediaGallery() {
        open();
    }

    public void show() {
        open();
    }

    public void start() {
        open();
    }

    /**
     * Camera captures come back under the same request code, so onActivityResult handles them like
     * album picks.
     */
    public void takePhoto() {
        PictureSelector.create(activity).openCamera(PictureMimeType.ofImage()).forResult(REQUEST_CODE);
    }

    public void openCamera() {
        takePhoto();
    }

    public void takeVideo() {
        PictureSelector.create(activity).openCamera(PictureMimeType.ofVideo()).forResult(REQUEST_CODE);
    }

    public void recordVideo() {
        takeVideo();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results for other requests, a cancelled picker or a missing intent are dropped, and the
        // listener is not called.
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) return;
        List<MediaBean> list = new ArrayList<>();
        for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
            // The real path is used when the library gives a non-empty one. Otherwise getPath is
            // used, which may be a content uri string.
            String path = !TextUtils.isEmpty(media.getRealPath()) ? media.getRealPath() : media.getPath();
            if (PictureMimeType.isHasVideo(media.getMimeType())) {
                // Videos become type 1, with a thumbnail from UserSession first and the video path
                // last. Pictures become type 0 with just their path. These type numbers match the
                // media types in Options.
                list.add(new MediaBean(UserSession.getVideoThumbnail(path), 1, path));
            } else {
                list.add(new MediaBean(path, 0));
            }
        }
        // The listener gets the whole list in one call, in the order the library returned the
        // items.
        result.deliver(list);
    }

    /**
     * Deletes PictureSelector's cache files through the application context, so it needs no helper
     * instance.
     */
    public static void clearCache() {
        PictureFileUtils.deleteAllCacheDirFile(App2.appContext);
    }

    /**
     * What to pick: media type 0 pictures / 1 videos and how many; or, through the picture and
     * video counts, both kinds.
     */
    public static class Options {
        private int mediaType;
        private int maxCount = 1;
        private boolean both;
        private int maxPictures;
        private int maxVideos;

        /**
         * Choosing one type turns both-kinds mode off. open() then ignores the picture and video
         * counts until a count setter turns that mode on again.
         */
        public Options setMediaType(int mediaType) {
            this.mediaType = mediaType;
            both = false;
            return this;
        }

        public Options setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public Options maxCount(int maxCount) {
            return setMaxCount(maxCount);
        }

        public Options mode(int mode) {
            return setMediaType(mode);
        }

        /**
         * Either count setter turns on both-kinds mode. Setting only one leaves the other at 0,
         * which open() raises to 1.
         */
        public Options setMaxPictureCount(int count) {
            maxPictures = count;
            both = true;
            return this;
        }

        public Options setMaxVideoCount(int count) {
            maxVideos = count;
            both = true;
            return this;
        }
    }

    public interface MediaSelectCallback {
        void onMediaPicked(List<MediaBean> list);
    }

    public interface OnMediaSelectedListener {
        void onMediaSelected(List<MediaBean> list);
    }

    public interface OnPickListener {
        void onPick(List<MediaBean> list);
    }

    public interface PickCallback {
        void onPicked(List<MediaBean> list);
    }
}

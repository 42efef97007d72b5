/*
 * Stores four click listeners through chained setters. Each show builds a new ActionSheet with one
 * item per listener, in the order selectPhoto, selectVideo, takePhoto, takeVideo. Only the
 * listeners are kept between calls, so the setters may run in any order before show.
 */
package dialog;

import android.app.Activity;
import android.view.View;

/**
 * Picks what a post is made from: pictures or a video, from the album or the camera.
 */
public class ChoiceDialog {
    private final Activity activity;
    private View.OnClickListener selectPhoto, selectVideo, takePhoto, takeVideo;

    public ChoiceDialog(Activity activity) {
        this.activity = activity;
    }

    public ChoiceDialog setOnSelectPhotoClick(View.OnClickListener l) {
        selectPhoto = l;
        return this;
    }

    public ChoiceDialog setOnSelectVideoClick(View.OnClickListener l) {
        selectVideo = l;
        return this;
    }

    public ChoiceDialog setOnTakePhotoClick(View.OnClickListener l) {
        takePhoto = l;
        return this;
    }

    public ChoiceDialog setOnTakeVideoClick(View.OnClickListener l) {
        takeVideo = l;
        return this;
    }

    public void show() {
        new ActionSheet(activity).addItem("从相册选择图片", selectPhoto).addItem("从相册选择视频", selectVideo)
                .addItem("拍照", takePhoto).addItem("拍摄视频", takeVideo).show();
    }
}

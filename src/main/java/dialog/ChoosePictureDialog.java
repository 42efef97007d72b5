/*
 * Stores an album listener and a camera listener through void setters, which can't be chained.
 * Each show builds a new ActionSheet with the album item above the camera item.
 */
package dialog;

import android.app.Activity;
import android.view.View;

/**
 * Album or camera for a picture.
 */
public class ChoosePictureDialog {
    private final Activity activity;
    private View.OnClickListener album, camera;

    public ChoosePictureDialog(Activity activity) {
        this.activity = activity;
    }

    public void setOnAlbumClickListener(View.OnClickListener l) {
        album = l;
    }

    public void setOnCameraClickListener(View.OnClickListener l) {
        camera = l;
    }

    public void show() {
        new ActionSheet(activity).addItem("从相册选择", album).addItem("拍照", camera).show();
    }
}

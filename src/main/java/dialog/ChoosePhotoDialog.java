/*
 * Stores two click listeners through chained setters. Each show builds a new ActionSheet that
 * lists the first listener's item above the second's.
 */
package dialog;

import android.app.Activity;
import android.view.View;

/**
 * Two choices for a new picture: the album first, the camera second.
 */
public class ChoosePhotoDialog {
    private final Activity activity;
    private View.OnClickListener first, second;

    public ChoosePhotoDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing but return this, so it can sit anywhere in a setter chain.
     */
    public ChoosePhotoDialog init() {
        return this;
    }

    public ChoosePhotoDialog setFirstOptionListener(View.OnClickListener l) {
        first = l;
        return this;
    }

    public ChoosePhotoDialog setSecondOptionListener(View.OnClickListener l) {
        second = l;
        return this;
    }

    public void show() {
        new ActionSheet(activity).addItem("从相册选择", first).addItem("拍照", second).show();
    }
}

/*
 * Each constructor builds a one-item ActionSheet. One item copies the title, description and link
 * as three lines; the other saves a poster bitmap through MediaStore. The remaining methods pass
 * through to that sheet.
 */
package dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import util.ClickUtil;
import util.ToastUtils;

/**
 * Shares an invitation: a link (copied for pasting anywhere) or a poster (saved to the gallery).
 */
public class ShareDialog {
    private final ActionSheet sheet;

    public ShareDialog(Activity activity, String url, String title, String desc, String imgUrl) {
        sheet = new ActionSheet(activity).addItem("复制邀请链接", v -> {
            if (ClickUtil.copyText(activity, title + "\n" + desc + "\n" + url)) {
                ToastUtils.show("复制成功");
            }
        });
    }

    public ShareDialog(Activity activity, Bitmap poster) {
        sheet = new ActionSheet(activity).addItem("保存海报到相册", v -> {
            // insertImage returns null when saving fails, and that picks the failure toast.
            String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), poster, "poster", "");
            ToastUtils.show(uri != null ? "海报已保存到相册" : "保存失败！");
        });
    }

    public boolean isShowing() {
        return sheet.isShowing();
    }

    public void show() {
        sheet.show();
    }

    public void dismiss() {
        sheet.dismiss();
    }
}

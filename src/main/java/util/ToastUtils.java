/*
 * Groups static helpers that work on the application context or a live activity. They cover short
 * and long toasts with fixed messages, and Glide loads that are skipped once the activity is
 * finishing or destroyed. They also release images and adapters recursively through a view tree,
 * and handle date parsing, an age check and random text.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import common.App2;

/**
 * Toasts, image loading through Glide, releasing views, and a few date helpers.
 */
public class ToastUtils {

    public static void show(String text) {
        // Shows nothing when the text is empty or there is no application context. Using the
        // application context lets a toast appear without an activity.
        if (TextUtils.isEmpty(text) || App2.context == null) return;
        Toast.makeText(App2.context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showTip(String text) {
        show(text);
    }

    public static void showWarning(String text) {
        show(text);
    }

    public static void showErrorToast(String text) {
        show(text);
    }

    public static void showSuccess(String text) {
        show(text);
    }

    public static void showLongToast(String text) {
        if (TextUtils.isEmpty(text) || App2.context == null) return;
        Toast.makeText(App2.context, text, Toast.LENGTH_LONG).show();
    }

    public static void showToastIn(Activity activity, String text) {
        // Unlike show, this makes no checks: empty text still makes a toast, and the activity is
        // passed to Toast as given.
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    public static void showError() {
        // The fixed messages below all go through show, so they share its short duration and its
        // checks.
        show("参数错误，请重试！");
    }

    public static void showHint() {
        show("数据加载中，请稍后再试！");
    }

    public static void showLoadFailed() {
        show("数据加载失败，请重试！");
    }

    public static void showEmptyError() {
        show("数据为空！");
    }

    public static void showMissingUser() {
        show("用户信息错误！");
    }

    public static void showUnknownMode() {
        show("未知的操作类型！");
    }

    public static void showNoDataTip() {
        show("暂无资料数据，请稍后再试！");
    }

    public static void showSubmittingTip() {
        show("正在提交中，请稍后！");
    }

    // image loading ---------------------------------------------------------------------------

    private static boolean gone(Context context) {
        // Only activities are checked, so an application or other context always passes. Glide
        // refuses a destroyed activity, so skipping it keeps the loads below from throwing.
        return context == null || (context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()));
    }

    public static void loadImage(Context context, ImageView view, Object model) {
        if (gone(context) || view == null) return;
        // Glide ties the load to the context's lifecycle. The model can be a url, a File, a
        // resource id or null.
        Glide.with(context).load(model).into(view);
    }

    public static void loadImageRes(Activity activity, ImageView view, int resId) {
        loadImage(activity, view, resId);
    }

    public static void loadResImage(Activity activity, ImageView view, int resId) {
        loadImage(activity, view, resId);
    }

    public static void loadLocalImage(Activity activity, ImageView view, String path) {
        // An empty path loads null, so Glide clears the view instead of trying a file with an
        // empty name.
        loadImage(activity, view, TextUtils.isEmpty(path) ? null : new File(path));
    }

    public static void loadThumbnail(Activity activity, ImageView view, String url) {
        if (gone(activity) || view == null) return;
        // A copy at 30 % of full size is shown first while the full image loads.
        Glide.with(activity).load(url).thumbnail(0.3f).into(view);
    }

    public static void loadCoverImage(Activity activity, ImageView view, String url) {
        if (gone(activity) || view == null) return;
        Glide.with(activity).load(url).centerCrop().into(view);
    }

    public static void loadGif(Activity activity, ImageView view, int resId) {
        if (gone(activity) || view == null) return;
        Glide.with(activity).asGif().load(resId).into(view);
    }

    public static void loadSizedImage(Context context, ImageView view, String url, int width, int height) {
        if (gone(context) || view == null) return;
        // width and height are in pixels, and the image is decoded at that size instead of the
        // view's size.
        Glide.with(context).load(url).override(width, height).into(view);
    }

    // releasing views -------------------------------------------------------------------------

    /**
     * Cancels image loads and drops images and adapters, through the whole view tree.
     */
    public static void releaseView(View view) {
        if (view == null) return;
        if (view instanceof ImageView) {
            // Uses the application context's Glide because the view's activity may already be
            // destroyed, and Glide.with would refuse it.
            Glide.with(view.getContext().getApplicationContext()).clear(view);
            ((ImageView) view).setImageDrawable(null);
        } else if (view instanceof RecyclerView) {
            ((RecyclerView) view).setAdapter(null);
        }
        // This check is separate from the branches above, so a RecyclerView first loses its
        // adapter and then has any children still attached visited too.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                releaseView(group.getChildAt(i));
            }
        }
    }

    public static void release(Object... objects) {
        // null and anything that is not a View are skipped.
        for (Object object : objects) {
            if (object instanceof View) releaseView((View) object);
        }
    }

    public static void clear(View view) {
        releaseView(view);
    }

    public static void clearImage(View view) {
        releaseView(view);
    }

    public static void clearViews(View... views) {
        // The cast passes the views as the varargs array itself instead of as one element.
        release((Object[]) views);
    }

    public static void releaseImages(View... views) {
        release((Object[]) views);
    }

    public static void releaseRecyclerView(RecyclerView view) {
        releaseView(view);
    }

    public static void recycle(View view) {
        releaseView(view);
    }

    /**
     * A row about to be bound again: image loads still pending for its old item are cancelled.
     */
    public static void initItem(View view) {
        // Only image views with Glide's target tag, which Glide sets when it loads into a view,
        // are cleared. Other views keep their images.
        if (view instanceof ImageView && view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) != null) {
            Glide.with(view.getContext().getApplicationContext()).clear(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                initItem(group.getChildAt(i));
            }
        }
    }

    // dates and text --------------------------------------------------------------------------

    /**
     * The time in millis, or 0 when the text does not parse.
     */
    public static long parseDate(String text, String format) {
        if (TextUtils.isEmpty(text)) return 0;
        try {
            // Uses the default locale and time zone. parse reads a matching start of the text, so
            // trailing characters are ignored, while text that does not match the format gives 0.
            return new SimpleDateFormat(format, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static long parseTime(String text, String format) {
        return parseDate(text, format);
    }

    public static boolean isAdult(long birthMillis) {
        Calendar adult = Calendar.getInstance();
        adult.setTimeInMillis(birthMillis);
        adult.add(Calendar.YEAR, 18);
        // Counts as adult from the exact instant of the eighteenth birthday. A birth exactly 18
        // years ago to the millisecond gives true, and one a day later gives false.
        return !adult.after(Calendar.getInstance());
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static String randomString(int length) {
        // Uses 36 characters, lower-case letters and digits, each picked independently. A length
        // of 0 or less gives an empty string.
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}

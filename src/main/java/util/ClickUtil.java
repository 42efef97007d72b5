/*
 * Collects static helpers: a process-wide tap throttle, text and icon sizing on a Paint or
 * TextView, and copying to the clipboard. It also turns a path or content uri into a File, copying
 * the content into the cache directory when no file path can be read.
 */
package util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Click throttling, text measuring, the clipboard and content-uri files.
 */
public class ClickUtil {
    private static final long MIN_CLICK_INTERVAL = 500;
    /**
     * Shared by every caller, so a tap on one button also throttles taps on any other.
     */
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Only an accepted tap moves the timestamp. If a tap is accepted at 1000 ms, a tap at 1300
        // is fast and not recorded, and one at 1600 is 600 ms later and accepted. The first call
        // compares against 0 and is accepted.
        boolean fast = now - lastClickTime < MIN_CLICK_INTERVAL;
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }

    public static int getIcon(Context context) {
        return context.getApplicationInfo().icon;
    }

    public static boolean copyText(Activity activity, String text) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns false without touching the clipboard when there is no clipboard service or the
        // text is empty.
        if (cm == null || TextUtils.isEmpty(text)) return false;
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    public static float getTextWidth(Paint paint, String text) {
        // Gives the advance width, which includes the spacing around the glyphs. measureTextWidth
        // gives the tighter ink bounds, which can be narrower.
        return paint.measureText(text);
    }

    public static int measureTextWidth(Paint paint, String text) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    public static int measureTextHeight(Paint paint, String text) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // This is the height of these glyphs' bounds, not the font's line height, so it changes
        // with the characters in the text.
        return rect.height();
    }

    /**
     * Puts the drawable, sized w x h dp, on top of the text view.
     */
    public static void loadIcon(Activity activity, TextView view, int resId, int w, int h) {
        Drawable drawable = activity.getResources().getDrawable(resId);
        float density = activity.getResources().getDisplayMetrics().density;
        // Converts dp to pixels: 24 x 24 dp at density 3 gives 72 x 72 px. setCompoundDrawables
        // draws nothing without bounds, so the bounds are set first.
        drawable.setBounds(0, 0, (int) (w * density), (int) (h * density));
        view.setCompoundDrawables(null, drawable, null, null);
    }

    public static void setDrawable(Activity activity, TextView view, int resId, int w, int h) {
        loadIcon(activity, view, resId, w, h);
    }

    /**
     * A file path for a path or a content:// uri; content is copied into the cache directory when
     * the provider gives no file path.
     */
    public static File uriToFile(Activity activity, String uriText) {
        Uri uri = Uri.parse(uriText);
        if (!"content".equals(uri.getScheme())) {
            // For plain paths and file uris, returns the uri's path when it has one, or else the
            // text as given.
            return new File(uri.getPath() == null ? uriText : uri.getPath());
        }
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // The data column is tried first. An empty or missing value, or a failing query,
                // falls through to copying the stream.
                if (!TextUtils.isEmpty(path)) return new File(path);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        // The timestamp keeps copies apart, and the cache directory lets the system reclaim them.
        File out = new File(activity.getCacheDir(), "share_" + System.currentTimeMillis());
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            // A null stream means there is nothing to copy, and the method returns null. Any read
            // or write error also returns null.
            if (in == null) return null;
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
            return out;
        } catch (Exception e) {
            LogUtil.logException(e);
            return null;
        }
    }
}

// Stand-in for Toasty (JitPack only): a plain android.widget.Toast with the text; the icon is not drawn (the app passes none).
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

public final class Toasty {
    private Toasty() {
    }

    public static Toast custom(Context context, CharSequence message, Drawable icon, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}

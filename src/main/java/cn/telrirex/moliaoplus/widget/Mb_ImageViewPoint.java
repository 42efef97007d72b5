/*
 * Small square image view for a LinearLayout. It takes its size and start margin from dimension
 * resources and a drawable resource as its background.
 */
package cn.telrirex.moliaoplus.widget;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import cn.telrirex.moliaoplus.R;

public class Mb_ImageViewPoint extends AppCompatImageView {
    public Mb_ImageViewPoint(Context context) {
        super(context);
        applyStyle();
    }


    private void applyStyle() {
        int size = getResources().getDimensionPixelSize(R.dimen.dp_8);
        int margin = getResources().getDimensionPixelSize(R.dimen.dp_6);
        // A view built from code normally has no params yet, so it gets equal width and height
        // plus a start margin. Params that already exist are left as they are.
        if (getLayoutParams() == null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            layoutParams.setMarginStart(margin);
            setLayoutParams(layoutParams);
        }
        // Applied whether or not params were set.
        setBackgroundResource(R.drawable.aml_selcte_point);
    }
}

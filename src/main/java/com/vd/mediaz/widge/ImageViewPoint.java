/*
 * An ImageView that sizes itself as a small indicator inside a LinearLayout and picks its
 * background drawable by a style flag. Every constructor ends in setSize, which builds or updates
 * LinearLayout params, adds a start margin of base_dp_6 and sets the background. A style of 1 uses
 * the rectangle drawable, and any other value uses the default one.
 */
package com.vd.mediaz.widge;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vd.mediaz.R;

import util.LogUtil;

public class ImageViewPoint extends ImageView {
    /**
     * 圆点样式默认使用圆点，可切换为矩形
     * 0-圆点
     * 1-矩形
     */
    private int backgroundStyle=0;
    public ImageViewPoint(Context ctx) {
        super(ctx);
        // With no size given, the view is a base_dp_8 square.
        int size = getResources().getDimensionPixelSize(R.dimen.base_dp_8);
        setSize(size, size);
    }
    private void setSize(int width, int height) {
        LogUtil.log("width:" + width, "height:" + height);
        // Inside a constructor no params are attached yet, so the null branch builds new ones.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        if (getLayoutParams() == null) {
            lp = new LinearLayout.LayoutParams(width, height);
        } else {
            lp.height = height;
            lp.width = width;
        }
        lp.setMarginStart(getResources().getDimensionPixelSize(R.dimen.base_dp_6));
        setLayoutParams(lp);
        if (backgroundStyle == 1) {
            setBackgroundResource(R.drawable.point_retange_back);
        } else {
            setBackgroundResource(R.drawable.md_aml_selcte_point);
        }

    }

    public ImageViewPoint(Context ctx, int pointUnselW, int pointUnselH, int backgroundStyle) {
        super(ctx);
        // This must be set before setSize, because setSize reads it to choose the background. The
        // other constructors keep the default of 0.
        this.backgroundStyle = backgroundStyle;
        setSize(pointUnselW, pointUnselH);
    }

    public ImageViewPoint(Context ctx, int pointSize) {
        super(ctx);
        setSize(pointSize, pointSize);
    }
}

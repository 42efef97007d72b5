/*
 * Makes the layout's first child draggable inside its bounds by changing that child's left and top
 * margins in place. The touch listener is attached through a posted runnable that first places the
 * child near the bottom-right corner. During a drag the child follows the finger and is clamped to
 * the layout. On release, a change of less than 16 px on each axis calls performClick on the
 * child.
 */
package cn.telrirex.moliaoplus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.App2;

import display.DensityUtil;

import util.LogUtil;

/**
 * Lets its first child be dragged within the layout; a short drag counts as a click.
 */
public class Mb_TouchMoveLayout extends FrameLayout {
    private Context context;
    private float baseX;
    private float baseY;
    private float startX;
    private float startY;
    /**
     * Holds the first child, assigned when the posted runnable runs; if there is no child, no
     * listener is attached.
     */
    private View target;

    public Mb_TouchMoveLayout(@NonNull Context context) {
        super(context);
        this.context = context;
        attachDragListenerLater();
    }

    public Mb_TouchMoveLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        attachDragListenerLater();
    }

    public Mb_TouchMoveLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        attachDragListenerLater();
    }

    public Mb_TouchMoveLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        attachDragListenerLater();
    }


    private void attachDragListenerLater() {
        // Posting defers the lookup until after the constructor returns, when the children
        // declared in XML have been added.
        this.post(new Runnable() {
            @Override
            public void run() {
                attachDragListener();
            }
        });
    }


    private void attachDragListener() {
        target = getChildAt(0);
        if (target == null) {
            return;
        }
        // The child's params are cast to FrameLayout params so margins can be used as a position.
        // The same object is changed by every later move.
        LayoutParams lp = ((LayoutParams) target.getLayoutParams());
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        if (this.getVisibility() == View.VISIBLE) {
            // This places the child 10 dp in from the right and 30 dp up from the bottom. For
            // example, with a layout 1080 px wide, a child 200 px wide and 10 dp equal to 30 px,
            // leftMargin = 1080 - 200 - 30 = 850.
            lp.leftMargin = this.getWidth() - target.getWidth() - DensityUtil.dp2px(App2.appContext, 10);
            lp.topMargin = this.getHeight() - target.getHeight() - DensityUtil.dp2px(App2.appContext, 30);
            target.setLayoutParams(lp);
        }
        LayoutParams finalLp = lp;
        target.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The margins and raw screen coordinates at touch start are saved here.
                        // Returning true claims the gesture so MOVE and UP events follow.
                        baseX = finalLp.leftMargin;
                        baseY = finalLp.topMargin;
                        startX = motionEvent.getRawX();
                        startY = motionEvent.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float rawX = motionEvent.getRawX();
                        float rawY = motionEvent.getRawY();
                        // The new margin is the start margin plus the finger's movement, clamped
                        // to 0 to (parent size minus child size). For example, baseX 850, startX
                        // 900 and rawX 1000 give 950, which is cut to 880 in a 1080 px layout with
                        // a 200 px child.
                        int left = (int) (baseX + rawX - startX);
                        if (left > Mb_TouchMoveLayout.this.getWidth() - target.getWidth()) {
                            left = Mb_TouchMoveLayout.this.getWidth() - target.getWidth();

                        }
                        if (left < 0) {
                            left = 0;
                        }
                        int top = (int) (baseY + rawY - startY);
                        if (top > Mb_TouchMoveLayout.this.getHeight() - target.getHeight()) {
                            top = Mb_TouchMoveLayout.this.getHeight() - target.getHeight();

                        }
                        if (top < 0) {
                            top = 0;
                        }
                        LogUtil.d("baseX:" + baseX, "baseY:" + baseY, "startX:" + startX, "startY:" + startY);
                        finalLp.leftMargin = left;
                        finalLp.topMargin = top;
                        target.setLayoutParams(finalLp);
                        break;
                    case MotionEvent.ACTION_UP:
                        int upX = finalLp.leftMargin;
                        int ltopY = finalLp.topMargin;
                        // This compares margins, not finger travel, so the click test uses the
                        // clamped position. A press that ends less than 16 px from its start on
                        // both axes counts as a tap.
                        if (Math.abs(ltopY - baseY) < 16 && Math.abs(upX - baseX) < 16) {
                            //触发单击事件
                            view.performClick();
                        }
                        break;

                }
                return false;
            }
        });
    }
}

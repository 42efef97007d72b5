/*
 * Shows a text badge that the user can drag away and pop. On touch down the badge takes a bitmap
 * snapshot of itself, adds a DragBubble overlay the size of the root view to the root, and hides
 * itself. Move events then steer the overlay: it draws the snapshot under the finger and, while
 * the finger stays in range, a shrinking anchor circle joined to it by a curved neck. On release
 * the bubble springs back and the badge reappears, unless the finger left the range and is still
 * outside it; then a burst animation runs, DragListener.onBurst is called and the badge stays
 * hidden. All drag coordinates are relative to the root view's screen position, held in location.
 */
package cn.telrirex.moliaoplus.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

@SuppressLint("AppCompatCustomView")
public class Mb_DragPointView extends TextView {
    /**
     * Resting radius of both circles, set on touch down as a quarter of width plus height; a 40x40
     * badge gives 20.
     */
    private int radius;
    /**
     * Screen position of the root view. It is subtracted from raw touch and view positions so they
     * match the overlay, which fills the root.
     */
    private int[] location = new int[2];
    private int centerX, centerY;
    private int backgroundColor = Color.parseColor("#FF5050");
    /**
     * Nearest scrolling ancestor found on touch down. It is told not to intercept while dragging
     * and released on up or cancel.
     */
    private ViewGroup scrollParent;
    private DragBubble bubble;
    private DragListener dragListener;
    /**
     * Makes the pre-draw listener apply the background only on its first pass.
     */
    private boolean drawn;

    public Mb_DragPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    /**
     * 查找最近的可滚动父容器（AbsListView、ScrollView 或 ViewPager）
     */
    private ViewGroup getScrollParent() {
        View parent;
        View current = this;
        while (true) {
            try {
                parent = (View) current.getParent();
            } catch (ClassCastException e) {
                return null;
            }
            if (parent == null) {
                return null;
            }
            if (parent instanceof AbsListView) {
                return (AbsListView) parent;
            }
            if (parent instanceof ScrollView) {
                return (ScrollView) parent;
            }
            if (parent instanceof ViewPager) {
                return (ViewPager) parent;
            }
            current = parent;
        }
    }


    /**
     * The single empty state set matches every state. Passing half the larger side as corner
     * radius makes a square view a circle and a wider one a pill.
     */
    public static StateListDrawable createBackground(int cornerRadius, int backgroundColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        GradientDrawable defaultDrawable = new GradientDrawable();
        defaultDrawable.setColor(backgroundColor);
        defaultDrawable.setShape(GradientDrawable.RECTANGLE);
        defaultDrawable.setCornerRadius(cornerRadius);
        defaultDrawable.setStroke(0, Color.TRANSPARENT);
        stateListDrawable.addState(new int[]{}, defaultDrawable);

        return stateListDrawable;
    }

    /**
     * The background waits for the first pre-draw pass because width and height are still 0 before
     * layout.
     */
    private void setup() {
        setGravity(Gravity.CENTER);
        //首次绘制前设置背景
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!drawn) {
                    setBackgroundDrawable(createBackground(
                            ((getHeight() > getWidth()) ? getHeight() : getWidth()) / 2,
                            backgroundColor));
                    drawn = true;
                    // Cancels this one drawing pass right after the background changes; every
                    // later pass returns true and draws normally.
                    return false;
                }
                return true;
            }
        });
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }


    public DragListener getDragListencer() {
        return dragListener;
    }


    /**
     * Grows the smaller side to the larger one, e.g. 30x20 becomes 30x30, so the rounded
     * background stays circular.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //保持长宽尺寸一致
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width != height) {
            int max = Math.max(width, height);
            setMeasuredDimension(max, max);
        }
    }

    /**
     * 触摸事件
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The overlay is added to the root so it can draw over any sibling. A root that is not a
        // ViewGroup leaves the touch unconsumed.
        View view = getRootView();
        if (view != null && view instanceof ViewGroup) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.getLocationOnScreen(location);
                    scrollParent = getScrollParent();
                    if (scrollParent != null) {
                        // Keeps the scrolling ancestor from taking the move events as a scroll.
                        scrollParent.requestDisallowInterceptTouchEvent(true);
                    }
                    //getLocationOnScreen： 获取本控件在屏幕上的位置
                    int[] screenLocation = new int[2];
                    this.getLocationOnScreen(screenLocation);
                    // Example: badge at screen (100,300), 40x40, root at (0,50) gives center
                    // (120,270) in root coordinates.
                    centerX = screenLocation[0] + getWidth() / 2 - location[0];
                    centerY = screenLocation[1] + getHeight() / 2 - location[1];


                    //圆的半径取控件宽高之和的四分之一
                    radius = (getWidth() + getHeight()) / 4;
                    bubble = new DragBubble(getContext());
                    bubble.setLayoutParams(new ViewGroup.LayoutParams(view.getWidth(), view.getHeight()));
                    //启用绘图缓存，获取该视图的位图
                    setDrawingCacheEnabled(true);
                    // The snapshot is taken while the badge is still visible, before it is hidden.
                    bubble.snapshot = getDrawingCache();
                    //dragPointView的中心位置与移动中心的位置
                    bubble.reset(centerX, centerY, radius, event.getRawX() - location[0], event.getRawY() - location[1]);

                    ((ViewGroup) view).addView(bubble);
                    // Only springBack makes the badge visible again.
                    this.setVisibility(INVISIBLE);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Needs the bubble created by the ACTION_DOWN of the same gesture.
                    bubble.updateTouch(event.getRawX() - location[0], event.getRawY() - location[1]);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (scrollParent != null) {
                        scrollParent.requestDisallowInterceptTouchEvent(false);
                    }
                    // Not yet pulled out of range: spring back. Pulled out but back in range:
                    // spring back. Pulled out and still outside: burst.
                    if (!bubble.dismissed) {
                        bubble.springBack();
                    } else {
                        //已拖离过：仍在附近则回弹，否则爆炸
                        if (bubble.near) {
                            bubble.springBack();
                        } else {
                            bubble.burstAndRemove();
                        }
                    }
                    break;
            }
            // Returning true for every action keeps the rest of the gesture coming to this view.
            return true;
        }
        return false;
    }


    /**
     * 拖拽的一个球
     */
    public class DragBubble extends View {

        /**
         * One fill paint for the circles, the neck and the snapshot.
         */
        private Paint paint;
        /**
         * Anchor at the badge's original center. Its radius shrinks with distance, while
         * touchCircle follows the finger at full radius.
         */
        private Circle fixedCircle;
        private Circle touchCircle;
        private Bitmap snapshot;
        //手指是否拖拽到附近
        private boolean near;
        private Path path = new Path();
        /**
         * Range multiplier: with radius 20 the bubble counts as near while the distance is under
         * 160.
         */
        private int nearFactor = 8;
        /**
         * Latches true once the touch circle leaves the near range, even if it comes back. While
         * it is set, the anchor and neck are no longer drawn.
         */
        private boolean dismissed;
        /**
         * Switches onDraw to the five-dot burst. progress runs from 0 to 100 and drives it.
         */
        private boolean bursting;
        private int progress;

        public DragBubble(Context context) {
            super(context);
            initPaint();
        }


        public void updateTouch(float x, float y) {
            this.touchCircle.x = x;
            this.touchCircle.y = y;
            // The new anchor radius is r*r*10/(d+10r). With r=20, d=0 gives 20 and d=200 gives 10,
            // so the anchor halves at ten radii.
            double distance = fixedCircle.distanceTo(touchCircle);
            //根据和拖拽球的距离改变固定球的大小
            this.fixedCircle.radius = (float) (this.touchCircle.radius * this.touchCircle.radius * 10 / (distance + this.touchCircle.radius * 10));
            Log.i("info", "c1: " + this.fixedCircle.radius);
            invalidate();
        }

        /**
         * 爆炸
         */
        public void burstAndRemove() {
            bursting = true;
            ValueAnimator burstAnimator = ValueAnimator.ofInt(0, 100);
            burstAnimator.setDuration(500);
            burstAnimator.setInterpolator(new LinearInterpolator());
            burstAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (int) animation.getAnimatedValue();
                    invalidate();
                }
            });
            burstAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ((ViewGroup) getParent()).removeView(DragBubble.this);
                }
            });
            burstAnimator.start();
            if (Mb_DragPointView.this.dragListener != null) {
                Mb_DragPointView.this.dragListener.onBurst();
            }
        }

        /**
         * 松手后， 拖拽的球回弹
         */
        public void springBack() {
            AnimatorSet animatorSet = new AnimatorSet();
            ValueAnimator xAnimator = ValueAnimator.ofFloat(touchCircle.x, fixedCircle.x);
            xAnimator.setDuration(150);
            xAnimator.setInterpolator(new OvershootInterpolator(2));
            xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    touchCircle.x = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            ValueAnimator yAnimator = ValueAnimator.ofFloat(touchCircle.y, fixedCircle.y);
            yAnimator.setDuration(150);
            yAnimator.setInterpolator(new OvershootInterpolator(2));
            yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    touchCircle.y = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animatorSet.playTogether(xAnimator, yAnimator);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ((ViewGroup) getParent()).removeView(DragBubble.this);
                    Mb_DragPointView.this.setVisibility(VISIBLE);
                }
            });
            animatorSet.start();
        }


        /**
         * Reads the badge color when the bubble is created, so a later color change does not reach
         * an existing bubble.
         */
        public void initPaint() {
            paint = new Paint();
            paint.setColor(backgroundColor);
            paint.setAntiAlias(true);
        }


        /**
         * Both circles start at the same radius, and the out-of-range latch is cleared.
         */
        public void reset(float x, float y, float radius, float touchX, float touchY) {
            dismissed = false;
            fixedCircle = new Circle(x, y, radius);
            touchCircle = new Circle(touchX, touchY, radius);
        }


        /**
         * 刷新界面
         */
        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawColor(Color.TRANSPARENT);
            if (bursting) {
                //爆炸时中心一个小球加四周四个小球
                float cpr = touchCircle.radius / 2 + touchCircle.radius * 4 * (progress / 100f);
                Log.i("info", "dr" + cpr);
                canvas.drawCircle(touchCircle.x, touchCircle.y, touchCircle.radius / (progress + 1), paint);
                canvas.drawCircle(touchCircle.x - cpr, touchCircle.y - cpr, touchCircle.radius / (progress + 2), paint);
                canvas.drawCircle(touchCircle.x + cpr, touchCircle.y - cpr, touchCircle.radius / (progress + 2), paint);
                canvas.drawCircle(touchCircle.x - cpr, touchCircle.y + cpr, touchCircle.radius / (progress + 2), paint);
                canvas.drawCircle(touchCircle.x + cpr, touchCircle.y + cpr, touchCircle.radius / (progress + 2), paint);
            } else {
                // Without a usable snapshot nothing is drawn, and near and dismissed are not
                // updated.
                if (snapshot == null || snapshot.isRecycled()) return;
                // With a square badge of side 2r, this centers the snapshot on the finger.
                canvas.drawBitmap(snapshot, touchCircle.x - touchCircle.radius, touchCircle.y - touchCircle.radius, paint);
                path.reset();
                float dx = touchCircle.x - fixedCircle.x;
                // Flips y to point upward so sin and cos describe the line from anchor to finger.
                // A point offset by r*(sin, cos) then lies perpendicular to that line, at the side
                // of each circle.
                float dy = -(touchCircle.y - fixedCircle.y);
                double distance = Math.sqrt(dx * dx + dy * dy);
                double sinAngle = dy / distance;
                double cosAngle = dx / distance;
                near = distance < touchCircle.radius * nearFactor;
                if (near && !dismissed) {
                    canvas.drawCircle(fixedCircle.x, fixedCircle.y, fixedCircle.radius, paint);
                    // Straight chords cross each circle and two quadratic curves join them. Both
                    // curves bend through the midpoint between the centers, which gives the
                    // pinched neck.
                    path.moveTo((float) (fixedCircle.x - fixedCircle.radius * sinAngle), (float) (fixedCircle.y - fixedCircle.radius * cosAngle));
                    path.lineTo((float) (fixedCircle.x + fixedCircle.radius * sinAngle), (float) (fixedCircle.y + fixedCircle.radius * cosAngle));
                    path.quadTo((fixedCircle.x + touchCircle.x) / 2, (fixedCircle.y + touchCircle.y) / 2, (float) (touchCircle.x + touchCircle.radius * sinAngle), (float) (touchCircle.y + touchCircle.radius * cosAngle));
                    path.lineTo((float) (touchCircle.x - touchCircle.radius * sinAngle), (float) (touchCircle.y - touchCircle.radius * cosAngle));
                    path.quadTo((touchCircle.x + fixedCircle.x) / 2, (touchCircle.y + fixedCircle.y) / 2, (float) (fixedCircle.x - fixedCircle.radius * sinAngle), (float) (fixedCircle.y - fixedCircle.radius * cosAngle));
                    canvas.drawPath(path, paint);
                } else {
                    // Once out of range the latch stays set, so the neck does not come back in
                    // this drag.
                    dismissed = true;
                }
            }
        }

        /**
         * 圆：圆心坐标与半径
         */
        public class Circle {
            /**
             * Public and mutable, because updateTouch and the spring animators change the fields
             * in place.
             */
            public float x, y, radius;

            public Circle(float x, float y, float radius) {
                this.x = x;
                this.y = y;
                this.radius = radius;
            }

            public double distanceTo(Circle other) {
                float dx = this.x - other.x;
                float dy = this.y - other.y;
                return Math.sqrt((dx * dx + dy * dy));
            }
        }
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Stores the color for later bubbles and rebuilds the background at once. Before layout
        // the size is 0, so the corner radius is 0, and the first pre-draw pass replaces it with a
        // rounded one in the stored color.
        this.backgroundColor = backgroundColor;
        setBackgroundDrawable(createBackground(((getHeight() > getWidth()) ? getHeight() : getWidth()) / 2, backgroundColor));
    }

    /**
     * 拖拽爆炸回调
     */
    public interface DragListener {
        /**
         * Called when the burst animation starts.
         */
        void onBurst();
    }

    public void setDragListencer(DragListener dragListener) {
        this.dragListener = dragListener;
    }


}

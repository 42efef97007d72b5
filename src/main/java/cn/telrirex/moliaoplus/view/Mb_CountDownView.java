/*
 * Draws a call countdown as a ring, a label, the remaining seconds and a funnel icon that turns in
 * steps, and redraws itself about every 100 ms while shown. The end time is a static field shared
 * by every instance. updateVisibility uses that field and StatusHolder.status to decide whether to
 * show the view, and onDraw hides it again once 1 second or less remains. onLayout supplies the
 * width and height that both drawing helpers need, so nothing is drawn before the first layout.
 */
package cn.telrirex.moliaoplus.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.telrirex.moliaoplus.R;

import status.StatusHolder;

import common.App2;

import util.ClickUtil;
import util.LogUtil;

public class Mb_CountDownView extends View {

    /**
     * All three are created in initPaints from every constructor; textPaint also serves as the
     * paint for the icon bitmap.
     */
    private Paint   countPaint,textPaint,arcPaint;
    /** 2D图形显示的矩形区域 */
    private RectF arcRect;
    /** 每个圆弧的画笔宽度（像素单位）*/
    private static final int ARC_INSET = 5;
    /** 将控件的宽度值保存 */
    private int     viewWidth;
    /** 将控件的高度值保存 */
    private int     viewHeight;
    /** 上次绘制的时间戳 */
    private long    lastDrawTime = 0;
    /** 记录当前剩余时间（秒） */
    private long    remainingSeconds = 0;
    /** 显示的时间文本内容（秒数加 "S"）*/
    private String  timeText = "";
    /** 旋转漏斗图标的矩阵对象 */
    private Matrix  iconMatrix;
    /** 从资源文件加载的漏斗图标的位图对象 */
    private Bitmap  iconBitmap;
    /** 半个动画周期的帧数 */
    private int frameCount    = 10;
    /** 当前动画帧序号，以及每个动画帧的旋转角度增量 */
    private int frameIndex   = 0,degreesPerFrame = 180 / frameCount;
    /** 漏斗图标的旋转中心点坐标 */
    private float   centerX,centerY;
    /** 记录漏斗图标的宽高 */
    private int     iconWidth,iconHeight;
    // 缩放比例
    private float   iconScale;
    /**
     * Set only by updateVisibility and cleared on detach or when the countdown ends; onDraw draws
     * and reschedules only while it is true.
     */
    private         boolean visible=false;
    /**
     * 描述：绘制倒计时圆环及剩余时间文本
     * 参数：canvas - 图形绘制对象，用于绘制内容
     */
    private void drawCountDown(Canvas canvas) {

        // Without a layout size the ring and text positions would be degenerate, so drawing waits
        // for onLayout.
        if (viewWidth <= 0 || viewHeight <= 0) return;

        if (arcRect == null) {
            // Built once from the first width and then reused, so later size changes do not move
            // the ring. Both sides use viewWidth, which gives a square inset by the stroke width
            // so the 5 px stroke stays inside the view.
            arcRect = new RectF(ARC_INSET,ARC_INSET,viewWidth-ARC_INSET,viewWidth-ARC_INSET);
        }
        arcPaint.setColor(0xFFF281F6);
        canvas.drawArc(arcRect, 0, 360, false, arcPaint);
        arcPaint.setColor(0xFFFDC1FF);
        // The sweep is 6 degrees per second within the current minute, e.g. 45 s gives 270 and 90
        // s gives 30*6 = 180. It uses remainingSeconds from the previous frame, because the value
        // is refreshed only further down.
        canvas.drawArc(arcRect, 0, remainingSeconds%60*6, false, arcPaint);

        String txt = "剩余通话时间";
        int tW = ClickUtil.measureTextWidth(textPaint, txt);
        float x = (viewWidth  - tW) / 2f;
        // The label baseline sits 10 px above the bottom edge, centred horizontally.
        float y = viewHeight-10;
        canvas.drawText(txt,x,y,textPaint);


        // Integer division truncates, e.g. 12999 ms left gives 12; an end time of zero or in the
        // past gives zero or a negative count.
        remainingSeconds = (countDownEndTime - System.currentTimeMillis()) / 1000;
        // 时间文本：剩余秒数加 "S"
        timeText = remainingSeconds+"S";
        tW = ClickUtil.measureTextWidth(countPaint, timeText);
        int tH = ClickUtil.measureTextHeight(countPaint, timeText);

        x = (viewWidth  - tW) / 2f;
        // Adding the text height to the view height and halving puts the baseline where the digits
        // sit roughly centred vertically.
        y = (viewHeight  + tH) / 2f;
        canvas.drawText(timeText,x,y,countPaint);

    }



    /**
     * 描述：绘制旋转的漏斗图标
     * @param canvas 图形绘制对象，用于绘制内容
     */
    private void drawIcon(Canvas canvas) {

        // 若图标未加载或已被回收，则重新初始化
        if (iconBitmap == null || iconBitmap.isRecycled()
                || iconMatrix == null) {
            // The bitmap is reloaded when it is missing or recycled, and the centre and scale are
            // recomputed from the current width at the same time.
            iconBitmap = BitmapFactory.decodeResource(
                    App2.app.getResources(),
                    R.mipmap.mb_icon_funnel_full
            );
            iconWidth = iconBitmap.getWidth();
            iconHeight = iconBitmap.getHeight();

            // 计算旋转中心（图标中心位置）
            centerX = viewWidth/2f+ARC_INSET;
            // For example, a width of 200 gives a centre at (105, 55), in the upper part of the
            // ring.
            centerY = viewWidth/4f+ARC_INSET;
            // Scales the bitmap to 40 px wide whatever its native size, e.g. a bitmap 80 px wide
            // gives 0.5.
            iconScale = 40f/iconWidth;
            iconMatrix = new Matrix();
        }

        // 重置变换矩阵（平移、缩放、旋转）
        iconMatrix.setTranslate(centerX - iconWidth/2f, centerY - iconHeight/2f);
        // 以旋转中心缩放到 40 像素宽；前半周期每帧旋转 degreesPerFrame 度，后半周期保持不转
        iconMatrix.postScale(iconScale, iconScale, centerX, centerY);
        // With 10 frames per half cycle at 18 degrees each, frames 0-9 turn 0 to 162 degrees and
        // frames 10-19 hold at 0, so the funnel turns and then rests.
        iconMatrix.postRotate(frameIndex >= frameCount ? 0 : degreesPerFrame * frameIndex, centerX, centerY);
        canvas.drawBitmap(iconBitmap, iconMatrix, textPaint);
        // Wraps after 20 frames, which is one full turn-and-rest cycle.
        if(++frameIndex >= frameCount*2)frameIndex = 0;
    }



    /**
     * 描述：初始化画笔属性（倒计时文本、提示文字及圆弧画笔）
     */
    private void initPaints() {
        // 初始化倒计时文本画笔属性
        countPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        countPaint.setColor(0xffffffff);
        countPaint.setTextSize(35);
        countPaint.setStyle(Paint.Style.FILL);
        countPaint.setAntiAlias(true);
        countPaint.setDither(true);

        // 初始化提示文字画笔属性
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFFFDC1FF);
        textPaint.setTextSize(20);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);

        // 初始化圆弧画笔
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeWidth(ARC_INSET);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(0xFFFDC1FF);
    }

    /**
     * Absolute end time in System.currentTimeMillis milliseconds, shared by all instances; 0 means
     * no countdown.
     */
    public static long countDownEndTime;

    public static void setCountDownEndTime(long countDownEndTime) {
        Mb_CountDownView.countDownEndTime = countDownEndTime;
    }

    public static void resetEndTime() {
        Mb_CountDownView.countDownEndTime = 0;
    }

    public Mb_CountDownView(Context context) {
        super(context);
        initPaints();
    }

    public Mb_CountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public Mb_CountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public Mb_CountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }


    // 重写onDraw方法，负责实际绘制
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(visible) drawCountDown(canvas);
        if(visible) drawIcon(canvas);
        // 触发界面重绘，实现动画效果（约每100毫秒一次）
        if(visible) {
            // A draw that comes within 100 ms of the last scheduled one returns before posting
            // again, so only one chain of delayed redraws keeps running.
            if (System.currentTimeMillis() - lastDrawTime < 1*100)
                return;
            lastDrawTime = System.currentTimeMillis();
            LogUtil.log("lastTime:" + lastDrawTime);
            // Keeps the chain going while more than 1 s remains; otherwise the view hides itself
            // and the loop stops.
            if(remainingSeconds>1)postInvalidateDelayed(100);
            else {visible = false;this.setVisibility(GONE);}
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = right - left;
        viewHeight = bottom - top;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.log("onDetachedFromWindow");
        // Stops the redraw loop until updateVisibility shows the view again.
        this.visible = false;

    }

    public void updateVisibility() {
        long curTime = System.currentTimeMillis();
        // Shows the view only when more than 5000 ms remain and the status string is "up"; an end
        // time 3 s ahead goes to the else branch.
        if( countDownEndTime>(curTime + 5*1*1000) && "up".equals(StatusHolder.status)) {
            LogUtil.log("setVisibility.VISIBLE");
            visible=true;
            this.setVisibility(View.VISIBLE);
            invalidate();
        } else{
            LogUtil.log("setVisibility.gone");
            visible=false;
            this.setVisibility(View.GONE);
            // Hiding also clears the shared end time, so every instance sees no countdown until
            // setCountDownEndTime is called again.
            resetEndTime();
        }
    }
}

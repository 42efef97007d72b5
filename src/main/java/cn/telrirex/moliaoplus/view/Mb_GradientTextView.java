/*
 * Draws text filled with a horizontally scrolling linear gradient, or switches it to a plain
 * colour. setGradientColors and setGradientPreset turn the gradient on and mark it for rebuild,
 * and onSizeChanged records the width. onDraw builds the shader once a width is known, then shifts
 * it 8 px per step and reschedules itself about every 110 ms. setPlainColor removes the shader and
 * stops the loop.
 */
package cn.telrirex.moliaoplus.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.telrirex.moliaoplus.R;

import java.util.Arrays;

import common.App2;

import util.LogUtil;

@SuppressLint("AppCompatCustomView")
public class Mb_GradientTextView extends TextView {

    /**
     * The arrays go to LinearGradient with null positions, so their colours are spread evenly
     * along the gradient.
     */
    public static final int[] GRADIENT_GOLD_RED     = {0xFFAD00FE,0xFFFF00CC,0xFFAD00FE,0xFFFF00CC,0xFFAD00FE,0xFFFF00CC,0xFFAD00FE,0xFFFF00CC};
    public static final int[] GRADIENT_ORANGE       = {0xff_FFDE00,0xff_FF7800,0xff_FFDE00,0xff_FF7800,0xff_FFDE00,0xff_FF7800,0xff_FFDE00,0xff_FF7800};
    public static final int[] GRADIENT_RAINBOW      = {0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000,0xFFFF0000,
                                                                            0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000,};
    /** 文字颜色A */
    public static final int[] TEXT_COLORS_A         = {0xFFFFCAB7, 0xFF8DEFFB, 0xFFB7BAFF};
    /** 文字颜色B */
    public static final int[] TEXT_COLORS_B         = {0xFFD21E00, 0xFF890092, 0xFF00079D};

    private Paint           paint;
    private LinearGradient  gradient;
    private Matrix          textMatrix;
    /**
     * Holds the array that was passed in, not a copy.
     */
    private int[] gradientColors;
    /** 线性渐变滚动偏移量（单位：像素）*/
    private int             translateX;
    /** 渐变滚动步长（每次偏移的像素量）*/
    private static final int SHIFT_STEP = 8;
    /** 控件测量宽度（像素值）*/
    private int             textWidth;
    /** 动画启停标志 */
    private boolean         gradientEnabled =false;
    /** 渐变效果需重新初始化标志 */
    private boolean         needsRebuild    =false;
    /** 上一帧绘制时间(ms) */
    private long            lastFrameTime   =0;

    public void setPlainColor(int color) {
        this.gradientEnabled =false;
        this.needsRebuild=false;
        // Without clearing it, the gradient shader left on the paint would keep overriding the
        // plain text colour.
        if(getPaint()!=null)getPaint().setShader(null);// 清除 Shader（取消渐变）
        this.setTextColor(color);
    }
    public void setGradientColors(int[] colors) {
        // Compares contents, so passing an equal array again does not force a new shader.
        if(gradientColors==null|| !Arrays.equals(gradientColors, colors)){
            needsRebuild=true;
        }
        gradientColors = colors;
        // The first enable also starts the draw loop, because onDraw only reschedules while the
        // flag is set.
        if(!gradientEnabled) {
            gradientEnabled =true;
            needsRebuild=true;
            postInvalidate();
        }
    }
    public void setGradientPreset(int key) {

        // Keys 0-2 choose gradients and 10-15 choose plain colours from the two arrays; any other
        // key falls back to a colour resource.
        if(key==0)      setGradientColors(GRADIENT_GOLD_RED);
        else if(key==1) setGradientColors(GRADIENT_ORANGE);
        else if(key==2) setGradientColors(GRADIENT_RAINBOW);
        else if(key==10)setPlainColor(TEXT_COLORS_A[0]);
        else if(key==11)setPlainColor(TEXT_COLORS_A[1]);
        else if(key==12)setPlainColor(TEXT_COLORS_A[2]);
        else if(key==13)setPlainColor(TEXT_COLORS_B[0]);
        else if(key==14)setPlainColor(TEXT_COLORS_B[1]);
        else if(key==15)setPlainColor(TEXT_COLORS_B[2]);
        else            setPlainColor(App2.app.getResources().getColor(R.color.base_name_black3));
    }

    public Mb_GradientTextView(Context context) {
        super(context);
    }

    public Mb_GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Mb_GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 重写onDraw方法，负责实际绘制
    @Override
    public void onDraw(Canvas canvas) {
        // The text is drawn with the shader's current matrix, so a shift computed below shows on
        // the next frame.
        super.onDraw(canvas);
        if (gradientEnabled) {
            // 初始化渐变效果（需要有控件宽度）
            if (needsRebuild && textWidth > 0) {
                needsRebuild=false;
                // The gradient spans twice the width, and CLAMP extends the end colours beyond
                // that span.
                gradient = new LinearGradient(0,0,textWidth*2,0,gradientColors,null, Shader.TileMode.CLAMP);
                translateX = -textWidth; // 起始：完全在控件左侧外
                LogUtil.log("vipName.init:"+textWidth);
                paint = getPaint();
                if(paint!=null)paint.setShader(gradient);
                if (textMatrix == null) textMatrix = new Matrix();
            }
            // A call within 100 ms of the last step returns early without rescheduling. Until a
            // width is known, textMatrix stays null and no redraw is posted from here.
            if(System.currentTimeMillis()-lastFrameTime<100)return;
            lastFrameTime = System.currentTimeMillis();
            // 若矩阵初始化完成，则执行动画
            if (textMatrix != null) {
                translateX += SHIFT_STEP;
                // For example, with a width of 200 the offset runs -200, -192, ... 0; the next
                // value, 8, exceeds 0 and resets to -200, so one sweep takes 26 steps.
                if(translateX>0)translateX=-textWidth;
                textMatrix.setTranslate(translateX, 0);
                gradient.setLocalMatrix(textMatrix);
                // 控件重新绘制以维持动画（约每110毫秒一次）
                postInvalidateDelayed(110);
            }
        }
    }
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 尺寸变化时，准备好后续渐变动画所需的尺寸上下文
        if (textWidth != getMeasuredWidth()) {
            // Uses the measured width rather than w; a change while the gradient is on rebuilds
            // the shader at the next draw.
            textWidth = getMeasuredWidth();
            if(gradientEnabled)needsRebuild=true;
        }
    }


}

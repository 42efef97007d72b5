/*
 * Draws one image, scaled to the view width, as vertically stacked tiles that move up one pixel
 * per frame and wrap, giving an endless upward-scrolling background on a SurfaceView. The
 * constructors call init, which loads the image and submits a render loop to a single-thread
 * executor; the loop calls drawFrame about every 60 ms until stop is set. onLayout passes the view
 * size to updateBitmapScale, whose scale, tile height and tile count drawFrame uses.
 * surfaceDestroyed calls release, which stops the loop and recycles the bitmap, and a later
 * surfaceCreated decodes it again and restarts the loop. Layout, drawing, start and release
 * synchronize on mObject.
 */
package cn.telrirex.moliaoplus.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.Nullable;

import cn.telrirex.moliaoplus.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.LogUtil;

import annotation.ValidAttribute;

/**
 * 循环向上滚动的背景图片
 */
public class Mb_MoveImageView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Created lazily in startAnimation and cleared in onDetachedFromWindow; because it has one
     * thread, a loop submitted from inside the running loop only starts after the current one
     * returns.
     */
    private ExecutorService executorService; //确保绘制线程单线程
    private Bitmap bitmap;                   //要显示的图片
    private int bitmapResId;                 //图片资源
    private Matrix matrix;                   //图片变换矩阵
    private Paint paint;                     //画笔

    private int viewWidth = 320;
    private int viewHeight = 640;
    private int bitmapWidth = 320;
    private int bitmapHeight = 640;
    /**
     * Tiles drawn per frame; updateBitmapScale sets it to the number of tiles that fit the view
     * plus two, so the strip stays covered while it shifts up by as much as one tile height.
     */
    private int bitmapCount = 1;

    private float scale = 1f;           //缩放比
    /**
     * Runs from 0 down to -bitmapHeight, then drawFrame resets it to 0; every tile is the same
     * image, so the jump does not show.
     */
    private float translateY = 0;       //移动距离
    private long frameTime = 0;         //帧时间
    /**
     * Sleep before the next frame; the loop sets it to 60 ms minus the time drawFrame took, with a
     * floor of 5.
     */
    private long frameRate = 5;         //帧间隔,单位毫秒

    /**
     * True while a render loop is queued or running; it keeps startAnimation from submitting a
     * second loop.
     */
    private boolean started = false;    //是否已开始运动绘制
    /**
     * Ends the loop; release sets it and startAnimation clears it.
     */
    private boolean stop = false;       //是否已停止运动
    private final static float moveStep = 1f; //每次移动距离,单位是px
    private final static int maxFrameTime = 60; //每帧时长,单位毫秒

    private final static int MAX_DATA_SIZE = 1024*1024*256;
    private final Object mObject = new Object();  //同步线程操作对象

    private Context mContext;

    public Mb_MoveImageView(Context context) {
        super(context);
        mContext = context;
        init();
    }
    public Mb_MoveImageView(Context context, @Nullable @ValidAttribute AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }
    public Mb_MoveImageView(Context context, @Nullable @ValidAttribute AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }
    public Mb_MoveImageView(Context context, @Nullable @ValidAttribute AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    private void init() {
        // Registers for surface callbacks so surfaceDestroyed and surfaceCreated can stop and
        // restart drawing.
        getHolder().addCallback(this);
        setOnClickListener(null);
        if (paint == null) {
            paint = new Paint();
            paint.setTextSize(20f);
            paint.setColor(0xff333333);
            paint.setAntiAlias(true);
        }
        if (matrix == null) {
            matrix = new Matrix();
        }
        // Set before startAnimation so that its decode step loads this resource.
        bitmapResId = R.mipmap.mb_img_move_picture;
        // The loop starts before the surface exists; until then lockCanvas returns null and
        // drawFrame skips the frame.
        startAnimation();
    }

    /**布局变化时重新计算图片缩放*/
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Sizes are updated under the lock so that drawFrame, which holds the same lock, never
        // mixes a width from one layout with a tile count from another.
        synchronized (mObject) {
            viewWidth = r - l;
            viewHeight = b - t;
            updateBitmapScale();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Restarts only after release has stopped the loop, which also recycled the bitmap, so
        // startAnimation decodes it again.
        if (stop){
            startAnimation();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        synchronized (mObject) {
            if (executorService != null) {
                // shutdown does not interrupt a running loop, which continues until stop is set;
                // the cleared field makes the next startAnimation create a new executor.
                executorService.shutdown();
                executorService = null;
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    /**开启绘制线程*/
    private void startAnimation(){
        synchronized (mObject){
            stop = false;
            if (bitmap == null || bitmap.isRecycled()){
                setBitmapId(bitmapResId);
            }
            if (executorService == null){
                executorService = Executors.newSingleThreadExecutor();//单线程池
            }
            // Guards against a second loop when startAnimation is called while one is queued or
            // running.
            if (!started) {
                started = true;
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        stop = false;
                        while (!stop){
                            try {
                                Thread.sleep(frameRate);
                                frameTime = System.currentTimeMillis();
                                drawFrame();
                                // Aims for a 60 ms frame period: if drawing took 12 ms the next
                                // sleep is 48 ms; if it took 58 ms the result 2 is raised to 5.
                                frameRate = 60 - (System.currentTimeMillis() - frameTime);
                                frameRate = Math.max(frameRate, 5);//至少休眠5毫秒
                            } catch (Throwable e) {
                                LogUtil.logError(e);
                                release();
                                break;
                            }
                        }
                        // If startAnimation ran, for example from surfaceCreated, after the loop
                        // ended but before started was cleared, it saw started still true and
                        // queued nothing while leaving stop false; this block starts the loop that
                        // call asked for.
                        synchronized (mObject) {
                            started = false;
                            if (!stop) {
                                startAnimation();
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * Fits the image to the view width and keeps its aspect ratio: a 1080x1920 view and a 540x960
     * image give scale 2, tile height 1920 and 1920/1920+2 = 3 tiles. Returns with the old values
     * while sizes or the bitmap are not known yet.
     */
    private void updateBitmapScale() {
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return;
        }
        scale = (float) viewWidth / bitmap.getWidth();
        bitmapWidth = viewWidth;
        bitmapHeight = (int) (bitmap.getHeight() * scale);
        bitmapCount = viewHeight / bitmapHeight + 2;
    }

    /**重置图片资源*/
    private void setBitmapId(int resID) {
        // Skips the decode when this resource is already loaded and not recycled.
        if (bitmapResId == resID && (bitmap != null && !bitmap.isRecycled())) {
            return;
        }
        Bitmap tmp = bitmap;
        // If decoding returns null, bitmap stays null, bitmapResId keeps its value and the old
        // bitmap is not recycled; drawFrame then skips every frame.
        bitmap = BitmapFactory.decodeResource(mContext.getResources(), resID);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmapResId = resID;
            updateBitmapScale();
            // The old bitmap is recycled only after the new one is in place and its scale is
            // computed.
            if (tmp != null && !tmp.isRecycled()) {
                tmp.recycle();  //省内存
            }
        }
    }

    /**释放资源*/
    public void release() {
        synchronized (mObject) {
            // drawFrame tests stop and the recycled state under this same lock, so a frame never
            // draws the bitmap recycled here.
            stop = true;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();  //省内存
            }
        }
    }

    /**绘制帧*/
    private void drawFrame() {
        synchronized (mObject) {
            if (bitmap == null || bitmap.isRecycled() || stop) {
                return;
            }
            // Null while the surface does not exist; the frame is then skipped.
            Canvas canvas = getHolder().lockCanvas();
            if (canvas == null) {
                return;
            }
            // Clearing and then filling white gives an opaque background behind any transparent
            // parts of the image.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);//清屏
            canvas.drawRGB(0xff, 0xff, 0xff);

            if (translateY <= -bitmapHeight) {
                translateY = 0;
            }
            for (int  i = 0; i < bitmapCount; i++) {
                if (bitmap == null || bitmap.isRecycled() || stop) {
                    break;
                }
                matrix.setScale(scale, scale);
                // Tile i starts i tile heights below the moving offset: with tile height 1920 and
                // translateY -100, tiles start at -100, 1820 and 3740.
                matrix.postTranslate(0, translateY + bitmapHeight * i);
                canvas.drawBitmap(bitmap, matrix, paint);
            }
            // One pixel up per frame, at a frame period of about 60 ms.
            translateY = translateY - moveStep;
            getHolder().unlockCanvasAndPost(canvas);
        }
    }
}

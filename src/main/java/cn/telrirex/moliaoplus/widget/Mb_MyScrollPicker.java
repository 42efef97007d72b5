/*
 * Turns a RecyclerView into a vertical wheel picker. setData installs a linear layout and an
 * adapter that adds paddingCount invisible rows above and below the data, so the first and last
 * items can reach the middle slot. onMeasure sizes the view to 2*paddingCount+1 rows, and onLayout
 * and onDraw draw two lines around the middle row. A check that reposts itself every 30 ms,
 * started at construction and again whenever scrolling goes idle, waits until the scroll offset
 * stops changing, snaps to the nearest row and, once aligned, reports the centered item through
 * the listener. The offset arithmetic uses the first child's height for every row.
 */
package cn.telrirex.moliaoplus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import util.LogUtil;

public class Mb_MyScrollPicker<T> extends RecyclerView {
    /**
     * Also the number of rows shown above and below the middle slot.
     */
    private int paddingCount; //上下各自的占位item数量
    private int itemLayoutId; //item布局
    private List<T> items;   //数据列表
    private OnSelectListener<T> listener; //数据绑定、选中监听器

    private Paint paint; //绘制图形
    private int viewWidth; //控件宽度
    private int viewHeight;//控件高度
    private int topLineY;//顶部线的高度位置
    private int bottomLineY;//底部线的高度位置
    private int itemWidth = 0; //item的宽度
    private int itemHeight = 0;//item的高度
    /**
     * Set by onDraw so that drawDivider draws on the canvas of the current frame.
     */
    private Canvas canvas;

    /**
     * Last offset seen by the polling check; the same value in two checks in a row means scrolling
     * has stopped.
     */
    private int lastScrollY = 0; //滑动距离 - 纵向

    public Mb_MyScrollPicker(@NonNull Context context) {
        super(context);
        initPaint();
    }

    public Mb_MyScrollPicker(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public Mb_MyScrollPicker(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    /**
     * 初始化样式
     */
    private void initPaint() {
        paint = new Paint();
        paint.setColor(0xff808080);
        postScrollCheck();
    }

    /**
     * 初始化数据、适配器
     */
    public void setData(final int paddingCount, int itemLayoutId, List<T> datas, OnSelectListener<T> listener) {
        this.paddingCount = paddingCount;
        this.itemLayoutId = itemLayoutId;
        // The adapter reads this same list object.
        this.items = datas;
        this.listener = listener;

        PickerAdapter adapter = new PickerAdapter();
        setLayoutManager(new LinearLayoutManager(getContext()));
        setAdapter(adapter);
    }


    /**
     * 获取布局宽高
     */
    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Lets children measure at their natural height so measureItems can read the first child's
        // size.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        measureItems();
        // Item height 100 and paddingCount 2 give 500 px, five rows; before any child exists the
        // result is 0.
        int pickerHeight = itemHeight * (paddingCount * 2 + 1);
        setMeasuredDimension(itemWidth, pickerHeight);
    }

    /**
     * 计算Item的宽高
     */
    private void measureItems(){
        if(getChildCount() > 0){
            // Cached once from the first child and not measured again afterwards.
            if(itemHeight == 0){
                itemHeight = getChildAt(0).getMeasuredHeight();
            }
            if(itemWidth == 0){
                itemWidth = getChildAt(0).getMeasuredWidth();
            }
        }
    }

    /**
     * 布局之后获取控件宽高
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        viewWidth = r - l;
        viewHeight = b - t;
        if( getChildCount() > 0 ){
           // Centers the selection band: with height 500 and item height 100 the lines sit at 200
           // and 300, around the third row.
           topLineY = viewHeight/2 - getChildAt(0).getMeasuredHeight()/2;
           bottomLineY = viewHeight/2 + getChildAt(0).getMeasuredHeight()/2;
        }
    }

    /**
     * 画线
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;

        drawDivider(0);
        drawDivider(1);
    }


    /**
     * 绘制线
     */
    private void drawDivider(int i) {
        if(this.getChildCount() > 0 ) {
            // i chooses the line: 0 for the top one, 1 for the bottom one.
            canvas.drawLine(0, i == 0 ? topLineY : bottomLineY, viewWidth, i == 0 ? topLineY : bottomLineY + 1, paint);
        }
    }

    /**
     * RecyclerView滑动状态变化
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LogUtil.logInfo("state:"+state);
        // Restarts the polling check after a fling or a snap comes to rest.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            postScrollCheck();
        }
    }

    // 获取纵向滑动距离
    private int getScrollYDistance() {
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        if (manager == null) return 0;
        int firstVisiblePos = manager.findFirstVisibleItemPosition();
        View firstVisiableChildView = manager.findViewByPosition(firstVisiblePos);
        if (firstVisiableChildView == null) return 0;
        // Offset rebuilt from the first visible row: position 3, row height 100 and top -40 give
        // 340 px.
        return firstVisiblePos * firstVisiableChildView.getHeight() - firstVisiableChildView.getTop();
    }

    /**
     * 处理滑动停止事件
     */
    private void postScrollCheck() {
        this.postDelayed(new Runnable() {

            public void run() {
                int distance = getScrollYDistance();
                // Still moving: store the new offset and check again in 30 ms.
                if (lastScrollY != distance) {
                    lastScrollY = getScrollYDistance();
                    postScrollCheck();
                } else {
                    // Stable: snap to the nearer row edge. With item height 100, offset 260 leaves
                    // 60 and scrolls by +40 to 300, and offset 230 leaves 30 and scrolls by -30 to
                    // 200. The snap ends in an idle state that posts a new check, which then finds
                    // remainder 0; with item height 0 the chain stops.
                    if(itemHeight > 0){
                        int remainder = lastScrollY % itemHeight;
                        if(remainder == 0){
                            getGoal();
                        }else{
                            int distanceY = 0;
                            if(remainder >= itemHeight / 2){
                                distanceY = itemHeight - remainder;
                                smoothScrollBy(0, distanceY);
                            }else if(remainder < itemHeight / 2){
                                distanceY = -remainder;
                                smoothScrollBy(0, distanceY);
                            }
                        }
                    }
                }
            }
        }, 30);
    }
    private void getGoal() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        // With paddingCount invisible rows on top, the first visible adapter position equals the
        // data index of the centered row: paddingCount 2 and first visible position 3 put adapter
        // position 5, which is items.get(3), in the middle.
        final int index = layoutManager.findFirstVisibleItemPosition();
        LogUtil.logInfo("change:" + index);
        if (listener != null) {
            listener.onSelected(index);
        }
    }

    public class PickerAdapter extends Adapter<RecyclerView.ViewHolder> {
        /**
         * Row type for the invisible padding rows; real rows use the default type from super.
         */
        private final int paddingViewType = 2;

        private PickerAdapter() {
        }

        @Override
        public int getItemViewType(int position) {
            // Real data occupies adapter positions paddingCount to items.size()+paddingCount-1: 10
            // items with paddingCount 2 use positions 2 to 11.
            if(position >= paddingCount && position < items.size() + paddingCount){
                return super.getItemViewType(position);
            }else{
                return paddingViewType;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView;
            // Both types inflate the same layout, so padding rows match real rows in height.
            if(viewType == paddingViewType){
                itemView = LayoutInflater.from(getContext()).inflate(
                        itemLayoutId, parent, false);
                }else{
                itemView = LayoutInflater.from(getContext()).inflate(
                        itemLayoutId, parent, false);
            }
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if(getItemViewType(position) != paddingViewType){
                holder.itemView.setVisibility(View.VISIBLE);
                if(listener != null){
                    listener.bindItem(holder.itemView, items.get(position - paddingCount));
                }
            }else{
                // Padding rows are INVISIBLE, not GONE, so they still take up a row's height.
                holder.itemView.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public int getItemCount() {
            // 10 items with paddingCount 2 give 14 rows.
            return items.size() + paddingCount * 2;
        }
    }

    public interface OnSelectListener<T> {
        /**
         * bindItem fills a real row with its data; onSelected receives the data index, not the
         * adapter position.
         */
        void bindItem(View view, T item);
        void onSelected(int index);
    }
}

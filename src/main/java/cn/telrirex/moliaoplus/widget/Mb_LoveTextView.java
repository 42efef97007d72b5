/*
 * Text tag for hobbies. The TYPE_ constants index parallel tables of icons, labels and background
 * drawables, and bind picks the background by type and hides the tag when it has no text.
 */
package cn.telrirex.moliaoplus.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.telrirex.moliaoplus.R;

/**
 * 爱好的textView
 */
@SuppressLint("AppCompatCustomView")
public class Mb_LoveTextView extends TextView {
    /**
     * Indexes into ICONS, LABELS and BACKGROUNDS, which keep the same order and each hold six
     * entries.
     */
    public static final int TYPE_SPORT = 0;
    public static final int TYPE_MUSIC = 1;
    public static final int TYPE_FOOD = 2;
    public static final int TYPE_MOVIE = 3;
    public static final int TYPE_BOOK = 4;
    public static final int TYPE_TRAVEL = 5;
    /**
     * Indexed by the TYPE_ constants; bind uses only BACKGROUNDS.
     */
    public static final int[] ICONS = {
            R.mipmap.mb_icon_edit_sport,
            R.mipmap.mb_icon_edit_music,
            R.mipmap.mb_icon_edit_food,
            R.mipmap.mb_icon_edit_movie,
            R.mipmap.mb_icon_edit_book,
            R.mipmap.mb_icon_edit_travel
    };
    public static final String[] LABELS = {
            "运动", "音乐", "美食", "电影", "书籍与动漫", "旅游"
    };
    private static final int[] BACKGROUNDS = {
            R.drawable.aml_round_love0,
            R.drawable.aml_round_love1,
            R.drawable.aml_round_love2,
            R.drawable.aml_round_love3,
            R.drawable.aml_round_love4,
            R.drawable.aml_round_love5
    };
    private static final int[] COLORS = {
            7383414,
            9021926,
            15369598,
            5754314,
            8952998,
            7456499
    };

    public Mb_LoveTextView(Context context) {
        super(context);
    }

    public Mb_LoveTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Mb_LoveTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Mb_LoveTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * A type of 6 or more falls back to 0, so 7 gets the first background. Null or empty text
     * hides the view, but the text and background are still set, so a later bind with text shows
     * correct content.
     */
    public void bind(int type, String text) {
        if (type >= BACKGROUNDS.length) type = 0;
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        setText(text);
        //设置背景
        setBackgroundResource(BACKGROUNDS[type]);
    }
}

/*
 * Styles a NumberPicker: at construction its private selection divider is replaced, through
 * reflection, with a gray drawable, and each EditText child added through any addView overload
 * gets black text of size 15 and cannot take focus. The one- and two-argument overloads pass down
 * into the three-argument one, so a child can be styled up to three times with the same settings.
 */
package cn.telrirex.moliaoplus.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

/**
 * 自定义分割线颜色与文字样式的NumberPicker
 */
public class Mb_MyNumberPicker extends NumberPicker
{

    public Mb_MyNumberPicker(Context context)
    {
        super(context);
        initPicker();
    }

    public Mb_MyNumberPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPicker();
    }

    public Mb_MyNumberPicker(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initPicker();
    }

    private void initPicker()
    {
        setDividerDrawable();
    }

    @Override
    public void addView(View child)
    {
        addView(child, null);
        setNumberPicker(child);
    }

    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params)
    {
        addView(child, -1, params);
        setNumberPicker(child);
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params)
    {
        super.addView(child, index, params);
        setNumberPicker(child);
    }

    public void setDividerDrawable()
    {
        //拿到字段反射
        Field[] fields=NumberPicker.class.getDeclaredFields();
        for(Field field : fields)
        {
            // Finds the field by name among NumberPicker's declared fields; if no such field
            // exists, nothing changes, and if setting it fails the error is swallowed and the
            // default divider stays.
            if(field.getName().equals("mSelectionDivider"))
            {
                field.setAccessible(true);//参数值为true，指示反射的对象在使用时应该取消Java语言检查
                try {
                    field.set(Mb_MyNumberPicker.this, new ColorDrawable(Color.GRAY));//指定分割线颜色
                } catch (Throwable e) {
                }
                break;
            }
        }
    }

    public void setNumberPicker(View child)
    {
        // Without focus the text field cannot be edited by typing, so values change only by
        // scrolling the picker.
        if(child instanceof EditText)
        {
            ((EditText)child).setTextColor(Color.BLACK);//字体颜色
            ((EditText)child).setTextSize(15);//字体大小
            ((EditText) child).setFocusable(false);
        }
    }
}

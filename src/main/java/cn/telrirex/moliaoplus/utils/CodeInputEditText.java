/*
 * The constructor limits the field to number input of at most six characters and attaches a
 * watcher whose afterTextChanged forwards the whole current text to the listener, so typing,
 * deleting and setText all report. getTextPassword returns that same text, and setShowPassword
 * changes only how the digits are drawn, not the stored text.
 */
package cn.telrirex.moliaoplus.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A field for an SMS code of a fixed length (6 digits); every change of the text is reported.
 */
public class CodeInputEditText extends AppCompatEditText {
    private static final int MAX_LENGTH = 6;
    private OnTextChangeListener listener;

    public CodeInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TYPE_CLASS_NUMBER brings up the numeric keyboard.
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // Replaces any filters set from XML; typed or pasted text is cut to fit six characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A listener set after text is entered hears only later changes.
                if (listener != null) listener.onTextChange(s.toString());
            }
        });
    }

    /**
     * true shows the digits as typed, false masks them.
     */
    public void setShowPassword(boolean show) {
        setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.listener = listener;
    }

    public int getMaxLength() {
        return MAX_LENGTH;
    }

    public String getTextPassword() {
        // Returns an empty string when the field has no text object.
        return getText() == null ? "" : getText().toString();
    }

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }
}

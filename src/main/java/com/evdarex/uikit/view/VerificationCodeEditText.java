/*
 * A numeric field whose length filter stops the text at CODE_LENGTH characters. A single
 * TextWatcher forwards each raw change to the listener. After any change that leaves exactly four
 * characters, it also calls onInputCompleted. The listener may be set at any time, or never, and
 * calls are skipped while it is null.
 */
package com.evdarex.uikit.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * Field for a 4-digit code. Each change is reported, and a full code once more as completed.
 */
public class VerificationCodeEditText extends AppCompatEditText {
    private static final int CODE_LENGTH = 4;
    private VerificationAction.OnVerificationCodeChangedListener mListener;

    public VerificationCodeEditText(Context context) {
        this(context, null);
    }

    public VerificationCodeEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // Input past four characters is dropped, so the text can never be longer than CODE_LENGTH.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mListener != null) {
                    // The TextWatcher's arguments are passed on unchanged: the change's start, the
                    // old length and the new length.
                    mListener.onVerCodeChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Since the filter caps the length, being equal to CODE_LENGTH means the code is
                // full. Replacing one digit of a full code reports completion again.
                if (mListener != null && s.length() == CODE_LENGTH) {
                    mListener.onInputCompleted(s);
                }
            }
        });
    }

    public void setPassWord(boolean password) {
        // A null transformation method shows the digits as typed.
        setTransformationMethod(password ? PasswordTransformationMethod.getInstance() : null);
    }

    public void setOnVerificationCodeChangedListener(VerificationAction.OnVerificationCodeChangedListener listener) {
        mListener = listener;
    }
}

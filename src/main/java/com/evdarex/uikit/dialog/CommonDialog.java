/*
 * Confirmation dialog built on BaseDialog. The setters store title, image, message, button labels,
 * single-button mode and a listener, returning the dialog for chaining, and refreshView copies
 * those values into the views. refreshView runs when the views are created and again on each
 * show(), so a value changed while the dialog is showing appears only at the next show. Button
 * clicks go to the Listener, and the dialog cannot be cancelled.
 */
package com.evdarex.uikit.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.uikit.R;
import com.evdarex.uikit.util.ThrottleClickListener;

public class CommonDialog extends BaseDialog {

    private Button negativeBn;
    private Button positiveBn;
    private TextView titleTv;
    private ImageView imageIv;
    private TextView messageTv;
    private View columnLineView;

    // 数据
    private String mTitle;
    //未设置为-1
    private int mImageResId = -1;
    private String mMessage;
    private String mPositive;
    private String mNegative;
    /**
     * True by default, which shows only the positive button and hides the negative button and its
     * divider.
     */
    private boolean mIsSingle = true;
    /**
     * May be null, in which case the buttons do nothing.
     */
    private Listener mListener;

    public CommonDialog(Activity activity) {
        super(activity, R.style.uikit_common_dialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.uikit_dialog_common;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        negativeBn = findViewById(R.id.negative);
        positiveBn = findViewById(R.id.positive);
        titleTv = findViewById(R.id.title);
        messageTv = findViewById(R.id.message);
        imageIv = findViewById(R.id.image);
        columnLineView = findViewById(R.id.column_line);

        // The lambda is typed as ThrottleClickListener. It passes the dialog itself to the
        // listener, and neither handler dismisses it.
        positiveBn.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onPositiveClick(this);
            }
        });

        negativeBn.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onNegativeClick(this);
            }
        });

        // The views now exist, so values set before creation are applied.
        refreshView();

        // Only the button handlers can close the dialog; the back key does not cancel it.
        setCancelable(false);
    }

    public CommonDialog setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * The value is only stored here; the title view updates at the next show() or onViewCreated.
     */
    public CommonDialog setTitle(String title) {
        mTitle = title;

        return this;
    }

    public CommonDialog setImageResId(int imageResId) {
        mImageResId = imageResId;

        return this;
    }
    public int getImageResId() {
        return mImageResId;
    }

    public String getMessage() {
        return mMessage;
    }

    public CommonDialog setMessage(String message) {
        mMessage = message;

        return this;
    }

    public boolean isSingle() {
        return mIsSingle;
    }

    public CommonDialog setSingle(boolean single) {
        mIsSingle = single;

        return this;
    }

    public CommonDialog setPositive(String positive) {
        mPositive = positive;

        return this;
    }

    public String getPositive() {
        return mPositive;
    }

    public CommonDialog setNegative(String negative) {
        mNegative = negative;

        return this;
    }

    public String getNegative() {
        return mNegative;
    }

    @Override
    public void show() {
        super.show();

        // Runs after super.show(), so the views exist even on the first show.
        refreshView();
    }

    private void refreshView(){
        if (!TextUtils.isEmpty(mTitle)){
            titleTv.setText(mTitle);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }

        // An empty message leaves the existing text in place, unlike an empty title, which hides
        // its view.
        if(!TextUtils.isEmpty(mMessage)){
            messageTv.setText(mMessage);
        }

        // Empty or null labels fall back to the default Chinese confirm and cancel texts.
        if (!TextUtils.isEmpty(mPositive)){
            positiveBn.setText(mPositive);
        } else {
            positiveBn.setText("确定");
        }

        if (!TextUtils.isEmpty(mNegative)){
            negativeBn.setText(mNegative);
        } else {
            negativeBn.setText("取消");
        }

        // Any id other than -1, including 0, is passed to setImageResource.
        if (mImageResId != -1) {
            imageIv.setImageResource(mImageResId);
            imageIv.setVisibility(View.VISIBLE);
        } else {
            imageIv.setVisibility(View.GONE);
        }

        if (mIsSingle){
            columnLineView.setVisibility(View.GONE);
            negativeBn.setVisibility(View.GONE);
        } else {
            negativeBn.setVisibility(View.VISIBLE);
            columnLineView.setVisibility(View.VISIBLE);
        }
    }

    public interface Listener{

        void onPositiveClick(CommonDialog dlg);

        void onNegativeClick(CommonDialog dlg);

    }
}

/*
 * Shows a dialog where the user enters a wechat ID and a price, prefilled from the InfoBean passed
 * to the constructor, and passes the checked pair to a Listener. onViewCreated binds the views,
 * limits what each field accepts and wires the confirm button. A failed check writes an error
 * string into the tip text and returns, so the dialog stays open. On success the listener gets the
 * dialog itself along with the values, and the caller decides what happens to the dialog next; if
 * no listener is set, the confirm button does nothing.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.InfoBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Locale;

public class WechatSetDialog extends BaseDialog{
    private EditText wechatET;
    private EditText priceET;
    private TextView tipTV;
    private Button confirmBTN;
    @Nullable
    private Listener mListener;
    /**
     * Held only to prefill the two fields in onViewCreated; it is never written back.
     */
    private final InfoBean mInfo;

    public WechatSetDialog(@NonNull Activity activity, @NonNull InfoBean info) {
        super(activity);
        mInfo = info;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_wechat_set;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        wechatET = findViewById(R.id.et_wechat);
        priceET = findViewById(R.id.et_price);
        tipTV = findViewById(R.id.tv_tip);
        confirmBTN = findViewById(R.id.btn_confirm);


        wechatET.setText(mInfo.getWechat());
        // The anonymous key listener lets only ASCII letters, digits, '-' and '_' be typed. It
        // reports the visible-password input variation to the keyboard, so other characters are
        // dropped at entry time rather than rejected on confirm.
        wechatET.setKeyListener(new DigitsKeyListener(Locale.getDefault()) {
            @Override
            protected char[] getAcceptedChars() {
                return "-_0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            }
        });
        // setFilters replaces any filters already on the field. The 20-character cap equals the
        // upper length bound checked on confirm, so only the lower bound of 6 can fail there.
        wechatET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        // The price is prefilled only when both the saved wechat and price are non-null; otherwise
        // the field starts empty.
        priceET.setText(mInfo.getWechat() != null && mInfo.getPrice() != null ? mInfo.getPrice().toString() : null);
        // Ten characters keep any all-digit input within long range, so parseLong fails only on
        // empty or non-numeric text.
        priceET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            Editable wechatEd = wechatET.getEditableText();
            String wechat = wechatEd.toString().trim();
            // Length is checked after trim, so "  abc12 " counts as 5 characters and is rejected;
            // "abc123" is accepted.
            if(wechat.length() < 6 || wechat.length() > 20){
                tipTV.setText(R.string.app_dialog_wechat_set_tip_wechat_error);
                return;
            }

            Editable priceEd = priceET.getEditableText();
            long price;
            try{
                // An empty field throws NumberFormatException here and shows the same price error
                // as an out-of-range value.
                price = Long.parseLong(priceEd.toString().trim());
            }catch (NumberFormatException e){
                tipTV.setText(R.string.app_dialog_wechat_set_tip_price_error);
                return;
            }
            // The accepted range is 100 to 29990 inclusive: 99 is rejected, and both 100 and 29990
            // pass.
            if(price < 100 || price > 29990){
                tipTV.setText(R.string.app_dialog_wechat_set_tip_price_error);
                return;
            }
            // The field is read once into a local, so the null check and the call use the same
            // reference.
            Listener listener = mListener;
            if(listener != null){
                listener.onConfirm(this, wechat, price);
            }
        });
    }

    public void setListener(@Nullable Listener listener) {
        mListener = listener;
    }

    public interface Listener{
        void onConfirm(@NonNull WechatSetDialog dialog, @NonNull String wechat, long price);
    }
}

/*
 * Opens one text field filled from the caller, with a live character counter and a length cap.
 * launch packs the title, hint, old text, limit and result key into the intent, and initView reads
 * them back, using 30 when no limit is given. A TextWatcher keeps sign equal to the trimmed field
 * text and updates the "used/limit" counter. The confirm button puts sign into the result under
 * the caller's key.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.telrirex.moliaoplus.R;

import com.vd.baselibrary.base.BaseAppCompatActivity;

/**
 * A generic one-field text editor. The caller sets the title, hint and length limit, and the text
 * returns with RESULT_OK under EXTRA_RESULT, or the key the caller gives launch.
 */
public class Mb_EditSignActivity extends BaseAppCompatActivity {
    /**
     * Also carries the starting text into the screen.
     */
    public static final String EXTRA_RESULT = "RESULT_KEY";
    /** The extra that names the key the text comes back under. */
    public static final String EXTRA_RESULT_KEY = "result_key";
    private TextView sizeView;
    private EditText signInput;
    private String sign;
    private int maxLength;

    @Override
    public void initView(Bundle savedInstanceState) {
        sign = getIntent().getStringExtra(EXTRA_RESULT);
        // A null extra becomes empty, so the counter and the result always have a string.
        if (null == sign) sign = "";
        String title = getIntent().getStringExtra("title");
        String hint = getIntent().getStringExtra("hint");
        maxLength = getIntent().getIntExtra("maxLength", 30);
        setStatusBar(true, R.color.white_base);
        setNavLeftTitle(title);
        setRightButton(getString(R.string.aml_title_right_sure), this);
        sizeView = (TextView) findViewById(R.id.tvSize);
        signInput = (EditText) findViewById(R.id.etSign);
        signInput.setText(sign);
        signInput.setHint(hint);
        // LengthFilter stops input past maxLength, so with the default of 30 a 31st character is
        // not accepted.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        signInput.setFilters(filters);
        // The starting count uses the untrimmed text, while after an edit it counts the trimmed
        // text, so "ab " shows 3/30 at first and 2/30 once edited.
        sizeView.setText(sign.length() + "/" + maxLength);
        signInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                sign = signInput.getText().toString().trim();
                sizeView.setText(sign.length() + "/" + maxLength);
            }
        });
    }

    @Override
    public void handleMessage2(String message) {
    }

    public static void launch(Activity activity, String oldText, String hint, String title, int maxLength, int resultCode) {
        launch(activity, oldText, hint, title, maxLength, resultCode, EXTRA_RESULT);
    }

    /** As launch, the text coming back under resultKey. */
    public static void launch(Activity activity, String oldText, String hint, String title, int maxLength, int resultCode, String resultKey) {
        Intent intent=new Intent();
        intent.setClass(activity, Mb_EditSignActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("hint",hint);
        intent.putExtra(EXTRA_RESULT,oldText);
        intent.putExtra("maxLength",maxLength);
        intent.putExtra(EXTRA_RESULT_KEY, resultKey);
        // resultCode is used as the request code; the reply itself always carries RESULT_OK.
        activity.startActivityForResult(intent,resultCode);
    }

    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
        // The confirm button was registered with this activity as its listener and is told apart
        // by this id.
        if (v.getId() == R.id.right_click_region_a) {
            if (null == sign) {
                sign = "";
            }
            Intent intent = new Intent();
            // The key comes from the launching intent; the shorter launch sets it to EXTRA_RESULT.
            intent.putExtra(getIntent().getStringExtra(EXTRA_RESULT_KEY), sign);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.md_activity_edit_sign;
    }
}

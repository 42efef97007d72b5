/*
 * Edits the nickname and returns it to the caller with result code 2. A TextWatcher keeps nickname
 * equal to the trimmed field text, and the save button checks that value. Empty shows a prompt,
 * more than 7 characters shows a length warning, and anything else is returned under EXTRA_NAME
 * and the screen closes.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.telrirex.moliaoplus.R;

import com.vd.baselibrary.base.BaseAppCompatActivity;

import util.ToastUtils;

public class Mb_EditNickNameActivity extends BaseAppCompatActivity {
    public static final String EXTRA_NAME = "NAME";
    /**
     * Starts as the raw extra and is replaced by the trimmed field content on each edit.
     */
    private String nickname;
    private EditText nameInput;

    @Override
    public void initView(Bundle savedInstanceState) {
        nickname = getIntent().getStringExtra(EXTRA_NAME);
        setStatusBar(true, R.color.transparent_base);
        setNavLeftTitle(getString(R.string.aml_title_left_change_nickname));
        setRightButton(getString(R.string.aml_tip_save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(nickname)) {
                    // The limit counts UTF-16 units of the trimmed text: typing "  abcdefg "
                    // stores "abcdefg", 7 units, which passes, while 8 is refused.
                    if (nickname.length() > 7) {
                        ToastUtils.showToast(getString(R.string.aml_tip_nick_name_max_length));
                    } else {
                        Intent intent=new Intent();
                        intent.putExtra(EXTRA_NAME,nickname);
                        setResult(2,intent);
                        finish();
                    }
                } else {
                    ToastUtils.showToast(getString(R.string.aml_tip_input_nickname));
                }
            }
        });

        nameInput = (EditText) findViewById(R.id.etName);
        // The watcher is added after setText, so the initial value is not trimmed until the user
        // edits the field.
        nameInput.setText(nickname);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                nickname = nameInput.getText().toString().trim();
            }
        });
    }

    @Override
    public void handleMessage2(String message) {
    }

    public static void launch(Activity activity, String name) {
        Intent intent=new Intent();
        intent.setClass(activity, Mb_EditNickNameActivity.class);
        intent.putExtra(EXTRA_NAME,name);
        // Request code 2 matches the result code set on save.
        activity.startActivityForResult(intent,2);
    }

    @Override
    public void noFastClick(View v) {
        // No view of this screen is handled here; saving goes through the right button's own
        // listener.
        super.noFastClick(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.md_activity_edit_nickname;
    }
}

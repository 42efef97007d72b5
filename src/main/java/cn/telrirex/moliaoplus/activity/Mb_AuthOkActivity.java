/*
 * Shows the real name and ID number from a completed identity verification. Both values come from
 * the two Intent extras that launch stores, and the screen adds no click handling beyond the base
 * class.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.telrirex.moliaoplus.R;

import com.vd.baselibrary.base.BaseAppCompatActivity;

public class Mb_AuthOkActivity extends BaseAppCompatActivity {
    @Override
    public void initView(Bundle savedInstanceState) {
        String realname = getIntent().getStringExtra("realname");
        String idNo = getIntent().getStringExtra("idNo");
        setTitle(getString(R.string.aml_title_autoed));
        setStatusBar(true, R.color.transparent_base);
        TextView nameView = (TextView) findViewById(R.id.tvName);
        TextView numberView = (TextView) findViewById(R.id.tvNumber);
        nameView.setText(realname);
        numberView.setText(idNo);
    }

    @Override
    public int getLayoutId() {
        return R.layout.md_activity_auth_ok;
    }

    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
    }

    @Override
    public void handleMessage2(String msgCode) {

    }

    /**
     * The extra keys "realname" and "idNo" must match those read in initView; a missing extra
     * leaves its TextView empty.
     */
    public static void launch(Activity activity, String name, String number) {
        Intent intent = new Intent();
        intent.setClass(activity, Mb_AuthOkActivity.class);
        intent.putExtra("realname", name);
        intent.putExtra("idNo", number);
        activity.startActivity(intent);
    }
}

/*
 * Shows a single text passed in by the caller: launch puts the string under the "msg" extra, and
 * initView reads it back and sets it on tvExample. Taps get no handling beyond the base class.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.telrirex.moliaoplus.R;

import com.vd.baselibrary.base.BaseAppCompatActivity;

/**
 * 说明界面
 *
 */
public class Mb_PupilLuleActivity extends BaseAppCompatActivity {

	@Override
	public int getLayoutId() {
		return R.layout.md_activity_pupil_rule;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setStatusBar(true, R.color.transparent_base);
		setStatusBar(true, R.color.transparent_base);
		// getStringExtra gives null when the extra is absent, which leaves the text view empty.
		String msg = getIntent().getStringExtra("msg");
		TextView tvExample = findViewById(R.id.tvExample);
		tvExample.setText(msg);
	}

	@Override
	public void handleMessage2(String data) {

	}

	@Override
	public void noFastClick(View v) {
		super.noFastClick(v);
	}

	/**
	 * The key "msg" must match the one read in initView.
	 */
	public static void launch(Activity activity, String msg) {
		Intent intent = new Intent();
		intent.setClass(activity, Mb_PupilLuleActivity.class);
		intent.putExtra("msg", msg);
		activity.startActivity(intent);
	}
}

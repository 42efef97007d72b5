/*
 * Placeholder screen that only inflates its layout; initView, handleMessage2 and noFastClick add
 * nothing beyond the base activity.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.telrirex.moliaoplus.R;

import com.vd.baselibrary.base.BaseAppCompatActivity;

public class Mb_aExampleActivity extends BaseAppCompatActivity {

    /**
     * 启动当前的activity
     */
    public static void start(Activity context) {
        // Launches this screen from the given activity with an explicit intent that carries no
        // extras.
        Intent intent = new Intent();
        intent.setClass(context, Mb_aExampleActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.md_activity_a_example;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void handleMessage2(String message) {
    }

    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
    }
}

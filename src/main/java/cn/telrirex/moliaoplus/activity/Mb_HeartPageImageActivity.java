/*
 * Opens the large-image viewer from the heart page by extending PublicPageImageActivity.
 * launchPageImages packs the image URLs, the start position, the two ids and the flag into the
 * intent. initView first lets the superclass set up, then reads back the ids and the flag and
 * hides the heart layout.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.telrirex.moliaoplus.R;

import com.vd.mediaz.activity.PublicPageImageActivity;

import java.util.ArrayList;

/**
 * 心动页查看大图
 */

public class Mb_HeartPageImageActivity extends PublicPageImageActivity {
    private String userStatusId,targetId;
    private boolean isDashan;

    public static void launchPageImages(Activity context, ArrayList<CharSequence> urls, int position, String targetId,String userStatusId,boolean isDashan, Bundle bundle) {
        Intent intent = new Intent(context, Mb_HeartPageImageActivity.class);
        intent.putCharSequenceArrayListExtra("urls", urls);
        intent.putExtra("position", position);
        intent.putExtra("targetId",targetId);
        intent.putExtra("userStatusId",userStatusId);
        intent.putExtra("isDashan",isDashan);
        // The bundle is passed as activity start options, not as intent extras.
        context.startActivity(intent, bundle);
    }

    @Override
    public void handleMessage2(String what) {
        super.handleMessage2(what);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The superclass is set up first, so the views it sets up exist before the heart layout is
        // hidden below.
        super.initView(savedInstanceState);
        targetId=getIntent().getStringExtra("targetId");
        userStatusId=getIntent().getStringExtra("userStatusId");
        // If the launch did not supply the flag, it defaults to false.
        isDashan=getIntent().getBooleanExtra("isDashan",false);
        findViewById(R.id.layoutHeart).setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.md_activity_heart_page_images;
    }

}

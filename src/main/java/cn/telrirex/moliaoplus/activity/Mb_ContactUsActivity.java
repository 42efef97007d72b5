/*
 * Contact page with a fixed version label and three links. Tapping privacy or agreement opens
 * WebActivity on a URL read from a string resource and passed through UrlUtils.format, titled with
 * the matching string. Tapping the support entry opens a one-to-one chat with the service account
 * whose id ThresholdConfig supplies.
 */
package cn.telrirex.moliaoplus.activity;

import helper.UrlUtils;
import com.evdarex.sliao.ui.room.RoomSingleChatActivity;
import com.evdarex.sliao.ui.common.web.WebActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.telrirex.moliaoplus.R;

import com.vd.baselibrary.base.BaseAppCompatActivity;

import config.ThresholdConfig;

public class Mb_ContactUsActivity extends BaseAppCompatActivity {
    private TextView agreeView;
    private TextView privacyView;
    private TextView versionView;

    @Override
    public void initView(Bundle savedInstanceState) {
        setNavTitle(getString(R.string.aml_title_contact_us));
        setStatusBar(true, R.color.transparent_base);
        agreeView = (TextView) findViewById(R.id.tvAgree);
        privacyView = (TextView) findViewById(R.id.tvPrivacy);
        versionView = (TextView) findViewById(R.id.tvVersionCode);
        // The version label is fixed text, not read from the installed package.
        versionView.setText("V1.0.0");
        agreeView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        // All three views register the activity itself, and noFastClick tells their clicks apart
        // by view id.
        findViewById(R.id.tvKefu).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.md_activity_my_contact_us;
    }

    public static void launch(Activity activity) {
        Intent intent=new Intent();
        intent.setClass(activity, Mb_ContactUsActivity.class);
        activity.startActivity(intent);
    }


    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
        switch (v.getId()) {
            case R.id.tvPrivacy:
                // createBundle gets the formatted privacy URL and the page title shown above it.
                getActivity().startActivity(new Intent(getActivity(), WebActivity.class).putExtras(WebActivity.createBundle(UrlUtils.format(getString(R.string.aml_url_user_privacy)), getString(R.string.aml_str_user_privacy))));
                break;
            case R.id.tvAgree:
                getActivity().startActivity(new Intent(getActivity(), WebActivity.class).putExtras(WebActivity.createBundle(UrlUtils.format(getString(R.string.aml_url_user_agree)), getString(R.string.aml_title_user_agreement))));
                break;
            case R.id.tvKefu:
                // Long.parseLong throws NumberFormatException if the configured service id is null
                // or not a plain number, so the id must be numeric; the Chinese label is passed as
                // the chat's display name.
                activity.startActivity(new Intent(activity, RoomSingleChatActivity.class).putExtras(RoomSingleChatActivity.createBundle(Long.parseLong(ThresholdConfig.getServiceId()), "在线客服")));
                break;
            default:break;
        }
    }

    @Override
    public void handleMessage2(String message) {
    }
}

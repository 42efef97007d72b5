/*
 * Hosts two pages in a ViewPager2, each a MyPartyFragment created with argument 0 or 1, under two
 * header tabs. Tapping a tab moves the pager, and a swipe fires onPageSelected. Both paths end in
 * focus, which highlights the active tab's text and shows its underline while dimming the other
 * tab. The return icon just finishes the activity.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ColorUtils;
import com.evdarex.sliao.R;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

public class MyPartyActivity extends BaseActivity implements ThrottleClickListener {
    private RelativeLayout mRlMyParty;
    private RelativeLayout mRlMyCollection;
    private TextView mTvMyParty;
    private View mVwMyParty;
    private TextView mTvMyCollection;
    private View mVwMyCollection;
    private ViewPager2 mVpMyParty;
    private ImageView returnIV;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_my_party;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        mRlMyParty = findViewById(R.id.rl_my_party);
        mTvMyParty = findViewById(R.id.tv_my_party);
        mVwMyParty = findViewById(R.id.vw_my_party);
        mRlMyCollection = findViewById(R.id.rl_my_collection);
        mTvMyCollection = findViewById(R.id.tv_my_collection);
        mVwMyCollection = findViewById(R.id.vw_my_collection);
        mVpMyParty = findViewById(R.id.vp_my_party);
        returnIV =findViewById(R.id.iv_return);
        returnIV.setOnClickListener(v -> {
            finish();
        });

        mRlMyParty.setOnClickListener(this);
        mRlMyCollection.setOnClickListener(this);

        initVp();
    }

    private void initVp() {
        // The adapter is tied to this activity's lifecycle and always reports two pages, so the
        // default branch is reached only if a position outside 0 and 1 is requested.
        mVpMyParty.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                switch (position) {
                    case 0:
                        return MyPartyFragment.newInstance(0);

                    case 1:
                        return MyPartyFragment.newInstance(1);
                    default:
                        return new Fragment();
                }
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        // With only two pages, a limit of 2 keeps both fragments alive once created rather than
        // rebuilding them on each swipe.
        mVpMyParty.setOffscreenPageLimit(2);
        mVpMyParty.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 0:
                        focus(0);
                        break;

                    case 1:
                        focus(1);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * 0 highlights the first tab and any other value highlights the second. Calling it twice for
     * the same index changes nothing, so tab clicks can call it alongside the page callback.
     */
    private void focus(int i) {
        if(i==0){
            mTvMyParty.setTextColor(ColorUtils.getColor(R.color.app_color_242a38));
            mVwMyParty.setVisibility(View.VISIBLE);
            mTvMyCollection.setTextColor(ColorUtils.getColor(R.color.app_color_b1b7c8));
            mVwMyCollection.setVisibility(View.INVISIBLE);
        }else {
            mTvMyParty.setTextColor(ColorUtils.getColor(R.color.app_color_b1b7c8));
            mVwMyParty.setVisibility(View.INVISIBLE);
            mTvMyCollection.setTextColor(ColorUtils.getColor(R.color.app_color_242a38));
            mVwMyCollection.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onThrottleClick(View view) {
        switch (view.getId()){
            case R.id.rl_my_party:
                // The direct focus call updates the tabs even if setCurrentItem fires no selection
                // callback, as when the pager is already on that page.
                mVpMyParty.setCurrentItem(0);
                focus(0);
                break;

            case R.id.rl_my_collection:
                mVpMyParty.setCurrentItem(1);
                focus(1);
                break;
        }
    }
}

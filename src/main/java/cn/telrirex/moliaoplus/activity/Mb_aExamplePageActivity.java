/*
 * Two-tab screen that pairs each tab view with a fragment in a pager by index, so tabViews[i]
 * shows fragments[i]. Tapping a tab stores its index in currentIndex, moves the pager there and
 * refreshes the selected state of every tab, so currentIndex drives both the pager and the tabs.
 * Both fragments are plain, empty Fragment instances.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.telrirex.moliaoplus.R;

import com.vd.baselibrary.base.BaseAppCompatActivity;
import com.vd.baselibrary.widget.scollpage.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import adapter.FragmentListAdapter;

public class Mb_aExamplePageActivity extends BaseAppCompatActivity {

    //ViewPager
    private NoScrollViewPager viewPager;
    private FragmentListAdapter pagerAdapter;
    private int currentIndex = 0;
    private List<Fragment> fragments = new ArrayList<>();
    private List<View> tabViews = new ArrayList<>();

    public static void start(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, Mb_aExamplePageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_public_fragment_page;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initViews();
        setStatusBar(true, R.color.transparent_base);
    }

    @Override
    public void handleMessage2(String message) {
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        //page
        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        //btn
        tabViews.add(findViewById(R.id.tv1));
        tabViews.add(findViewById(R.id.tv2));
        //frag
        fragments.add(new Fragment());
        fragments.add(new Fragment());
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // The limit follows fragments.size(), so adding a fragment keeps every page preloaded
        // without changing this line.
        viewPager.setOffscreenPageLimit(fragments.size());//设置所有页面都处于预加载状态
        // Tab 0 is marked selected before the pager is moved, matching the initial currentIndex.
        updateTabSelection();
        viewPager.setCurrentItem(currentIndex);
        for (int i = 0; i < tabViews.size(); i++) {
            // A copy made on each pass is captured because the listener needs an effectively final
            // value, and each tab must keep its own index.
            int index = i;
            tabViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentIndex = index;
                    viewPager.setCurrentItem(currentIndex);
                    updateTabSelection();
                }
            });
        }
    }

    /**
     * Exactly one tab ends up selected when currentIndex is in range; an index outside the range
     * clears all of them.
     */
    private void updateTabSelection(){
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(currentIndex == i);
        }
    }
    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
    }
}

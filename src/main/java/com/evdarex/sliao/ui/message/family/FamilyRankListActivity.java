/*
 * Shows a family's rankings as three swipeable tabs (wealth, charm and intimacy), whose labels
 * come from string resources. The family id comes from the launch extras built by createBundle. It
 * is read before the views exist and written back on save, so a recreated activity finds it again.
 * Each pager page is a FamilyRankListIFragment given its tab index and that id. A MagicIndicator
 * title bar mirrors the pager: tapping a title moves the pager, and swipes move the title
 * underline through ViewPagerHelper.
 */
package com.evdarex.sliao.ui.message.family;

import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.Utils;
import com.evdarex.sliao.R;
import com.evdarex.sliao.magicindicator.CommonNavigator;
import com.evdarex.sliao.magicindicator.LinePagerIndicator;
import com.evdarex.sliao.magicindicator.MagicIndicator;
import com.evdarex.sliao.magicindicator.ViewPagerHelper;
import com.evdarex.sliao.magicindicator.title.SimplePagerTitleView;
import com.evdarex.sliao.ui.party.adapter.HomeTitleNavigatorAdapter;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Arrays;

public class FamilyRankListActivity extends BaseActivity {
    private static final String NAME = FamilyRankListActivity.class.getName();
    /**
     * The bundle key is prefixed with the full class name to keep it distinct from other extras in
     * the same Intent.
     */
    private static final String FAMILY_ID = NAME + ".family_id";

    private ViewPager2 rankTypeVP;
    private MagicIndicator titleMD;
    private HomeTitleNavigatorAdapter<String> titleAdapter;

    private long familyId;

    /**
     * Resolved through the application context when the instance is created. Its length sets the
     * page count, the offscreen limit and the number of titles, so a new tab starts with a new
     * string here.
     */
    private final String[] title = new String[] {
            Utils.getApp().getString(R.string.app_home_rank_list_title_wealth),
            Utils.getApp().getString(R.string.app_home_rank_list_title_charm),
            Utils.getApp().getString(R.string.app_home_rank_list_title_intimacy)
    };

    public static Bundle createBundle(long familyId) {
        Bundle bundle = new Bundle();
        bundle.putLong(FAMILY_ID, familyId);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);

        // On a fresh launch there is no saved state, so the id is read from the Intent extras. The
        // activity therefore has to be started with extras from createBundle.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        familyId = savedInstanceState.getLong(FAMILY_ID);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(FAMILY_ID, familyId);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        findViewById(R.id.iv_return).setOnClickListener((ThrottleClickListener) v -> finish());

        rankTypeVP = (ViewPager2) findViewById(R.id.vp_rank_type);
        titleMD = (MagicIndicator) findViewById(R.id.md_title);

        rankTypeVP.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return FamilyRankListIFragment.newInstance(position, familyId);
            }

            @Override
            public int getItemCount() {
                return title.length;
            }
        });

        // A limit equal to the page count keeps all three fragments alive, so switching tabs does
        // not recreate them.
        rankTypeVP.setOffscreenPageLimit(title.length);

        initTitleAdapter();
    }

    private void initTitleAdapter() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        (titleAdapter = new HomeTitleNavigatorAdapter<String>() {
            @Override
            public void getTitleViewConvert(SimplePagerTitleView titleView, String titles) {
                titleView.setText(titles);
                // Unselected titles are partly transparent white at size 15, and the selected one
                // is opaque white at size 17.
                titleView.setNormalColor(Color.parseColor("#CCFFFFFF"));
                titleView.setmNormalSize(15);
                titleView.setmSelectedSize(17);
                titleView.setSelectedColor(Color.parseColor("#FFFFFFFF"));
                titleView.setPadding(SizeUtils.dp2px(20), 0, SizeUtils.dp2px(20), 0);
            }

            @Override
            public void getIndicatorConvert(LinePagerIndicator linePagerIndicator) {
                linePagerIndicator.setLineHeight(SizeUtils.dp2px(2.67f));
                linePagerIndicator.setLineWidth(SizeUtils.dp2px(16.67f));
                linePagerIndicator.setRoundRadius(SizeUtils.dp2px(1.33f));
                linePagerIndicator.setColors(Color.parseColor("#FFFFFF"));
            }
        }).addItemOnClickListener((view, position) -> {
            // Jumps without animation, then pushes the indicator straight to the tapped tab with
            // zero offset, so the title highlight and underline land on it at once.
            rankTypeVP.setCurrentItem(position, false);
            titleMD.onPageSelected(position);
            titleMD.onPageScrolled(position, 0f, 0);
        });

        commonNavigator.setAdapter(titleAdapter);
        titleMD.setNavigator(commonNavigator);
        // Binding lets swipes on the pager drive the title bar's selection and underline.
        ViewPagerHelper.bind(titleMD, rankTypeVP);
        // Titles are supplied in the same order as the fragment positions, one per pager page.
        titleAdapter.setListData(Arrays.asList(title));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_famify_rank_list;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}

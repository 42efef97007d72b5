// Stand-in for the in-house fork of ZoomPreviewPicture (com.previewlibrary, not served): the preview screen, a pager of BasePhotoFragment pages.
package com.previewlibrary;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evdarex.uikit.activity.BaseActivity;
import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.view.BasePhotoFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses give the layout (getLayoutId); it must hold the library ids viewPager (an androidx
 * ViewPager) and ltAddDot (a TextView that shows "2/5" for the current page). Each item GPreviewBuilder
 * passed becomes a page of the user fragment class; the pager opens on the current index. Back and
 * transformOut close the screen (no exit transform is drawn). With fullscreen on, the theme from
 * getFullScreenTheme is applied before the layout.
 */
public class GPreviewActivity extends BaseActivity {
    static final String KEY_DATA = "com.previewlibrary.data";
    static final String KEY_INDEX = "com.previewlibrary.index";
    static final String KEY_FRAGMENT = "com.previewlibrary.fragment";
    static final String KEY_FULLSCREEN = "com.previewlibrary.fullscreen";

    private final List<BasePhotoFragment> mFragments = new ArrayList<>();
    private TextView mIndexTV;

    @Override
    @SuppressWarnings("unchecked")
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        if (getIntent().getBooleanExtra(KEY_FULLSCREEN, false) && getFullScreenTheme() != 0) {
            setTheme(getFullScreenTheme());
        }
        Class<? extends BasePhotoFragment> fragmentClass =
                (Class<? extends BasePhotoFragment>) getIntent().getSerializableExtra(KEY_FRAGMENT);
        if (fragmentClass == null) {
            fragmentClass = BasePhotoFragment.class;
        }
        List<Parcelable> data = getIntent().getParcelableArrayListExtra(KEY_DATA);
        if (data != null) {
            for (Parcelable item : data) {
                mFragments.add(BasePhotoFragment.getInstance(fragmentClass, (IThumbViewInfo) item));
            }
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        ViewPager viewPager = findViewById(R.id.viewPager);
        View indexView = findViewById(R.id.ltAddDot);
        mIndexTV = indexView instanceof TextView ? (TextView) indexView : null;
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int index = getIntent().getIntExtra(KEY_INDEX, 0);
        viewPager.setCurrentItem(index, false);
        showIndex(index);
    }

    private void showIndex(int position) {
        if (mIndexTV != null) {
            mIndexTV.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, mFragments.size()));
        }
    }

    /** 0: the activity's own theme stays. */
    protected int getFullScreenTheme() {
        return 0;
    }

    public void transformOut() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        transformOut();
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        if (ZoomMediaLoader.getInstance().getLoader() != null) {
            ZoomMediaLoader.getInstance().getLoader().clearMemory(this);
        }
    }
}

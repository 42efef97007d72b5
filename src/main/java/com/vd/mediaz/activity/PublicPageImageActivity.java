/*
 * start packs the URL list and start index into the intent. initView reads them back, using an
 * empty list if the list is missing. The pager adapter builds one ImageView per page on demand,
 * loads it through ToastUtils.loadImage, and hands it to ToastUtils.releaseView when the pager
 * drops it. A page-change listener keeps the "n/total" label in step with the page shown.
 */
package com.vd.mediaz.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vd.baselibrary.base.BaseAppCompatActivity;
import com.vd.mediaz.R;

import java.util.ArrayList;
import java.util.List;

import util.ToastUtils;

/**
 * Full-screen pictures to swipe through (extras "urls", "position"); a tap closes it.
 */
public class PublicPageImageActivity extends BaseAppCompatActivity {
    private List<CharSequence> urls;
    private TextView indexView;

    public static void start(Activity activity, ArrayList<? extends CharSequence> urls, int position, Bundle options) {
        Intent intent = new Intent(activity, PublicPageImageActivity.class);
        // The list is copied into an ArrayList of CharSequence because the extra's setter takes
        // exactly that type, not a list of a subtype.
        intent.putCharSequenceArrayListExtra("urls", new ArrayList<CharSequence>(urls));
        intent.putExtra("position", position);
        activity.startActivity(intent, options);
    }

    public static void start(Activity activity, String url, Bundle options) {
        ArrayList<CharSequence> urls = new ArrayList<>();
        urls.add(url);
        // A single URL becomes a one-item list that starts at index 0.
        start(activity, urls, 0, options);
    }

    @Override
    public int getLayoutId() {
        return R.layout.md_activity_public_page_images;
    }

    @Override
    public void handleMessage2(String message) {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        urls = getIntent().getCharSequenceArrayListExtra("urls");
        // A missing extra becomes an empty list, so getCount and showIndex never see null.
        if (urls == null) urls = new ArrayList<>();
        int position = getIntent().getIntExtra("position", 0);
        indexView = findViewById(R.id.tvPageIndex);
        ViewPager pager = findViewById(R.id.vpPageImages);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's object is its ImageView, so comparing by identity is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int index) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // finishAfterTransition lets a shared-element options bundle passed to start play
                // in reverse. ActivityCompat falls back to a plain finish where transitions are
                // not supported.
                image.setOnClickListener(v -> ActivityCompat.finishAfterTransition(PublicPageImageActivity.this));
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ToastUtils.loadImage(PublicPageImageActivity.this, image, String.valueOf(urls.get(index)));
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int index, @NonNull Object object) {
                // The image is released before the view leaves the container.
                ToastUtils.releaseView((View) object);
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                showIndex(index);
            }
        });
        pager.setCurrentItem(position, false);
        // The label is set directly because ViewPager does not call onPageSelected when the start
        // page is already current, as with position 0.
        showIndex(position);
    }

    private void showIndex(int index) {
        // The label shows a one-based index: index 0 of 3 shows "1/3". An empty list shows a blank
        // label.
        indexView.setText(urls.isEmpty() ? "" : (index + 1) + "/" + urls.size());
    }
}

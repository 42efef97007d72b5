/*
 * Checks that a TextViewIndicator attached to a Banner shows the current page over the page count,
 * and turns GONE once the banner holds a single page.
 */
package com.evdarex.sliao.ui.user.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TextViewIndicatorTest {

    // C58: the banner's page counter reads "page/count" and hides for a single page
    @Test
    public void c58_bannerCounterFollowsThePages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Banner<String, BannerImageAdapter<String>> banner = new Banner<>(activity);
        TextViewIndicator indicator = new TextViewIndicator(activity);
        // The binder stays empty because the test only counts pages; no image is ever loaded.
        banner.setAdapter(new BannerImageAdapter<String>(Arrays.asList("a", "b", "c")) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
            }
        }).setIndicator(indicator, false);
        // Idling the main looper runs the banner's posted page-change callbacks, so the indicator
        // text is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/3", indicator.getText().toString());
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // Going from three items to one must hide the counter instead of showing "1/1".
        banner.setDatas(Arrays.asList("a"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, indicator.getVisibility());
    }
}

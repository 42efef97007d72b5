package pager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Leaves the page as the pager placed it.
 */
public class DefaultPageTransformer implements ViewPager.PageTransformer {
    public static final DefaultPageTransformer INSTANCE = new DefaultPageTransformer();

    @Override
    public void transformPage(@NonNull View page, float position) {
    }
}

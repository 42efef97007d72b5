package pager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

/**
 * A page transformer for the banner's pager: an optional transformer runs first, then the
 * subclass's own transform.
 */
public abstract class BasePageTransformer implements ViewPager2.PageTransformer {
    protected ViewPager.PageTransformer pageTransformer;

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (pageTransformer != null) {
            pageTransformer.transformPage(page, position);
        }
        transform(page, position);
    }

    public abstract void transform(View page, float position);
}

package com.evdarex.sliao.ui.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.event.InteractiveUnreadNumChangedEvent;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.uikit.fragment.BaseFragment;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts two DynamicItemFragment pages in a ViewPager2; the two header titles switch pages and show
 * which one is selected.
 */
public class DynamicFragment extends BaseFragment {
    private ViewPager2 dynamicVP2;
    private TextView headerTitleTV;
    private TextView followTitleTV;
    private ImageView dynamicNoticeIV;
    private ImageView createDynamicIV;
    private TextView interactionUnreadTV;
    private int currentPosition = 0;

    /**
     * One slot per page flag, filled on attach and cleared on detach, so refresh only reaches a
     * page that is currently attached.
     */
    private final List<DynamicItemFragment> itemFragments = new ArrayList<>(2);

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_dynamic;
    }

    @Nullable
    @Override
    protected View getStatusBar() {
        return findViewById(R.id.vw_status);
    }

    public static DynamicFragment newInstance() {
        return new DynamicFragment();
    }

    private boolean isInited = false;

    private void init() {
        setStatusBarDark(true);

        dynamicVP2 = findViewById(R.id.vp2_dynamic);
        headerTitleTV = findViewById(R.id.header_title);
        followTitleTV = findViewById(R.id.header_follow_title);
        dynamicNoticeIV = findViewById(R.id.iv_dynamic_notice);
        createDynamicIV = findViewById(R.id.iv_create_dynamic);
        interactionUnreadTV = findViewById(R.id.tv_interaction_unread_num);
        dynamicVP2.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return DynamicItemFragment.newInstance(position);
            }

            @Override
            public int getItemCount() {
                // Must stay in step with the two slots in itemFragments and the two cases in
                // onPageSelected.
                return 2;
            }
        });
        // Pre-fill both slots so set(flag, ...) works; set on an empty list throws
        // IndexOutOfBoundsException, so getFlag() must be 0 or 1.
        itemFragments.add(null);
        itemFragments.add(null);
        // False tracks only fragments added directly to this child manager, not fragments nested
        // inside the pages.
        getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
                super.onFragmentAttached(fm, f, context);
                if (f instanceof DynamicItemFragment) {
                    DynamicItemFragment itemFragment = (DynamicItemFragment) f;
                    itemFragments.set(itemFragment.getFlag(), itemFragment);
                }
            }

            @Override
            public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
                super.onFragmentDetached(fm, f);
                if (f instanceof DynamicItemFragment) {
                    DynamicItemFragment itemFragment = (DynamicItemFragment) f;
                    itemFragments.set(itemFragment.getFlag(), null);
                }
            }
        }, false);
        // False switches pages without the smooth-scroll animation.
        headerTitleTV.setOnClickListener((ThrottleClickListener) v -> dynamicVP2.setCurrentItem(0, false));
        followTitleTV.setOnClickListener((ThrottleClickListener) v -> dynamicVP2.setCurrentItem(1, false));
        dynamicVP2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Kept for refresh, which uses it as the index into itemFragments.
                currentPosition = position;
                switch (position) {
                    case 0:
                        //选择ViewPager的第0项
                        headerTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
                        followTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        headerTitleTV.setTextColor(Color.parseColor("#ff242A38"));
                        followTitleTV.setTextColor(Color.parseColor("#ffb1b7c8"));
                        break;
                    case 1:
                        //选择ViewPager的第1项
                        headerTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        followTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
                        headerTitleTV.setTextColor(Color.parseColor("#ffb1b7c8"));
                        followTitleTV.setTextColor(Color.parseColor("#ff242A38"));
                        break;
                    default:
                        break;
                }
            }
        });
        createDynamicIV.setOnClickListener((ThrottleClickListener) v ->
                RouterImpl.getInstance().toDynamicReleaseActivity(requireActivity()));
        dynamicNoticeIV.setOnClickListener((ThrottleClickListener) v ->
                RouterImpl.getInstance().toMessageInteractionActivity(requireActivity()));
        updateUnreadInteractiveCount();
        MomentsRepository.getInstance().getEventBus().register(this);
    }

    @Override
    public void onResume() {
        // Views are looked up and listeners registered lazily on the first resume, exactly once;
        // refresh is a no-op until then.
        if (!isInited) {
            isInited = true;
            init();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register call at the end of init.
        MomentsRepository.getInstance().getEventBus().unregister(this);
        isInited = false;
    }

    public void refresh() {
        if (!isInited) {
            return;
        }
        // The slot is null while that page is detached, so the refresh is skipped.
        DynamicItemFragment fragment = itemFragments.get(currentPosition);
        if (fragment != null) {
            fragment.refresh();
        }
    }

    /**
     * 更新未读数
     */
    private void updateUnreadInteractiveCount() {
        MomentsRepository.getInstance().getUnreadInteractiveCount()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        number -> {
                            if (number > 0) {
                                interactionUnreadTV.setVisibility(View.VISIBLE);
                                // Counts above 99 are capped, e.g. 150 shows "99+"; zero or less
                                // hides the badge.
                                interactionUnreadTV.setText(number > 99 ? "99+" : String.valueOf(number));
                            } else {
                                interactionUnreadTV.setVisibility(View.GONE);
                            }
                        },
                        CentralHub.getService(IToast.class)::toastThrowable
                );
    }

    /**
     * Delivered on the main thread; the count is fetched again from the repository rather than
     * read from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInteractiveUnreadNumChanged(InteractiveUnreadNumChangedEvent event) {
        updateUnreadInteractiveCount();
    }
}

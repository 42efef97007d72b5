/*
 * Runs a two-page screen for picking users to send a gift to, and returns the picked list to the
 * caller. The list arrives in the launching bundle and lives in selectionUserIds, which is shared
 * by both page fragments and the horizontal avatar strip. Fragments report picks through
 * selectionUser and cancelSelectionUser. Tapping an avatar in the strip removes that user and
 * tells the matching page to drop it. A radio group and the pager mirror each other. The confirm
 * button sends the list back with RESULT_OK.
 */
package com.evdarex.sliao.ui.message.square;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.message.square.util.SquareUserListCallBack;
import com.evdarex.sliao.ui.message.square.util.SquareUserListItemCallBack;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SquareUserListActivity extends BaseActivity implements SquareUserListCallBack {
    private static final String NAME = SquareUserListActivity.class.getName();
    private static final String SELECTION_USERS = NAME + ".selection_users";

    private CustomActionBar actionbar;
    private ViewPager2 userVP;
    private RecyclerView selectionUserRV;
    private Button confirmBTN;
    private RadioGroup topTitleRG;
    private RadioButton nanRB;
    private RadioButton nvRB;
    private ArrayList<TUser> selectionUserIds;
    private final List<SquareUserListItemCallBack> squareUserListItemCallBacks = new ArrayList<>(2);
    private BaseQuickAdapter<TUser, BaseViewHolder> mAdapter;

    /**
     * Builds the extras this screen expects, so callers should launch it with this bundle;
     * initBeforeView reads the list back under the same key.
     */
    public static Bundle createBundle(ArrayList<TUser> selectionUserIds) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(SELECTION_USERS, selectionUserIds);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_square_user_list;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // On a fresh start the list comes from the intent extras; after recreation it comes from
        // the state saved below. The extras must hold the list, because updateBtn calls size() on
        // selectionUserIds.
        Bundle args = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        selectionUserIds = args.getParcelableArrayList(SELECTION_USERS);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current picks, not the original extras, so selections made on this screen
        // survive recreation.
        outState.putParcelableArrayList(SELECTION_USERS, selectionUserIds);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionbar = findViewById(R.id.actionbar);
        userVP = findViewById(R.id.vp_user);
        selectionUserRV = findViewById(R.id.rv_selection_user);
        confirmBTN = findViewById(R.id.btn_confirm);
        topTitleRG = findViewById(R.id.rg_top_title);
        nanRB = findViewById(R.id.rb_nan);
        nvRB = findViewById(R.id.rb_nv);

        actionbar.setLeftStyle("送礼列表");

        userVP.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Each page gets its index and the shared selection list, with this activity as
                // the callback for picks.
                SquareUserListFragment squareUserListFragment = SquareUserListFragment.newInstance(position, selectionUserIds);
                squareUserListFragment.setCommentCallBack(SquareUserListActivity.this);
                squareUserListItemCallBacks.add(squareUserListFragment);
                return squareUserListFragment;
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        // Pages restored after recreation skip createFragment, so they are wired here in the
        // order they were added, which is page order.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SquareUserListFragment) {
                ((SquareUserListFragment) fragment).setCommentCallBack(SquareUserListActivity.this);
                squareUserListItemCallBacks.add((SquareUserListFragment) fragment);
            }
        }
        // Both pages are created at once, in page order, so the callbacks list holds page 0 then
        // page 1 before any strip click addresses them by index.
        userVP.setOffscreenPageLimit(1);
        userVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the radio group and its underline drawable in step with a swiped page.
                // check() fires the checked-change listener below, which asks for the page already
                // shown.
                switch (position) {
                    case 0:
                        topTitleRG.check(R.id.rb_nan);
                        nanRB.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.app_square_title_selection_bottom_line);
                        nvRB.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        break;
                    case 1:
                        topTitleRG.check(R.id.rb_nv);
                        nvRB.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.app_square_title_selection_bottom_line);
                        nanRB.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        break;
                }
            }
        });
        // Tapping a title switches pages at once, with no smooth scroll, because of the false
        // argument.
        topTitleRG.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_nan) {
                userVP.setCurrentItem(0, false);
            } else if (checkedId == R.id.rb_nv) {
                userVP.setCurrentItem(1, false);
            }
        });
        // Avatar strip bound to the same selectionUserIds list; it shows only each user's
        // portrait.
        mAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_square_user_list_selection_user, selectionUserIds) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, TUser item) {
                ImageUtil.getInstance().loadAvatar(SquareUserListActivity.this, item.getPortrait(), helper.getView(R.id.iv_user_avatar), null);
            }
        };
        // Tapping an avatar deselects that user. A gender of 0 notifies page 1, and a gender of 1
        // notifies page 0. Any other gender value notifies no page, so only the strip and the list
        // change.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            TUser user = mAdapter.getItem(position);
            if (selectionUserIds.contains(user)) {
                mAdapter.remove(user);
                selectionUserIds.remove(user);
            }
            if (user.getGender() == 0) {
                squareUserListItemCallBacks.get(1).removeUser(user);
            } else if (user.getGender() == 1) {
                squareUserListItemCallBacks.get(0).removeUser(user);
            }
            updateBtn();
        });
        selectionUserRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        selectionUserRV.setAdapter(mAdapter);
        // With a list present, the list goes back under "user_list_data" with RESULT_OK. If the
        // list is null the screen just finishes, and the caller gets the default result.
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (selectionUserIds != null) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("user_list_data", selectionUserIds);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
            }
            finish();
        });
        updateBtn();
    }

    /**
     * Refreshes the count label and rebinds the strip. For example, three picks show "确认(3)".
     * Every change to the selection ends here.
     */
    private void updateBtn() {
        confirmBTN.setText(String.format(Locale.getDefault(), "确认(%d)", selectionUserIds.size()));
        mAdapter.setList(selectionUserIds);
    }


    @Override
    public void selectionUser(TUser user) {
        selectionUserIds.add(user);
        updateBtn();
    }

    @Override
    public void cancelSelectionUser(TUser user) {
        // Matched by userId: a user picked before this screen opened is another instance.
        for (int i = 0; i < selectionUserIds.size(); i++) {
            if (selectionUserIds.get(i).getUserId() == user.getUserId()) {
                selectionUserIds.remove(i);
                break;
            }
        }
        updateBtn();
    }
}

/*
 * Shows one page of world users filtered by gender, taken from the page argument, and lets the
 * user pick or unpick them. The picked ids live in selectedIds, seeded from the selection
 * argument. Each tap flips membership in that set and reports the change through callBack. The
 * host clears a pick from outside through removeUser. The set alone decides each row's check icon,
 * so every change to it is followed by a rebind. Users are fetched once, 50 of them, and the
 * request is tied to the view's lifecycle.
 */
package com.evdarex.sliao.ui.message.square;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.message.square.util.SquareUserListCallBack;
import com.evdarex.sliao.ui.message.square.util.SquareUserListItemCallBack;
import com.evdarex.uikit.util.ImageUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * One gender page of the world (square) users: page 0 men (gender 1), page 1 women (gender 0).
 * A tap picks or unpicks a user.
 */
public class SquareUserListFragment extends Fragment implements SquareUserListItemCallBack {
    private static final String PAGE = "page";
    private static final String SELECTION_USERS = "selection_users";
    /**
     * Number of users requested, from page 1 only, for this gender.
     */
    private static final int PAGE_SIZE = 50;

    /**
     * Stores ids rather than TUser objects, so a user counts as picked whatever instance carries
     * the id; repeated ids in the argument collapse into one entry.
     */
    private final Set<Long> selectedIds = new HashSet<>();
    /**
     * May be null; each report checks it, so taps made before a host is set still toggle the icon
     * but are not reported.
     */
    private SquareUserListCallBack callBack;
    private BaseQuickAdapter<TUser, BaseViewHolder> mAdapter;

    /**
     * Packs the page index and the users already picked elsewhere into the arguments, so they
     * survive fragment recreation.
     */
    public static SquareUserListFragment newInstance(int page, ArrayList<TUser> selectionUsers) {
        SquareUserListFragment fragment = new SquareUserListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PAGE, page);
        bundle.putParcelableArrayList(SELECTION_USERS, selectionUsers);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The host registers here to hear picks and unpicks.
     */
    public void setCommentCallBack(SquareUserListCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The whole view is a bare RecyclerView; onViewCreated relies on this when it casts the
        // view to set the adapter.
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The selection list may be missing from the arguments, hence the null check before
        // seeding the set.
        ArrayList<TUser> selected = requireArguments().getParcelableArrayList(SELECTION_USERS);
        if (selected != null) {
            for (TUser user : selected) {
                selectedIds.add(user.getUserId());
            }
        }
        mAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_square_user_list) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, TUser model) {
                ImageUtil.getInstance().loadAvatar(requireContext(), model.getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                holder.setText(R.id.tv_user_name, model.getNickName());
                holder.setGone(R.id.iv_is_vip, !model.isVip());
                // The icon depends only on set membership, so a row must be rebound after its id
                // is added or removed.
                holder.setImageResource(R.id.iv_select_icon, selectedIds.contains(model.getUserId()) ? R.mipmap.app_user_selection_icon_ok : R.mipmap.app_user_selection_icon_no);
            }
        };
        mAdapter.setOnItemClickListener((adapter, v, position) -> {
            TUser user = mAdapter.getItem(position);
            // A true result from remove means the user was picked, so this tap unpicks them;
            // otherwise the id is added and the pick is reported.
            if (selectedIds.remove(user.getUserId())) {
                if (callBack != null) {
                    callBack.cancelSelectionUser(user);
                }
            } else {
                selectedIds.add(user.getUserId());
                if (callBack != null) {
                    callBack.selectionUser(user);
                }
            }
            // Rebinds just the tapped row so its icon follows the new state.
            mAdapter.notifyItemChanged(position);
        });
        ((RecyclerView) view).setAdapter(mAdapter);
        // Page 0 asks for gender 1 and any other page for gender 0; for example, page 1 lists
        // gender 0.
        int gender = requireArguments().getInt(PAGE) == 0 ? 1 : 0;
        MoLiaoRepository.getInstance().getWorldUsers(gender, 1, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(users -> mAdapter.setList(users), CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Called by the host when a user is unpicked elsewhere. It does not report back through
     * callBack, which avoids a loop. Since the row position is unknown, every row is rebound.
     * Before the view exists, only the set changes.
     */
    @Override
    public void removeUser(TUser user) {
        selectedIds.remove(user.getUserId());
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}

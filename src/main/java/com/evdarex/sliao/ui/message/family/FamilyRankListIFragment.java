package com.evdarex.sliao.ui.message.family;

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
import com.evdarex.datacenter.repository.beans.MoLIaoFamilyIntimacyRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyCharmRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyWealthRankListBean;
import com.evdarex.sliao.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One rank page of a family: type 0 wealth, 1 charm, 2 intimacy (pairs of members).
 */
public class FamilyRankListIFragment extends Fragment {
    private static final String TYPE = "type";
    private static final String FAMILY_ID = "family_id";
    private static final int PAGE_SIZE = 50;

    public static FamilyRankListIFragment newInstance(int type, long familyId) {
        FamilyRankListIFragment fragment = new FamilyRankListIFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putLong(FAMILY_ID, familyId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseQuickAdapter<String[], BaseViewHolder> adapter = new BaseQuickAdapter<String[], BaseViewHolder>(R.layout.app_item_mine_simple) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, String[] item) {
                holder.setText(R.id.tv_name, item[0]);
                holder.setText(R.id.tv_desc, item[1]);
                holder.setGone(R.id.btn_action, true);
            }
        };
        ((RecyclerView) view).setAdapter(adapter);
        long familyId = requireArguments().getLong(FAMILY_ID);
        Single<List<String[]>> rows;
        switch (requireArguments().getInt(TYPE)) {
            case 0:
                rows = MoLiaoRepository.getInstance().getFamilyWealthRankList(familyId, 1, PAGE_SIZE).map(bean -> {
                    List<String[]> list = new ArrayList<>();
                    for (MoLiaoFamilyWealthRankListBean.ItemBean item : bean.getItems()) {
                        list.add(row(item.getRank(), name(item.getUser()), String.valueOf(item.getExp())));
                    }
                    return list;
                });
                break;
            case 1:
                rows = MoLiaoRepository.getInstance().getFamilyCharmRankList(familyId, 1, PAGE_SIZE).map(bean -> {
                    List<String[]> list = new ArrayList<>();
                    for (MoLiaoFamilyCharmRankListBean.ItemBean item : bean.getItems()) {
                        list.add(row(item.getRank(), name(item.getUser()), String.valueOf(item.getExp())));
                    }
                    return list;
                });
                break;
            default:
                rows = MoLiaoRepository.getInstance().getFamilyIntimacyRankList(familyId, 1, PAGE_SIZE).map(bean -> {
                    List<String[]> list = new ArrayList<>();
                    for (MoLIaoFamilyIntimacyRankListBean.ItemBean item : bean.getItems()) {
                        list.add(row(item.getRank(), name(item.getUser1()) + " ♥ " + name(item.getUser2()),
                                String.format(Locale.getDefault(), "%.1f", item.getIntimacy())));
                    }
                    return list;
                });
                break;
        }
        rows.observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(adapter::setList, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private static String[] row(int rank, String name, String value) {
        return new String[]{rank + ". " + name, value};
    }

    private static String name(TUser user) {
        return user == null ? "" : user.getNickName();
    }
}

/*
 * Searches families on the client side. Each search tap fetches page 1 of the family list, up to
 * PAGE_SIZE entries. It keeps the families whose name contains the typed key or whose id equals
 * it, and shows them in a list. Tapping a row opens FamilyDetailActivity for that family's id.
 * Results are handled on the main thread, and the request is disposed when the activity is
 * destroyed.
 */
package com.evdarex.sliao.ui.message.family;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyListBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds families by name or id in the family list (the server has no family search).
 */
public class FamilySearchActivity extends BaseActivity {
    /**
     * Number of families asked for in the single request that each search filters; the match runs
     * over this page only.
     */
    private static final int PAGE_SIZE = 100;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        ((CustomActionBar) findViewById(R.id.actionbar)).setStyle(getString(R.string.app_family_search_title));
        EditText searchET = findViewById(R.id.et_search);
        RecyclerView listRV = findViewById(R.id.rv_list);
        // Reuses the simple mine list item: the name goes on top and id plus member count below,
        // with the row's action button hidden.
        BaseQuickAdapter<MoLiaoFamilyListBean.FamilyBean, BaseViewHolder> adapter = new BaseQuickAdapter<MoLiaoFamilyListBean.FamilyBean, BaseViewHolder>(R.layout.app_item_mine_simple) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, MoLiaoFamilyListBean.FamilyBean item) {
                holder.setText(R.id.tv_name, item.getName());
                // For example, a family with id 12 and 5 members shows "ID:12  5人".
                holder.setText(R.id.tv_desc, String.format(Locale.getDefault(), "ID:%d  %d人", item.getId(), item.getMemberNum()));
                holder.setGone(R.id.btn_action, true);
            }
        };
        // Looks up the bean at the tapped position and passes only its id to the detail screen
        // through createBundle.
        adapter.setOnItemClickListener((a, view, position) -> startActivity(new Intent(this, FamilyDetailActivity.class)
                .putExtras(FamilyDetailActivity.createBundle(adapter.getItem(position).getId()))));
        listRV.setLayoutManager(new LinearLayoutManager(this));
        listRV.setAdapter(adapter);
        findViewById(R.id.btn_search).setOnClickListener((ThrottleClickListener) v -> {
            // The key is trimmed, so "  abc " searches like "abc"; a blank field returns before
            // any request is made.
            String key = searchET.getText().toString().trim();
            if (key.isEmpty()) {
                return;
            }
            MoLiaoRepository.getInstance().getFamilyList(1, PAGE_SIZE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(bean -> {
                        List<MoLiaoFamilyListBean.FamilyBean> found = new ArrayList<>();
                        for (MoLiaoFamilyListBean.FamilyBean family : bean.getFamilies()) {
                            // The name test is a case-sensitive substring match, while the id must
                            // equal the whole key: key "12" matches id 12 but not id 123, unless
                            // "12" also occurs in that family's name.
                            if (family.getName().contains(key) || String.valueOf(family.getId()).equals(key)) {
                                found.add(family);
                            }
                        }
                        // Replaces the previous results; no match gives an empty list, and on
                        // error the old list stays while the toast reports it.
                        adapter.setList(found);
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_family_search;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}

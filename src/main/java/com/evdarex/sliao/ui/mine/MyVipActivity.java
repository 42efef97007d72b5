/*
 * Shows whether the user is a VIP and lists the VIP shop goods with their prices. The header is
 * filled first from the VIP state SelfRepository already holds, and filled again once
 * getSelfVipInfoFromServer succeeds. showState reads isSelfVip each time; the info returned by the
 * server call is not read here. The goods request fills the list on its own, and both requests are
 * disposed with this activity's lifecycle.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.Arrays;
import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The user's VIP state, refreshed from the server, and the VIP shop's offers.
 */
public class MyVipActivity extends BaseActivity {
    /**
     * Header text view. It is written by showState on creation and again after the server refresh.
     */
    private TextView mStateTV;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        ((CustomActionBar) findViewById(R.id.actionbar)).setStyle(getString(R.string.app_mine_vip_title));
        mStateTV = findViewById(R.id.tv_header);
        // Called before any server answer, so the header shows the held state at once.
        showState();
        RecyclerView listRV = findViewById(R.id.rv_list);
        BaseQuickAdapter<GoodsInfoBean, BaseViewHolder> adapter = new BaseQuickAdapter<GoodsInfoBean, BaseViewHolder>(R.layout.app_item_mine_simple) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, GoodsInfoBean item) {
                holder.setText(R.id.tv_name, item.getName());
                // The item's price is the single format argument of the localized price string,
                // formatted with the device locale.
                holder.setText(R.id.tv_desc, String.format(Locale.getDefault(), getString(R.string.app_mine_vip_price), item.getPrice()));
                // The shared row layout's action button is not used on this screen.
                holder.setGone(R.id.btn_action, true);
            }
        };
        listRV.setLayoutManager(new LinearLayoutManager(this));
        listRV.setAdapter(adapter);
        // On success only the header is redrawn from the repository. On failure a toast shows and
        // the earlier state stays.
        SelfRepository.getInstance().getSelfVipInfoFromServer()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(info -> showState(), CentralHub.getService(IToast.class)::toastThrowable);
        // getGoods yields an array, so it is wrapped with Arrays.asList before setList.
        ShopRepository.getInstance().getVIPShopItems()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(goods -> adapter.setList(Arrays.asList(goods.getGoods())), CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void showState() {
        // Picks one of two fixed strings from the repository's current VIP flag.
        mStateTV.setText(SelfRepository.getInstance().isSelfVip() ? R.string.app_mine_vip_on : R.string.app_mine_vip_off);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_mine_simple_list;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}

/*
 * Exchanges earned coins (coin type 2) for exchange shop items. On creation it fetches the shop
 * items and the coin balance as two independent requests. Tapping an item's button runs exchange,
 * which shows a loading indicator, calls the repository with the item id, hides the indicator
 * however the call ends, and on success toasts and reloads the balance. The shop list itself is
 * loaded once and never refreshed. Every request is disposed with the activity's lifecycle.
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
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.ExchangeShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Exchange the earned coins (coin type 2) for the exchange shop's items.
 */
public class CoinExchangeActivity extends BaseActivity {
    /**
     * Header showing the balance, rewritten by every loadCoins call.
     */
    private TextView mCoinTV;
    private BaseQuickAdapter<ExchangeShopItemBean, BaseViewHolder> mAdapter;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        ((CustomActionBar) findViewById(R.id.actionbar)).setStyle(getString(R.string.app_mine_coin_exchange_title));
        mCoinTV = findViewById(R.id.tv_header);
        RecyclerView listRV = findViewById(R.id.rv_list);
        mAdapter = new BaseQuickAdapter<ExchangeShopItemBean, BaseViewHolder>(R.layout.app_item_mine_simple) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, ExchangeShopItemBean item) {
                holder.setText(R.id.tv_name, item.getName());
                // The price string comes from a resource format filled with the item's price.
                holder.setText(R.id.tv_desc, String.format(Locale.getDefault(), getString(R.string.app_mine_coin_exchange_price), item.getPrice()));
                holder.setText(R.id.btn_action, R.string.app_mine_coin_exchange_do);
            }
        };
        // Registers the action button as a child click target; without it the child click listener
        // below never fires.
        mAdapter.addChildClickViewIds(R.id.btn_action);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> exchange(mAdapter.getItem(position)));
        listRV.setLayoutManager(new LinearLayoutManager(this));
        listRV.setAdapter(mAdapter);
        MoLiaoRepository.getInstance().getExchangeShopItems()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(mAdapter::setList, CentralHub.getService(IToast.class)::toastThrowable);
        // Runs alongside the shop request; either can finish first and each updates only its own
        // view.
        loadCoins();
    }

    private void loadCoins() {
        // Asks for the balance of coin type 2, the earned coins this screen spends.
        SelfRepository.getInstance().getSelfCoinNum(2)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> mCoinTV.setText(String.format(Locale.getDefault(), getString(R.string.app_mine_coin_exchange_coins), bean.getNum())),
                        CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void exchange(ExchangeShopItemBean item) {
        // Shows loading before the request; the doFinally below hides it on success, on error and
        // on dispose alike.
        CentralHub.getService(ILoading.class).showLoading();
        MoLiaoRepository.getInstance().bugExchangeShopItem(item.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(ok -> {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_mine_coin_exchange_success);
                    // Refetches the balance after a successful exchange, because the header holds
                    // only the last fetched value.
                    loadCoins();
                }, CentralHub.getService(IToast.class)::toastThrowable);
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

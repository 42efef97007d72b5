/*
 * A non-cancelable dialog that loads the first-recharge discount items from ShopRepository and
 * shows one radio button per item, with the first preselected. It reports the chosen item to the
 * Listener on confirm or cancel. Radio ids are the item index plus one, so selectedItem maps the
 * checked id back into mItems. The load is subscribed in onViewCreated and disposed in onStop.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LimitedTimeOfferRechargeDialog extends BaseDialog {

    /**
     * Last loaded items, in the same order as the radio buttons, so index equals radio id minus
     * one.
     */
    private final List<RechargeShopItemBean> mItems = new ArrayList<>();
    private RadioGroup itemsRG;
    private Listener mListener;
    /**
     * Load subscription, assigned in onViewCreated and disposed in onStop.
     */
    private Disposable mDisposable;

    public LimitedTimeOfferRechargeDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_limited_time_offer_recharge;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Back and outside taps are ignored, so the dialog can only be closed through the
        // listener.
        setCancelable(false);
        itemsRG = findViewById(R.id.rg_items);
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            RechargeShopItemBean item = selectedItem();
            // Confirm with nothing selected, as before the items arrive or when none came back,
            // does nothing.
            if (item != null && mListener != null) {
                mListener.onConfirm(this, item);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (mListener != null) {
                // Cancel is reported even when no item is selected, in which case the item is
                // null.
                mListener.onCancel(this, selectedItem());
            }
        });
        mDisposable = ShopRepository.getInstance().getFirstRechargeDiscountRechargeShopItems()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showItems, CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposing ends the load, so a result arriving after the dialog stops does not touch its
        // views.
        mDisposable.dispose();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void showItems(List<RechargeShopItemBean> items) {
        mItems.clear();
        mItems.addAll(items);
        itemsRG.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            RadioButton button = new RadioButton(getContext());
            // Ids start at 1. For example, three items get ids 1, 2 and 3, and the item at index 2
            // has id 3.
            button.setId(i + 1);
            button.setText(String.format(Locale.getDefault(), getContext().getString(R.string.app_dialog_limited_time_offer_recharge_item),
                    items.get(i).getName(), items.get(i).getPrice()));
            itemsRG.addView(button);
        }
        if (!items.isEmpty()) {
            // Preselects the first item, so confirm works without a tap on a radio button.
            itemsRG.check(1);
        }
    }

    private RechargeShopItemBean selectedItem() {
        // With no selection getCheckedRadioButtonId returns -1, giving index -2, which is rejected
        // as null. Id 2 gives index 1.
        int index = itemsRG.getCheckedRadioButtonId() - 1;
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }

    public interface Listener {
        void onConfirm(LimitedTimeOfferRechargeDialog dialog, RechargeShopItemBean item);

        void onCancel(LimitedTimeOfferRechargeDialog dialog, RechargeShopItemBean item);
    }
}

/*
 * Shows one dress type's grid, where the tab argument is the type, with one of two data sources.
 * If source is 1, it lists the user's bag through bagAdapter and loadBag. Any other source lists
 * the dress shop's goods for that type and returns early. Both paths hand taps to the host
 * activity, which must implement DressUpFragmentListener. Both also tell the host through
 * dressIsShow whether the loaded list has any entry. Requests are disposed when the fragment is
 * destroyed.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.VoiceDressBagItemBean;
import com.evdarex.datacenter.repository.beans.VoiceDressShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.fragment.BaseFragment;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * One dress type's page (tab = type): source 1 lists the user's bag, source 0 the dress shop's
 * goods. A tap goes to the host.
 */
public class DressUpFragment extends BaseFragment {
    private static final String ARG_SOURCE = "source";
    private static final String ARG_TAB = "tab";

    /**
     * Set only on the bag path; loadBag uses it, so loadBag may run only after onViewCreated took
     * that path.
     */
    private BaseQuickAdapter<VoiceDressBagItemBean, BaseViewHolder> bagAdapter;

    public static DressUpFragment newInstance(int source, int tab) {
        DressUpFragment fragment = new DressUpFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SOURCE, source);
        args.putInt(ARG_TAB, tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_dress_up;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int source = requireArguments().getInt(ARG_SOURCE);
        int tab = requireArguments().getInt(ARG_TAB);
        // The cast throws if the host activity does not implement DressUpFragmentListener.
        DressUpFragmentListener listener = (DressUpFragmentListener) requireActivity();
        RecyclerView dressRV = findViewById(R.id.rv_dress);
        // Four items per row.
        dressRV.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        // Any source other than 1, not just 0, takes the shop path.
        if (source != 1) {
            BaseQuickAdapter<VoiceDressShopItemBean, BaseViewHolder> adapter = new BaseQuickAdapter<VoiceDressShopItemBean, BaseViewHolder>(R.layout.app_item_user_medal_wall) {
                @Override
                protected void convert(@NonNull BaseViewHolder holder, VoiceDressShopItemBean item) {
                    com.evdarex.uikit.util.ImageUtil.getInstance().loadImage(requireContext(), item.getDress().getIcon(), holder.getView(R.id.iv_medal_icon), 0, null);
                    holder.setText(R.id.tv_medal_name, item.getName());
                }
            };
            // Shown in place of the grid while the adapter's list is empty.
            adapter.setEmptyView(R.layout.app_recyclerview_empty);
            adapter.setOnItemClickListener((a, v, position) -> {
                VoiceDressShopItemBean item = adapter.getItem(position);
                // A shop item is never in use, so isUse is false. The time is 0 and the bag bean
                // is null. The ids, name and price come from the shop item.
                listener.dressUpOnclickListener(source, tab, false, item.getId(), item.getDress().getItemId(),
                        item.getName(), item.getPrice(), 0, null, item);
            });
            dressRV.setAdapter(adapter);
            // Fetches the shop goods for the dress type given by tab.
            VoiceRepository.getInstance().getDressShopItems(tab)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(items -> {
                        adapter.setList(items);
                        // True only when at least one shop item came back.
                        listener.dressIsShow(!items.isEmpty());
                    }, CentralHub.getService(IToast.class)::toastThrowable);
            // Skips the bag setup, so bagAdapter stays null on a shop page.
            return;
        }
        bagAdapter = new BaseQuickAdapter<VoiceDressBagItemBean, BaseViewHolder>(R.layout.app_item_user_medal_wall) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, VoiceDressBagItemBean item) {
                com.evdarex.uikit.util.ImageUtil.getInstance().loadImage(requireContext(), item.getDress().getIcon(), holder.getView(R.id.iv_medal_icon), 0, null);
                // Only the item currently in use shows the wear label; every other cell shows an
                // empty name.
                holder.setText(R.id.tv_medal_name, item.getIsInUse() ? getString(R.string.app_mine_dress_up_mall_wear) : "");
            }
        };
        bagAdapter.setEmptyView(R.layout.app_recyclerview_empty);
        bagAdapter.setOnItemClickListener((a, v, position) -> {
            VoiceDressBagItemBean item = bagAdapter.getItem(position);
            // A bag item passes its dress item id as both id and dressId, with a null name, price
            // 0, its end time and the bag bean.
            listener.dressUpOnclickListener(source, tab, item.getIsInUse(), item.getDress().getItemId(), item.getDress().getItemId(),
                    null, 0, item.getEndTime(), item, (VoiceDressShopItemBean) null);
        });
        dressRV.setAdapter(bagAdapter);
        // The first fill of the bag; the same method refreshes it later.
        loadBag();
    }

    /**
     * Lists the user's bag of this page's type again, as after a dress was put on or taken off.
     */
    void loadBag() {
        // Fetches the host again on each call instead of keeping a reference, so it needs the
        // fragment to still be attached.
        DressUpFragmentListener listener = (DressUpFragmentListener) requireActivity();
        SelfRepository.getInstance().getDressBagItems(requireArguments().getInt(ARG_TAB))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(items -> {
                    // Replaces the whole grid, so a refresh after putting on or taking off a dress
                    // moves the wear label to the right cell.
                    bagAdapter.setList(items);
                    listener.dressIsShow(!items.isEmpty());
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * The contract the host activity must implement to receive taps and emptiness changes.
     */
    public interface DressUpFragmentListener {
        /**
         * The source and dressType arguments echo this page's arguments. Exactly one of
         * bagItemBean and shopItemBean is non-null, depending on the source.
         */
        void dressUpOnclickListener(int source, int dressType, boolean isUse, long id, long dressId, String name, double price,
                                    long time, VoiceDressBagItemBean bagItemBean, VoiceDressShopItemBean shopItemBean);

        /**
         * Receives true when the loaded list has at least one item and false when it is empty.
         */
        void dressIsShow(boolean isShow);
    }
}

/*
 * Shows one of two room lists inside a pull-to-refresh layout. Type 0 shows the user's own voice
 * rooms, loaded whole with load-more turned off. Any other type shows collected rooms, loaded
 * PAGE_SIZE at a time using a lastId cursor. onViewCreated builds the one adapter that matches the
 * type and then fires the first request. Each response is handled on the main thread, tied to the
 * fragment's lifecycle, and either fills the adapter or closes the indicators with a toast.
 * isFirstPage and lastId are shared between the refresh/load-more handlers and LoadCollectData:
 * refresh resets both, and each non-empty page decides whether to replace or append and moves the
 * cursor forward.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.OwnBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.evdarex.uikit.fragment.BaseFragment;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MyPartyFragment extends BaseFragment {
    private static final String ARG_TYPE = "type";
    /**
     * Page size sent with each collect request; a page with fewer items than this is taken as the
     * last one.
     */
    private static final int PAGE_SIZE = 20;
    private SmartRefreshLayout mSrlRefresh;
    private RecyclerView mRvMyParty;
    /**
     * 0 selects the own-rooms mode and any other value the collect mode; it is read once in
     * onCreate.
     */
    private int type;
    /**
     * Read only by the collect path: while true, the next non-empty page replaces the list instead
     * of being appended.
     */
    private boolean isFirstPage = true;
    /**
     * Only the adapter for the current type is ever created; the other stays null, so code for one
     * mode must never touch the other adapter.
     */
    private BaseQuickAdapter<CollectListBean.CollectionBean, BaseViewHolder> mMyCollectAdapter;
    private BaseQuickAdapter<OwnBean.RoomBean, BaseViewHolder> mMyPartyAdapter;
    /**
     * Paging cursor for the collect list: null asks for the first page, and after each non-empty
     * page it holds the id of that page's last item.
     */
    private Long lastId = null;

    /**
     * The type goes into the arguments bundle so it survives fragment recreation and is read back
     * in onCreate.
     */
    public static MyPartyFragment newInstance(int type) {
        MyPartyFragment fragment = new MyPartyFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_my_party;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was built without arguments; a bundle that lacks
        // the key yields 0, the own-rooms mode.
        type = requireArguments().getInt(ARG_TYPE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSrlRefresh = findViewById(R.id.srl_refresh);
        mRvMyParty = findViewById(R.id.rv_my_party);

        // The adapter must exist before the first request, because the result handlers write into
        // it without null checks.
        if (type == 0) {
            initPartyRv();
        } else {
            initCollectRv();
        }

        // First load; in collect mode lastId is still null here, so this fetches the first page.
        getPartyCollectionList(type);
    }

    /**
     * 获取我的派对列表或收藏列表
     * type：0 我的派对；1 我收藏的
     */
    private void getPartyCollectionList(int type) {
        if (type == 0) {
            // observeOn moves results to the main thread because the handlers touch views, and
            // AutoDispose drops the subscription when the fragment's lifecycle ends.
            SelfRepository.getInstance().getSelfVoiceRooms().observeOn(AndroidSchedulers.mainThread()).as(
                    AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))
            ).subscribe(
                    bean -> LoadPartyData(bean),
                    throwable -> LoadDataFail(throwable)
            );
        } else {
            // Sends the current cursor and page size; onLoadMore calls this again with the cursor
            // left by the previous page.
            SelfRepository.getInstance().getSelfCollectVoiceRooms(lastId, PAGE_SIZE).observeOn(AndroidSchedulers.mainThread()).as(
                    AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))
            ).subscribe(
                    bean -> LoadCollectData(bean),
                    throwable -> LoadDataFail(throwable)
            );
        }
    }

    /**
     * Closes both indicators as failed, because this handler cannot tell whether a refresh or a
     * load-more started the request.
     */
    private void LoadDataFail(Throwable throwable) {
        CentralHub.getService(IToast.class).toastThrowable(throwable);
        mSrlRefresh.finishRefresh(false);
        mSrlRefresh.finishLoadMore(false);
    }

    private void LoadCollectData(CollectListBean bean) {
        List<CollectListBean.CollectionBean> list = Arrays.asList(bean.getCollections());
        // An empty response keeps lastId and isFirstPage as they are, and keeps the current items
        // unless it is the first page. The empty view shows only while the adapter holds no items.
        if (list.isEmpty()) {
            if (isFirstPage) {
                mMyCollectAdapter.setList(list);
            }
            // The empty view is set only when none is present yet, so repeated empty responses do
            // not inflate it again.
            if (mMyCollectAdapter.getEmptyLayout() == null || mMyCollectAdapter.getEmptyLayout().getChildCount() == 0) {
                mMyCollectAdapter.setEmptyView(R.layout.app_recyclerview_empty);
            }
            // Both indicators end successfully without setting the no-more-data state.
            mSrlRefresh.finishRefresh(true);
            mSrlRefresh.finishLoadMore(true);
        } else {
            // The first non-empty page replaces the list and ends the refresh animation; later
            // pages are appended and only end load-more.
            if (isFirstPage) {
                isFirstPage = false;
                mMyCollectAdapter.setList(list);
                mSrlRefresh.finishRefresh(true);
            } else {
                mMyCollectAdapter.addData(list);
            }
            if (list.size() < PAGE_SIZE) {
                // A short page ends load-more after a 1000 ms delay and marks no more data; for
                // example, a 7-item page (7 < 20) stops further load-more, while a full 20-item
                // page does not.
                mSrlRefresh.finishLoadMore(1000, true, true);
            } else {
                mSrlRefresh.finishLoadMore(true);
            }
            // Advances the cursor: if the page ends with an item whose id is 57, the next request
            // passes lastId 57.
            lastId = list.get(list.size() - 1).getId();
        }
    }

    private void LoadPartyData(OwnBean bean) {
        // The array is copied into a growable ArrayList before it is handed to the adapter.
        List<OwnBean.RoomBean> list = new ArrayList<>(Arrays.asList(bean.getRooms()));
        if (list.isEmpty()) {
            mMyPartyAdapter.setList(list);
            if (mMyPartyAdapter.getEmptyLayout() == null || mMyPartyAdapter.getEmptyLayout().getChildCount() == 0) {
                mMyPartyAdapter.setEmptyView(R.layout.app_recyclerview_empty);
            }
            mSrlRefresh.finishRefresh(true);
            mSrlRefresh.finishLoadMore(true);
        } else {
            // The own-rooms list is always replaced whole; this path has no paging state.
            mMyPartyAdapter.setList(list);
            mSrlRefresh.finishRefresh(true);
        }
    }

    private void initCollectRv() {
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(requireContext()));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(requireContext()));
        // Auto load-more starts onLoadMore when the list is scrolled to its end, which requests
        // the next page with the current lastId.
        mSrlRefresh.setEnableAutoLoadMore(true);
        mSrlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getPartyCollectionList(type);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Both fields are reset before the request, so the response replaces the list and
                // the first page is fetched again.
                isFirstPage = true;
                lastId = null;
                getPartyCollectionList(type);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        mRvMyParty.setLayoutManager(layoutManager);
        (mMyCollectAdapter = new BaseQuickAdapter<CollectListBean.CollectionBean, BaseViewHolder>(R.layout.app_item_my_party) {
            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, CollectListBean.CollectionBean bean) {
                ImageUtil.getInstance().loadAvatar(MyPartyFragment.this.requireContext(),
                        bean.getCover(),
                        baseViewHolder.getView(R.id.iv_party),
                        null);
                baseViewHolder.setText(R.id.tv_party_name, bean.getName());
                // The room label shows the lucky number when one is set and otherwise the numeric
                // room id, inserted into the format string from resources.
                baseViewHolder.setText(R.id.tv_room_id, String.format(Locale.getDefault(),
                        getString(R.string.app_my_party_room_num),
                        TextUtils.isEmpty(bean.getLuckyNo()) ? String.valueOf(bean.getRoomId()) : bean.getLuckyNo()));

            }

        }).addChildClickViewIds(R.id.ll_right);
        // ll_content enters the room and ll_right, registered just above, asks to cancel the
        // collection; the listener below tells them apart by view id.
        mMyCollectAdapter.addChildClickViewIds(R.id.ll_content);
        mMyCollectAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ll_content) {
                EnterRoomHelper.getInstance().enterRoom(mMyCollectAdapter.getItem(position).getRoomId(), null, requireActivity());
            } else if (view.getId() == R.id.ll_right) {
                deleteCollect(position);
            }
        });
        mRvMyParty.setAdapter(mMyCollectAdapter);
    }

    /**
     * Own-rooms mode keeps pull-to-refresh but turns load-more off, so onLoadMore stays empty and
     * each refresh reloads the full list.
     */
    private void initPartyRv() {
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(requireContext()));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(requireContext()));
        mSrlRefresh.setEnableLoadMore(false);
        mSrlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isFirstPage = true;
                lastId = null;
                getPartyCollectionList(type);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        mRvMyParty.setLayoutManager(layoutManager);
        (mMyPartyAdapter = new BaseQuickAdapter<OwnBean.RoomBean, BaseViewHolder>(R.layout.app_item_my_party) {
            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, OwnBean.RoomBean bean) {
                ImageUtil.getInstance().loadAvatar(MyPartyFragment.this.requireContext(),
                        bean.getCover(),
                        baseViewHolder.getView(R.id.iv_party),
                        null);
                baseViewHolder.setText(R.id.tv_party_name, bean.getName());

                baseViewHolder.setText(R.id.tv_room_id, String.format(Locale.getDefault(),
                        getString(R.string.app_my_party_room_num),
                        TextUtils.isEmpty(bean.getLuckyNo()) ? String.valueOf(bean.getId()) : bean.getLuckyNo()));
                // Hides the cancel area, since own rooms offer only entering.
                baseViewHolder.setGone(R.id.ll_right, true);

            }

        }).addChildClickViewIds(R.id.ll_content);
        mMyPartyAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ll_content) {
                EnterRoomHelper.getInstance().enterRoom(mMyPartyAdapter.getItem(position).getId(), null, requireActivity());
            }
        });
        mRvMyParty.setAdapter(mMyPartyAdapter);
    }

    /**
     * Takes the item at the clicked position when the dialog is built, so the request on confirm
     * targets that item even if the list changes later.
     */
    private void deleteCollect(int position) {
        CollectListBean.CollectionBean item = mMyCollectAdapter.getData().get(position);
        CommonWhiteDialog dialog = new CommonWhiteDialog(requireActivity());
        dialog.setTitle(getString(R.string.app_my_party_cancle_collect));
        dialog.setContent(getString(R.string.app_my_party_sure_cancle_collect));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                // The item was captured when the dialog was built and is looked up again on success.
                SelfRepository.getInstance().cancelCollectVoiceRoom(item.getRoomId())
                        .observeOn(AndroidSchedulers.mainThread()).as(
                        AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(requireActivity()))
                ).subscribe(
                        object -> {
                            int index = mMyCollectAdapter.getData().indexOf(item);
                            // A refresh while the request was pending can drop the item; indexOf
                            // then returns -1 and nothing is removed.
                            if (index < 0) {
                                return;
                            }
                            mMyCollectAdapter.getData().remove(index);
                            mMyCollectAdapter.notifyItemRemoved(index);
                            mMyCollectAdapter.notifyItemChanged(0, mMyCollectAdapter.getData().size());
                        },
                        CentralHub.getService(IToast.class)::toastThrowable
                );
                // The dialog closes at once and does not wait for the request to finish.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}

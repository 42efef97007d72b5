/*
 * Runs a pull-to-refresh list of moments for a fragment. Pages of PAGE_SIZE come from a
 * SourceProvider. The fragment must call onViewCreated, which binds the views, registers on the
 * moments and MoLiao event buses and starts a refresh. It calls onPause to stop the spinners and
 * onDestroyView to unregister. Between those calls, bus events patch the loaded items in place:
 * deletions, likes, comment counts and heartbeat state. Tapping an item opens a preview of its
 * images.
 */
package com.evdarex.sliao.ui.dynamic.util;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.resource.IResourcePathProvider;
import com.evdarex.datacenter.event.CommentCreatedEvent;
import com.evdarex.datacenter.event.CommentDeletedEvent;
import com.evdarex.datacenter.event.HeartbeatEvent;
import com.evdarex.datacenter.event.MomentDeletedEvent;
import com.evdarex.datacenter.event.MomentLikeEvent;
import com.evdarex.datacenter.event.ReplyCreatedEvent;
import com.evdarex.datacenter.event.ReplyDeletedEvent;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.ImageBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.beans.MomentInfoBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.common.CustomPhotoFragment;
import com.evdarex.sliao.ui.dynamic.DynamicGPreviewActivity;
import com.evdarex.sliao.ui.home.util.DynamicImageLoader;
import com.evdarex.sliao.ui.user.bean.HeartImageAndVideoBean;
import com.evdarex.uikit.util.ImageUtil;
import com.previewlibrary.GPreviewBuilder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DynamicListHelper {

    /**
     * The size of each requested page, and the threshold for deciding there is no more data.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Used only to reach the activity when opening the image preview. Loads are scoped to mOwner
     * instead.
     */
    private final Fragment mFragment;
    private final LifecycleOwner mOwner;
    private final SourceProvider mProvider;
    private final BaseQuickAdapter<MomentInfoBean, BaseViewHolder> mAdapter;
    private RecyclerView dynamicRV;
    private SmartRefreshLayout refreshSRL;

    public DynamicListHelper(Fragment fragment, LifecycleOwner owner, SourceProvider provider) {
        mFragment = fragment;
        mOwner = owner;
        mProvider = provider;
        mAdapter = new BaseQuickAdapter<MomentInfoBean, BaseViewHolder>(R.layout.app_item_dynamic) {
            @Override
            protected void convert(BaseViewHolder holder, MomentInfoBean item) {
                // The content and its user are read without null checks, so every item needs both.
                DetailBean content = item.getContent();
                holder.setText(R.id.tv_user_name, content.getUser().getShowName());
                holder.setText(R.id.tv_content, content.getContent());
                holder.setText(R.id.tv_likes, String.valueOf(content.getLikeNum()));
                holder.setText(R.id.tv_comment, String.valueOf(content.getCommentNum()));
                holder.getView(R.id.tv_likes).setSelected(content.getIsLike());
                ImageView imageIV = holder.getView(R.id.iv_image);
                ImageBean[] images = content.getImages();
                // The image view is hidden when there are no images; otherwise only the first
                // image is loaded.
                imageIV.setVisibility(images == null || images.length == 0 ? View.GONE : View.VISIBLE);
                if (images != null && images.length > 0) {
                    ImageUtil.getInstance().loadImage(getContext(), url(images[0]), imageIV, 0, null);
                }
            }
        };
        // Taps on an item with no images do nothing, because showImages returns early.
        mAdapter.setOnItemClickListener((adapter, view, position) -> showImages(mAdapter.getItem(position)));
    }

    public void onViewCreated(View view) {
        dynamicRV = view.findViewById(R.id.rv_dynamic);
        refreshSRL = view.findViewById(R.id.srl_refresh);
        dynamicRV.setLayoutManager(new LinearLayoutManager(view.getContext()));
        dynamicRV.setAdapter(mAdapter);
        refreshSRL.setRefreshHeader(new ClassicsHeader(view.getContext()));
        refreshSRL.setRefreshFooter(new ClassicsFooter(view.getContext()));
        // A refresh replaces the list and a load-more appends to it. Both ask for PAGE_SIZE items.
        refreshSRL.setOnRefreshListener(layout -> load(mProvider.onRefresh(PAGE_SIZE), true));
        refreshSRL.setOnLoadMoreListener(layout -> load(mProvider.onLoadMore(PAGE_SIZE), false));
        // Registration pairs with onDestroyView. EventBus throws if the same subscriber registers
        // twice, so onViewCreated must not run again without onDestroyView in between.
        MomentsRepository.getInstance().getEventBus().register(this);
        MoLiaoRepository.getInstance().getEventBus().register(this);
        // Fires the refresh listener, so the first page loads as soon as the view exists.
        refreshSRL.autoRefresh();
    }

    public void onPause() {
        // Only the spinners stop here; a pending load still delivers its result.
        refreshSRL.finishRefresh();
        refreshSRL.finishLoadMore();
    }

    public void onDestroyView() {
        MomentsRepository.getInstance().getEventBus().unregister(this);
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
    }

    public RecyclerView getDynamicRV() {
        return dynamicRV;
    }

    public SmartRefreshLayout getRefreshSRL() {
        return refreshSRL;
    }

    private void load(Single<List<MomentInfoBean>> source, boolean refresh) {
        // The load is dropped at the owner's ON_DESTROY.
        source.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(list -> {
                    if (refresh) {
                        mAdapter.setList(list);
                        refreshSRL.finishRefresh();
                    } else {
                        mAdapter.addData(list);
                        refreshSRL.finishLoadMore();
                    }
                    // A short page ends paging. With PAGE_SIZE 20, a page of 12 items shows no
                    // more data, while a full page of 20 allows another load, which may return 0
                    // items and end paging then.
                    refreshSRL.setNoMoreData(list.size() < PAGE_SIZE);
                }, e -> {
                    // Both indicators are finished as failed, since the error path does not know
                    // which load was running.
                    refreshSRL.finishRefresh(false);
                    refreshSRL.finishLoadMore(false);
                    CentralHub.getService(IToast.class).toastThrowable(e);
                });
    }

    private void showImages(MomentInfoBean item) {
        DetailBean content = item.getContent();
        ImageBean[] images = content.getImages();
        if (images == null || images.length == 0) {
            return;
        }
        List<Object> data = new ArrayList<>(images.length);
        // Every image becomes a type-1 preview entry, in the original order.
        for (ImageBean image : images) {
            HeartImageAndVideoBean bean = new HeartImageAndVideoBean();
            bean.setiUrl(url(image));
            bean.setType(1);
            data.add(bean);
        }
        // The preview opens at the first image. It receives the author's id, moment id, like
        // state, like count and heartbeat flag.
        GPreviewBuilder.from(mFragment.requireActivity())
                .to(DynamicGPreviewActivity.class, DynamicGPreviewActivity.createBundle(content.getUser().getUserId(),
                        content.getId(), content.getIsLike(), content.getLikeNum(), item.getCanHeartbeat()))
                .setData(data)
                .setUserFragment(CustomPhotoFragment.class)
                .setCurrentIndex(0)
                .start(DynamicImageLoader.getInstance());
    }

    private static String url(ImageBean image) {
        // Image paths are turned into full URLs by the resource path service.
        return CentralHub.getService(IResourcePathProvider.class).buildFileFullUrl(image.getUrl());
    }

    /**
     * Linear search by moment id. It returns the first match, or -1 when the moment is not loaded.
     */
    private int indexOf(long momentId) {
        List<MomentInfoBean> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getContent().getId() == momentId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Items that are not loaded are ignored. A delta of 0 still rebinds the item.
     */
    private void changeCommentNum(long momentId, int delta) {
        int index = indexOf(momentId);
        if (index >= 0) {
            DetailBean content = mAdapter.getItem(index).getContent();
            content.setCommentNum(content.getCommentNum() + delta);
            mAdapter.notifyItemChanged(index);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentDeleted(MomentDeletedEvent event) {
        int index = indexOf(event.getMomentId());
        if (index >= 0) {
            mAdapter.removeAt(index);
            // After removal, the provider gets the removed index, the page size and the remaining
            // list.
            mProvider.onMomentDeleted(index, PAGE_SIZE, mAdapter.getData());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentLike(MomentLikeEvent event) {
        int index = indexOf(event.getMomentId());
        if (index >= 0) {
            DetailBean content = mAdapter.getItem(index).getContent();
            // The like count changes only when the like state actually flips, so a repeated event
            // does not count twice. For example, liked with 5 likes plus an unlike event gives 4
            // likes; a second like event for an already-liked item changes nothing.
            if (content.getIsLike() != event.isLike()) {
                content.setIsLike(event.isLike());
                content.setLikeNum(content.getLikeNum() + (event.isLike() ? 1 : -1));
                mAdapter.notifyItemChanged(index);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentCreated(CommentCreatedEvent event) {
        changeCommentNum(event.getMomentId(), 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDeleted(CommentDeletedEvent event) {
        changeCommentNum(event.getMomentId(), -1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyCreated(ReplyCreatedEvent event) {
        // Replies leave the count unchanged but still redraw the item.
        changeCommentNum(event.getMomentId(), 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyDeleted(ReplyDeletedEvent event) {
        changeCommentNum(event.getMomentId(), 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeartbeat(HeartbeatEvent event) {
        List<MomentInfoBean> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            // Every loaded item by that user that still allows a heartbeat is switched off, not
            // just the first one.
            if (data.get(i).getContent().getUser().getUserId() == event.getUserId() && data.get(i).getCanHeartbeat()) {
                data.get(i).setCanHeartbeat(false);
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Supplies pages to the helper: onRefresh gives the first page and onLoadMore the next one.
     * onMomentDeleted is told about each removal after it happens.
     */
    public interface SourceProvider {
        Single<List<MomentInfoBean>> onRefresh(int pageSize);

        Single<List<MomentInfoBean>> onLoadMore(int pageSize);

        void onMomentDeleted(int index, int pageSize, List<MomentInfoBean> data);
    }
}

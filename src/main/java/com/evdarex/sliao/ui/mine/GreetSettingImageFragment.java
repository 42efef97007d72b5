/*
 * Keeps a list of image greetings in step with the server through AutoGreetRepository. When the
 * view is set up it loads the saved images. The add button opens the picture selector for a single
 * image and uploads it, and each row's delete button removes that entry on the server before the
 * row goes. Every change to the adapter list, whether load, add or delete, is followed by
 * notifyNum, so the host activity always gets the current count. All three streams deliver on the
 * main thread and are disposed at this fragment's ON_DESTROY.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorRegister;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.ImagesBean;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.fragment.BaseFragment;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.LocalMediaUtil;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.luck.picture.lib.entity.LocalMedia;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The image greetings: list, add one picked picture, delete. The host hears the count.
 */
public class GreetSettingImageFragment extends BaseFragment {
    /**
     * Created in onViewCreated, so addImage, delete and notifyNum may only run once the view
     * exists.
     */
    private BaseQuickAdapter<ImagesBean.ImageBean, BaseViewHolder> mAdapter;

    public static GreetSettingImageFragment newInstance() {
        return new GreetSettingImageFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_greet_setting;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView contentRV = findViewById(R.id.rv_content);
        mAdapter = new BaseQuickAdapter<ImagesBean.ImageBean, BaseViewHolder>(R.layout.app_item_greet_setting) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, ImagesBean.ImageBean item) {
                // Rows share their layout with the text greetings, so the text view is hidden and
                // only the image shows.
                holder.setGone(R.id.tv_text, true);
                ImageUtil.getInstance().loadImage(requireContext(), item.getUrl(), holder.getView(R.id.iv_image), 0, null);
            }
        };
        mAdapter.addChildClickViewIds(R.id.btn_delete);
        // The item is looked up at click time and passed on as an object, so a later remove
        // targets that item and not an index that may have shifted meanwhile.
        mAdapter.setOnItemChildClickListener((adapter, v, position) -> delete(mAdapter.getItem(position)));
        contentRV.setLayoutManager(new LinearLayoutManager(requireContext()));
        contentRV.setAdapter(mAdapter);
        findViewById(R.id.btn_add).setOnClickListener((ThrottleClickListener) v -> addImage());
        // The first load replaces the whole list and reports the count. On failure only a toast
        // shows and the list stays empty.
        AutoGreetRepository.getInstance().getImageWords()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    mAdapter.setList(bean.getImages());
                    notifyNum();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void addImage() {
        CentralHub.getService(IPictureSelectorRegister.class).obtain(requireActivity())
                .selectImage(1)
                .flatMap(list -> {
                    // With nothing picked the chain never emits, so there is no upload, loading
                    // indicator or toast. The subscription stays open until ON_DESTROY.
                    if (list.isEmpty()) {
                        return Single.<ImagesBean.ImageBean>never();
                    }
                    // Only the first item is read, matching the limit of one passed to
                    // selectImage.
                    LocalMedia media = list.get(0);
                    // The indicator is shown right before the upload and hidden in doFinally, so
                    // it goes away on success, error or disposal.
                    CentralHub.getService(ILoading.class).showLoading();
                    return AutoGreetRepository.getInstance().addImageWord(
                            new UploadInfoImageBean(LocalMediaUtil.resolveMediaPath(media), media.getWidth(), media.getHeight()))
                            .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(imageBean -> {
                    // The uploaded image is appended at the end without reloading the list.
                    mAdapter.addData(imageBean);
                    notifyNum();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void delete(ImagesBean.ImageBean item) {
        // The row is removed only after the server confirms. On error it stays and the error is
        // toasted.
        AutoGreetRepository.getInstance().deleteWord(item.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    mAdapter.remove(item);
                    notifyNum();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Sends the row count to the host. The cast throws ClassCastException if the activity does not
     * implement Listener.
     */
    private void notifyNum() {
        ((Listener) requireActivity()).onImageNumChanged(this, mAdapter.getData().size());
    }

    /**
     * Must be implemented by the activity hosting this fragment. It is called after each load, add
     * and delete with the new number of rows.
     */
    public interface Listener {
        void onImageNumChanged(GreetSettingImageFragment fragment, int num);
    }
}

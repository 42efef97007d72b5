/*
 * Mirrors the image greeting list for text. It loads the saved texts from AutoGreetRepository into
 * a list and deletes a row on the server when its delete button is tapped. It appends a row when
 * GreetSettingAddTextDialog reports a new text. After every load, add or delete it sends the row
 * count to the host activity through Listener, which that activity must implement. Server results
 * arrive on the main thread and are disposed at ON_DESTROY.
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
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.TextsBean;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.fragment.BaseFragment;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The text greetings: list, add through GreetSettingAddTextDialog, delete. The host hears the count.
 */
public class GreetSettingTextFragment extends BaseFragment {
    private BaseQuickAdapter<TextsBean.TextBean, BaseViewHolder> mAdapter;

    public static GreetSettingTextFragment newInstance() {
        return new GreetSettingTextFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_greet_setting;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView contentRV = findViewById(R.id.rv_content);
        mAdapter = new BaseQuickAdapter<TextsBean.TextBean, BaseViewHolder>(R.layout.app_item_greet_setting) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, TextsBean.TextBean item) {
                // In the shared row layout this screen shows the text and hides the image view.
                holder.setText(R.id.tv_text, item.getText());
                holder.setGone(R.id.iv_image, true);
            }
        };
        mAdapter.addChildClickViewIds(R.id.btn_delete);
        mAdapter.setOnItemChildClickListener((adapter, v, position) -> delete(mAdapter.getItem(position)));
        contentRV.setLayoutManager(new LinearLayoutManager(requireContext()));
        contentRV.setAdapter(mAdapter);
        findViewById(R.id.btn_add).setOnClickListener((ThrottleClickListener) v -> {
            GreetSettingAddTextDialog dialog = new GreetSettingAddTextDialog(requireActivity());
            // The dialog hands back the created item. It is appended locally without a reload, and
            // then the count is reported.
            dialog.setListener((d, textBean) -> {
                mAdapter.addData(textBean);
                notifyNum();
            });
            dialog.show();
        });
        // The first load replaces the whole list. On failure a toast shows and the list stays
        // empty.
        AutoGreetRepository.getInstance().getTextWords()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    mAdapter.setList(bean.getTexts());
                    notifyNum();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void delete(TextsBean.TextBean item) {
        // The row goes only after the server confirms. On error it stays and a toast shows.
        AutoGreetRepository.getInstance().deleteWord(item.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    mAdapter.remove(item);
                    notifyNum();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * The cast throws ClassCastException if the host activity does not implement Listener.
     */
    private void notifyNum() {
        ((Listener) requireActivity()).onTextNumChanged(this, mAdapter.getData().size());
    }

    public interface Listener {
        void onTextNumChanged(GreetSettingTextFragment fragment, int num);
    }
}

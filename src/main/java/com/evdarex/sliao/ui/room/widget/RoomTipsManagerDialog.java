/*
 * Shows the on-mic tone settings: a toggle that turns the tone on or off, and a list of tones the
 * user can switch to or delete. The toggle writes through SelfRepository, while its displayed
 * state follows the shared view model's tone LiveData; the view model is taken from the activity
 * in onCreate, before onCreateDialog observes it. The list is built once from
 * SelfRepository.getTones. Using a tone redraws every row, and removing one drops it from the
 * adapter only when the repository replies true. Errors from these calls are shown as toasts.
 */
package com.evdarex.sliao.ui.room.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.proxy.beans.ToneBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.BroadcasterRoomViewModel;
import com.evdarex.sliao.ui.widget.IosLikeToggleButton;
import com.evdarex.uikit.util.SizeUtils;

import org.jetbrains.annotations.NotNull;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.Objects;

public class RoomTipsManagerDialog extends DialogFragment {
    private BroadcasterRoomViewModel mViewModel;
    private IosLikeToggleButton lowflowBTN;
    private RecyclerView tipsListRV;
    private BaseQuickAdapter<ToneBean, BaseViewHolder> mAdapter;

    public static RoomTipsManagerDialog newInstance() {
        return new RoomTipsManagerDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this dialog gets the same BroadcasterRoomViewModel instance
        // as the room screen; onCreate runs before onCreateDialog, which reads it.
        mViewModel = new ViewModelProvider(requireActivity()).get(BroadcasterRoomViewModel.class);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        @SuppressLint("InflateParams")
        View view = View.inflate(getContext(), R.layout.app_dialog_room_tips_voice_manager, null);
        lowflowBTN = view.findViewById(R.id.toggle_btn_lowflow);
        tipsListRV = view.findViewById(R.id.rv_tips_list);

        // A toggle change only sends the request; the visible state is set by the observer below.
        lowflowBTN.setOnToggleChanged(b -> setIsToneOpened(b));
        // The toggle mirrors the view model's tone flag while the dialog lives.
        mViewModel.getTone().observe(this, b -> {
            if (b) {
                lowflowBTN.setToggleOn();
            } else {
                lowflowBTN.setToggleOff();
            }
        });
        (mAdapter = new BaseQuickAdapter<ToneBean, BaseViewHolder>(R.layout.app_item_room_tips_list_manager,
                SelfRepository.getInstance().getTones()) {
            @Override
            protected void convert(@NotNull BaseViewHolder baseViewHolder, ToneBean item) {
                baseViewHolder.setText(R.id.tv_tips_voice_name, item.getName());
                // A default tone never shows the remove button, and any other tone hides it while
                // in use; for example, a custom tone in use has no remove button, while a custom
                // tone not in use has one.
                if (item.getIsDefault()) {
                    baseViewHolder.setGone(R.id.btn_remove, true);
                } else {
                    baseViewHolder.setGone(R.id.btn_remove, item.getIsInUse());
                }
                // The use button and the in-use label take opposite states, so exactly one of them
                // shows per row; setVisible keeps the hidden one's space, unlike setGone.
                baseViewHolder.setVisible(R.id.btn_user, !item.getIsInUse());
                baseViewHolder.setVisible(R.id.tv_tips_state, item.getIsInUse());
            }
        }).addChildClickViewIds(R.id.btn_user, R.id.btn_remove);
        mAdapter.setOnItemChildClickListener((adapter1, view1, position) -> {
            ToneBean item = (ToneBean) adapter1.getItem(position);
            int id = view1.getId();
            if (id == R.id.btn_user) {
                SelfRepository.getInstance().useTone(item.getId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(RoomTipsManagerDialog.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(b -> {
                            // Redraws every row without fetching the list again, so each row shows
                            // whatever in-use flags its list item now holds.
                            mAdapter.notifyDataSetChanged();
                        }, CentralHub.getService(IToast.class)::toastThrowable);
            } else if (id == R.id.btn_remove) {
                SelfRepository.getInstance().removeTone(item.getId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(RoomTipsManagerDialog.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(b -> {
                            // A false reply leaves the row in place with no message.
                            if (b) {
                                mAdapter.remove(item);
                            }
                        }, CentralHub.getService(IToast.class)::toastThrowable);
            }
        });
        tipsListRV.setLayoutManager(new LinearLayoutManager(requireContext(),RecyclerView.VERTICAL,false));
        tipsListRV.setAdapter(mAdapter);

        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }


    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = Objects.requireNonNull(getDialog()).getWindow();
        dialogWindow.setWindowAnimations(R.style.uikit_dialog_animation);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        if (params != null) {
            // A fixed height of 510 dp, converted to pixels for the screen density, anchored to
            // the bottom edge at full width.
            params.height = SizeUtils.dp2px(510f);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0;

            params.gravity = Gravity.BOTTOM; //设置位置
            dialogWindow.setAttributes(params);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * 是否打开麦上提示音
     *
     * @param isOpen true打开 false 关闭
     */
    private void setIsToneOpened(boolean isOpen) {
        // Success needs no handling because the toggle's appearance comes from the tone LiveData;
        // only failures surface, as a toast.
        SelfRepository.getInstance().setIsToneOpened(isOpen)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }


}

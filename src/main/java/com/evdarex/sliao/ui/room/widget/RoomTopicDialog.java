/*
 * Shows a bottom sheet of room topics grouped into columns, lets the user pick one, and reports
 * the picked topic's id to the host activity. The current topic name comes in as a fragment
 * argument. onCreateDialog reads it, loads the room config and then builds a vertical outer list
 * in which every row holds a four-column grid of that column's topics. A label whose name equals
 * the current topic starts selected, and mOldTvSign tracks the last selected label so that a click
 * can clear it before marking the new one. The host activity must implement
 * RoomTopicDialogListener, which onAttach checks, and a click calls that listener and dismisses
 * the sheet.
 */
package com.evdarex.sliao.ui.room.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class RoomTopicDialog extends DialogFragment {
    private static final String ARG_TOPIC = "arg_topic";

    /**
     * Puts the topic name in the arguments bundle, which the fragment framework restores on
     * recreation; onCreateDialog reads it back under ARG_TOPIC.
     */
    public static RoomTopicDialog newInstance(String topic) {
        RoomTopicDialog reservationDialog = new RoomTopicDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TOPIC, topic);
        reservationDialog.setArguments(args);
        return reservationDialog;
    }

    private RecyclerView mRvTopicOuter;
    private BaseQuickAdapter<ConfigBean.ColumnBean, BaseViewHolder> mTopicOuterAdapter;
    /**
     * Label currently shown as selected, set either while a row matching the current topic binds
     * or on a click; each click deselects it before selecting the clicked label.
     */
    private TextView mOldTvSign;
    /**
     * Name of the current topic, compared with equals against each topic's name during binding.
     */
    private String topic;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_room_topic, null);
        mRvTopicOuter = view.findViewById(R.id.rv_topic_outer);
        //更新UI
        topic = getArguments().getString(ARG_TOPIC);
        // The config arrives asynchronously, so the list is built only in the success callback;
        // AutoDispose disposes the subscription at the fragment's matching lifecycle end event,
        // and a failure is shown as a toast and leaves the list empty.
        VoiceRepository.getInstance().getRoomConfigPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        configBean -> {
                            // Stored before initRvOuter runs, because that method reads the
                            // columns from this field.
                            this.configBean = configBean;
                            initRvOuter();
                        },
                        CentralHub.getService(IToast.class)::toastThrowable
                );
        // The dialog is returned at once with the inflated view, and its list fills in later when
        // the config callback runs.
        Dialog dialog = new AlertDialog
                .Builder(requireActivity())
                .setView(view)
                .create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    private RoomTopicDialogListener mListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // Fails fast when the host does not implement the listener, rethrowing with a message
            // that names the context.
            mListener = (RoomTopicDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement RoomTopicDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Window layout is applied in onStart, once the dialog exists: full width, fixed height
        // from SizeUtils.dp2px(540), anchored at the bottom with a 0.3 dim behind it.
        final Window window = Objects.requireNonNull(dialog).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            attributes.height = SizeUtils.dp2px(540);
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.gravity = Gravity.BOTTOM;
            attributes.dimAmount = 0.3f;
            window.setAttributes(attributes);
        }
    }


    /**
     * Room config from the last successful load; it stays null until then, and initRvOuter is only
     * called after it is set.
     */
    private ConfigBean configBean;


    @SuppressLint("ClickableViewAccessibility")
    private void initRvOuter() {
        {
            // Two-level list: each ColumnBean becomes a row showing its name plus a nested grid
            // over its topics array.
            LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
            mRvTopicOuter.setLayoutManager(layoutManager);
            mTopicOuterAdapter = new BaseQuickAdapter<ConfigBean.ColumnBean, BaseViewHolder>(R.layout.app_item_room_topic_inner) {
                @Override
                protected void convert(BaseViewHolder helper, ConfigBean.ColumnBean item) {
                    helper.setText(R.id.tv_topic, item.getName());
                    RecyclerView mRvTopicInner = helper.getView(R.id.rv_topic_inner);
                    // Each bind creates a fresh grid manager and adapter for the nested list, four
                    // topics per grid row; for example, a column with 10 topics lays out as 4, 4
                    // and 2.
                    GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 4);
                    mRvTopicInner.setLayoutManager(layoutManager);
                    BaseQuickAdapter<ConfigBean.ColumnBean.TopicBean, BaseViewHolder> topicInnerAdapter =
                            new BaseQuickAdapter<ConfigBean.ColumnBean.TopicBean, BaseViewHolder>(R.layout.app_item_room_topic_selection_topic) {
                                @Override
                                protected void convert(BaseViewHolder helper, ConfigBean.ColumnBean.TopicBean item) {
                                    TextView tvSign = helper.getView(R.id.tv_sign);
                                    // Marks the label selected when its name matches the current
                                    // topic and records it, so the first click can clear it.
                                    if (item.getName().equals(RoomTopicDialog.this.topic)){
                                        tvSign.setSelected(true);
                                        RoomTopicDialog.this.mOldTvSign = tvSign;
                                    }
                                    tvSign.setText(item.getName());
                                }
                            };
                    topicInnerAdapter.setList(Arrays.asList(item.getTopics()));
                    topicInnerAdapter.addChildClickViewIds(
                            R.id.tv_sign
                    );
                    // Order on click: clear the previous label, select and remember the clicked
                    // one, send the topic id to the host, then dismiss.
                    topicInnerAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                        ConfigBean.ColumnBean.TopicBean topicBean = (ConfigBean.ColumnBean.TopicBean) adapter.getItem(position);
                        if (RoomTopicDialog.this.mOldTvSign != null) {
                            RoomTopicDialog.this.mOldTvSign.setSelected(false);
                        }
                        view.setSelected(true);
                        RoomTopicDialog.this.mOldTvSign = (TextView) view;
                        RoomTopicDialog.this.mListener.roomTopicDialogListenerUpdate(topicBean.getId());
                        RoomTopicDialog.this.dismiss();
                    });
                    mRvTopicInner.setAdapter(topicInnerAdapter);
                }
            };
            // Arrays.asList wraps the columns array as a fixed-size list for the adapter.
            List<ConfigBean.ColumnBean> list = Arrays.asList(configBean.getColumns());
            mTopicOuterAdapter.setList(list);
            mRvTopicOuter.setAdapter(mTopicOuterAdapter);
        }
    }



    /**
     * Implemented by the host activity, which receives the id of the clicked topic.
     */
    public interface RoomTopicDialogListener {
        void roomTopicDialogListenerUpdate(long selectId);
    }

}

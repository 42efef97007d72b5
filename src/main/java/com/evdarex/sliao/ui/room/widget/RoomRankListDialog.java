/*
 * Shows a bottom-sheet ranking of room users that can switch between a daily and a weekly period
 * and between a wealth board and a charm board. Each switch updates the tab highlight and calls
 * rankData, which picks the wealth or charm request from the shared time and type fields. Each
 * response is split in order. Its first three entries fill the podium header, and the rest fill
 * the RecyclerView rows. initUI then redraws the header. Tapping any avatar, on the podium or in a
 * row, opens that user's home page through the router.
 */
package com.evdarex.sliao.ui.room.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.room.model.beans.RoomRankListBean;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The class is its own ThrottleClickListener, so every tab click and podium avatar click is
 * handled by onThrottleClick.
 */
public class RoomRankListDialog extends DialogFragment implements ThrottleClickListener {

    /**
     * Both fields are read when the dialog is built, to set the first tab highlight. They are read
     * again inside each response, to drop replies that no longer match the selected tab.
     */
    private int time = 0; // 0=日榜，1=周榜
    private int type = 0; // 0=财富，1=魅力

    private LinearLayout todayLL;
    private LinearLayout weekLL;
    private LinearLayout userLL;
    private TextView wealthTV;
    private TextView charmTV;
    private LinearLayout todayColorLL;
    private LinearLayout weekColorLL;

    /**
     * The podium is inflated apart from the dialog layout and given to the adapter as its header
     * view in initUI, so it scrolls together with the rows.
     */
    private View header;
    private ImageView userAvatar1IV;
    private TextView userName1TV;
    private TextView userNum1TV;
    private TextView contribution1TV;
    private ImageView userAvatar2IV;
    private TextView userName2TV;
    private TextView userNum2TV;
    private TextView contribution2TV;
    private ImageView userAvatar3IV;
    private TextView userName3TV;
    private TextView userNum3TV;
    private TextView contribution3TV;
    private RecyclerView rankRV;
    private BaseQuickAdapter<RoomRankListBean, BaseViewHolder> userAdapter;

    /**
     * Holds the rows below the podium, rank 4 and up. The row avatar click reads from this list by
     * position.
     */
    private final List<RoomRankListBean> roomRankListBeans = new ArrayList<>();
    /**
     * Holds at most three entries, ranks 1 to 3, and is rebuilt on every response. Its size
     * decides which podium slots initUI fills and enables.
     */
    private final List<RoomRankListBean> headerRankListBeans = new ArrayList<>();

    public static RoomRankListDialog newInstance() {
        return new RoomRankListDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The base dialog it returns is not used; a custom AlertDialog built around the inflated
        // layout is returned at the end instead.
        super.onCreateDialog(savedInstanceState);

        @SuppressLint("InflateParams")
        View dialogInflate = View.inflate(getContext(), R.layout.app_dialog_room_rank_list, null);
        @SuppressLint("InflateParams")
        View headerInflate = View.inflate(getContext(), R.layout.app_item_room_rank_list_header, null);
        header = headerInflate;

        todayLL = dialogInflate.findViewById(R.id.ll_today);
        weekLL = dialogInflate.findViewById(R.id.ll_week);
        userLL = headerInflate.findViewById(R.id.ll_user);
        wealthTV = dialogInflate.findViewById(R.id.tv_wealth);
        charmTV = dialogInflate.findViewById(R.id.tv_charm);
        todayColorLL = dialogInflate.findViewById(R.id.ll_today_color);
        weekColorLL = dialogInflate.findViewById(R.id.ll_week_color);
        userAvatar1IV = headerInflate.findViewById(R.id.iv_user_avatar1);
        userName1TV = headerInflate.findViewById(R.id.tv_user_name1);
        userNum1TV = headerInflate.findViewById(R.id.tv_user_num1);
        contribution1TV = headerInflate.findViewById(R.id.tv_contribution1);
        userAvatar2IV = headerInflate.findViewById(R.id.iv_user_avatar2);
        userName2TV = headerInflate.findViewById(R.id.tv_user_name2);
        userNum2TV = headerInflate.findViewById(R.id.tv_user_num2);
        contribution2TV = headerInflate.findViewById(R.id.tv_contribution2);
        userAvatar3IV = headerInflate.findViewById(R.id.iv_user_avatar3);
        userName3TV = headerInflate.findViewById(R.id.tv_user_name3);
        userNum3TV = headerInflate.findViewById(R.id.tv_user_num3);
        contribution3TV = headerInflate.findViewById(R.id.tv_contribution3);
        rankRV = dialogInflate.findViewById(R.id.rv_rank);

        todayLL.setOnClickListener(this);
        weekLL.setOnClickListener(this);
        wealthTV.setOnClickListener(this);
        charmTV.setOnClickListener(this);
        userAvatar1IV.setOnClickListener(this);
        userAvatar2IV.setOnClickListener(this);
        userAvatar3IV.setOnClickListener(this);

        // Applies the current tab state before any data arrives. On a fresh instance that state is
        // day and wealth.
        if (time == 0) {
            todayColorLL.setVisibility(View.VISIBLE);
            weekColorLL.setVisibility(View.INVISIBLE);
        } else {
            todayColorLL.setVisibility(View.INVISIBLE);
            weekColorLL.setVisibility(View.VISIBLE);
        }

        if (type == 0) {
            wealthTV.setSelected(true);
            charmTV.setSelected(false);
        } else {
            wealthTV.setSelected(false);
            charmTV.setSelected(true);
        }
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rankRV.setLayoutManager(manager);
        userAdapter = new BaseQuickAdapter<RoomRankListBean, BaseViewHolder>(R.layout.app_item_room_rank_list) {
            @SuppressLint("StringFormatMatches")
            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, RoomRankListBean item) {
                baseViewHolder.setText(R.id.tv_rank_num, String.valueOf(item.getRank()));
                ImageView imageView = baseViewHolder.getView(R.id.iv_user_avatar);
                ImageUtil.getInstance().loadImage(getContext(),
                        item.getUserInfo().getPortrait(),
                        imageView,
                        R.mipmap.app_tx_moren,
                        SizeUtils.dp2px(44), SizeUtils.dp2px(44),
                        null);
                baseViewHolder.setText(R.id.tv_user_name, item.getUserInfo().getNickName());
                // Scales the count by its number of digits. Below 8 digits it is shown as is. 8
                // digits are divided by 1000 with a k suffix, so 12345678 shows as 12345k. 9
                // digits are divided by 10000 with a w suffix, so 123456789 shows as 12345w. 10 or
                // more digits show the fixed text 99999w+.
                if (String.valueOf(item.getNum()).length() < 8) {
                    baseViewHolder.setText(R.id.tv_contribution_num, String.valueOf(item.getNum()));
                } else if (String.valueOf(item.getNum()).length() < 9) {
                    baseViewHolder.setText(R.id.tv_contribution_num, String.format(Locale.getDefault(), "%dk", item.getNum() / 1000));
                } else if (String.valueOf(item.getNum()).length() < 10) {
                    baseViewHolder.setText(R.id.tv_contribution_num, String.format(Locale.getDefault(), "%dw", item.getNum() / 10000));
                } else {
                    baseViewHolder.setText(R.id.tv_contribution_num, String.format(Locale.getDefault(), "%dw+", 99999));
                }
                // isWealth is set by whichever request built the bean, and it picks the
                // contribution label or the charm label.
                if (item.isWealth()) {
                    baseViewHolder.setText(R.id.tv_contribution, R.string.app_room_dialog_gongxian);
                } else {
                    baseViewHolder.setText(R.id.tv_contribution, R.string.app_room_dialog_charm);
                }
            }
        };
        // Only the row avatar is registered as a clickable child, so the listener below reacts to
        // that id alone.
        userAdapter.addChildClickViewIds(R.id.iv_user_avatar);
        userAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int i = view.getId();
            if (i == R.id.iv_user_avatar) {
                // position indexes roomRankListBeans, the same ordered entries that were passed to
                // setList.
                RouterImpl.getInstance().toUserHomeActivity(getActivity(), roomRankListBeans.get(position).getUserInfo().getUserId());
            }
        });
        rankRV.setAdapter(userAdapter);
        // The first load uses the starting time and type. Its response fills the rows and the
        // podium after the dialog has been created.
        rankData();
        return new AlertDialog.Builder(requireActivity())
                .setView(dialogInflate)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog has a value here because onCreateDialog has already run. The window attributes
        // are applied again on every start.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The dialog sits at the bottom at full width and does not dim the room behind it.
            params.dimAmount = 0f;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    @Override
    public void onThrottleClick(View v) {
        // A tab click sets its shared field and highlight, then reloads. A podium avatar click
        // reads headerRankListBeans by slot. initUI disables any avatar whose slot is empty, and a
        // disabled view fires no click, so these get calls stay inside the list size.
        int id = v.getId();
        if (id == R.id.ll_today) {
            time = 0;
            todayColorLL.setVisibility(View.VISIBLE);
            weekColorLL.setVisibility(View.INVISIBLE);
            rankData();
        } else if (id == R.id.ll_week) {
            todayColorLL.setVisibility(View.INVISIBLE);
            weekColorLL.setVisibility(View.VISIBLE);
            time = 1;
            rankData();
        } else if (id == R.id.tv_wealth) {
            type = 0;
            rankData();
            wealthTV.setSelected(true);
            charmTV.setSelected(false);
        } else if (id == R.id.tv_charm) {
            type = 1;
            rankData();
            wealthTV.setSelected(false);
            charmTV.setSelected(true);
        } else if (id == R.id.iv_user_avatar1) {
            RouterImpl.getInstance().toUserHomeActivity(getActivity(), headerRankListBeans.get(0).getUserInfo().getUserId());
        } else if (id == R.id.iv_user_avatar2) {
            RouterImpl.getInstance().toUserHomeActivity(getActivity(), headerRankListBeans.get(1).getUserInfo().getUserId());
        } else if (id == R.id.iv_user_avatar3) {
            RouterImpl.getInstance().toUserHomeActivity(getActivity(), headerRankListBeans.get(2).getUserInfo().getUserId());
        }
    }

    /**
     * All three podium slots are first reset to empty text and the placeholder image, so a shorter
     * new result keeps no names from the previous board. Slots 1 up to the list size are then
     * filled. The size is at most 3, because both response handlers stop adding header entries at
     * index 3.
     */
    private void initUI() {
        contribution1TV.setText("");
        userName1TV.setText("");
        userNum1TV.setText("");
        contribution2TV.setText("");
        userName2TV.setText("");
        userNum2TV.setText("");
        contribution3TV.setText("");
        userName3TV.setText("");
        userNum3TV.setText("");
        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_user_header_qiuzhan, userAvatar1IV, null);
        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_user_header_qiuzhan, userAvatar2IV, null);
        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_user_header_qiuzhan, userAvatar3IV, null);
        switch (headerRankListBeans.size()) {
            case 0:
                // With no entries the podium row is hidden. initUser1 makes it visible again once
                // a later response has data.
                userLL.setVisibility(View.GONE);
                break;
            case 1:
                userAvatar1IV.setEnabled(true);
                userAvatar2IV.setEnabled(false);
                userAvatar3IV.setEnabled(false);
                initUser1(1);
                break;
            case 2:
                userAvatar1IV.setEnabled(true);
                userAvatar2IV.setEnabled(true);
                userAvatar3IV.setEnabled(false);
                initUser1(1);
                initUser1(2);
                break;
            case 3:
                userAvatar1IV.setEnabled(true);
                userAvatar2IV.setEnabled(true);
                userAvatar3IV.setEnabled(true);
                initUser1(1);
                initUser1(2);
                initUser1(3);
                break;
        }
        // Attaches the podium as the adapter's header view on every refresh.
        userAdapter.setHeaderView(header);
    }

    /**
     * index is the 1-based podium slot, and the slot reads headerRankListBeans at index minus one.
     * Slot 1 uses a 59 dp avatar; slots 2 and 3 use 52 dp.
     */
    private void initUser1(int index) {
        userLL.setVisibility(View.VISIBLE);
        switch (index) {
            case 1: {
                ImageUtil.getInstance().loadImage(requireContext(),
                        headerRankListBeans.get(0).getUserInfo().getPortrait(),
                        userAvatar1IV,
                        R.mipmap.app_tx_moren,
                        SizeUtils.dp2px(59), SizeUtils.dp2px(59),
                        null);
                // The nickname goes through limitString with 4 and an ellipsis. The count is shown
                // in full here, unlike the shortened counts in the rows.
                userName1TV.setText(CommonUtil.limitString(headerRankListBeans.get(0).getUserInfo().getNickName(), 4, "…"));
                userNum1TV.setText(String.valueOf(headerRankListBeans.get(0).getNum()));
                if (headerRankListBeans.get(0).isWealth()) {
                    contribution1TV.setText(R.string.app_room_dialog_gongxian);
                } else {
                    contribution1TV.setText(R.string.app_room_dialog_charm);
                }
                break;
            }
            case 2: {
                ImageUtil.getInstance().loadImage(requireContext(),
                        headerRankListBeans.get(1).getUserInfo().getPortrait(),
                        userAvatar2IV,
                        R.mipmap.app_tx_moren,
                        SizeUtils.dp2px(52), SizeUtils.dp2px(52),
                        null);
                userName2TV.setText(CommonUtil.limitString(headerRankListBeans.get(1).getUserInfo().getNickName(), 4, "…"));
                userNum2TV.setText(String.valueOf(headerRankListBeans.get(1).getNum()));
                if (headerRankListBeans.get(1).isWealth()) {
                    contribution2TV.setText(R.string.app_room_dialog_gongxian);
                } else {
                    contribution2TV.setText(R.string.app_room_dialog_charm);
                }
                break;
            }
            case 3: {
                ImageUtil.getInstance().loadImage(requireContext(),
                        headerRankListBeans.get(2).getUserInfo().getPortrait(),
                        userAvatar3IV,
                        R.mipmap.app_tx_moren,
                        SizeUtils.dp2px(52), SizeUtils.dp2px(52),
                        null);
                userName3TV.setText(CommonUtil.limitString(headerRankListBeans.get(2).getUserInfo().getNickName(), 4, "…"));
                userNum3TV.setText(String.valueOf(headerRankListBeans.get(2).getNum()));
                if (headerRankListBeans.get(2).isWealth()) {
                    contribution3TV.setText(R.string.app_room_dialog_gongxian);
                } else {
                    contribution3TV.setText(R.string.app_room_dialog_charm);
                }
                break;
            }
        }
    }

    /**
     * Uses the field values at the moment of the call, so callers must set time or type first.
     */
    private void rankData() {
        if (type == 0) {
            getWealthListData(time);
        } else {
            getCharmListData(time);
        }
    }

    /**
     * The time parameter shadows the field. Inside the callback it is the period that was
     * requested, not the one currently selected.
     */
    private void getWealthListData(int time) {
        // Results are handled on the main thread, and the subscription is disposed at ON_DESTROY.
        // Errors go to toastThrowable and leave both lists as they were.
        VoiceRoomRepository.getInstance()
                .wealthList(time)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(RoomRankListDialog.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(response -> {
                    // Drops a stale reply. If the user switched to charm or to the other period
                    // while this request was pending, the fields no longer match, and only the
                    // newer request's result is shown.
                    if (type != 0 || time != RoomRankListDialog.this.time) {
                        return;
                    }
                    // Both lists are rebuilt from scratch on every accepted response.
                    headerRankListBeans.clear();
                    roomRankListBeans.clear();
                    // Entries 0 to 2 become podium slots with rank i + 1. The loop stops at 3, so
                    // a list of two entries fills only ranks 1 and 2.
                    for (int i = 0; i < response.getList().length; i++) {
                        if (i == 3) {
                            break;
                        } else {
                            RoomRankListBean headerRankListBean = new RoomRankListBean();
                            headerRankListBean.setRank(i + 1);
                            headerRankListBean.setUserInfo(response.getList()[i].getUser());
                            headerRankListBean.setNum(response.getList()[i].getNum());
                            headerRankListBean.setWealth(true);
                            headerRankListBeans.add(headerRankListBean);
                        }
                    }

                    // The remaining entries keep their absolute rank: with five entries the rows
                    // are ranks 4 and 5.
                    if (response.getList().length > 3) {
                        for (int i = 3; i < response.getList().length; i++) {
                            RoomRankListBean roomRankListBean = new RoomRankListBean();
                            roomRankListBean.setRank(i + 1);
                            roomRankListBean.setUserInfo(response.getList()[i].getUser());
                            roomRankListBean.setNum(response.getList()[i].getNum());
                            roomRankListBean.setWealth(true);
                            roomRankListBeans.add(roomRankListBean);
                        }
                    }

                    // The rows are set before initUI redraws the podium and attaches it again as
                    // the header.
                    userAdapter.setList(roomRankListBeans);
                    initUI();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }


    /**
     * Follows the same steps as getWealthListData against the charm endpoint. Beans are marked as
     * not wealth so that the charm label is shown, and the stale check expects type 1.
     */
    private void getCharmListData(int time) {
        VoiceRoomRepository.getInstance()
                .charmList(time)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(RoomRankListDialog.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(response -> {
                    if (type != 1 || time != RoomRankListDialog.this.time) {
                        return;
                    }
                    headerRankListBeans.clear();
                    roomRankListBeans.clear();
                    for (int i = 0; i < response.getList().length; i++) {
                        if (i == 3) {
                            break;
                        } else {
                            RoomRankListBean headerRankListBean = new RoomRankListBean();
                            headerRankListBean.setRank(i + 1);
                            headerRankListBean.setUserInfo(response.getList()[i].getUser());
                            headerRankListBean.setNum(response.getList()[i].getNum());
                            headerRankListBean.setWealth(false);
                            headerRankListBeans.add(headerRankListBean);
                        }
                    }

                    if (response.getList().length > 3) {
                        for (int i = 3; i < response.getList().length; i++) {
                            RoomRankListBean roomRankListBean = new RoomRankListBean();
                            roomRankListBean.setRank(i + 1);
                            roomRankListBean.setUserInfo(response.getList()[i].getUser());
                            roomRankListBean.setNum(response.getList()[i].getNum());
                            roomRankListBean.setWealth(false);
                            roomRankListBeans.add(roomRankListBean);
                        }
                    }

                    userAdapter.setList(roomRankListBeans);
                    initUI();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }
}

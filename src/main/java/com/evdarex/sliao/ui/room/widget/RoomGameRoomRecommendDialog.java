/*
 * Shows a side panel of recommended rooms that the user can tap to enter. onCreateDialog builds a
 * vertical list with an adapter that fills each row from a RoomBean, then starts the fetch. The
 * repository result arrives on the main thread and replaces the adapter's list. onStart turns the
 * dialog window into a 185dp-wide, full-height panel on the end edge. Tapping a row enters that
 * room through EnterRoomHelper and closes the panel.
 */
package com.evdarex.sliao.ui.room.widget;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.RecommendBean;
import com.evdarex.datacenter.repository.VoiceRoomGameSingRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

/**
 *游戏内查看推荐房间的弹框
 */
public class RoomGameRoomRecommendDialog extends DialogFragment {

    /**
     * Created in onCreateDialog before the fetch starts, because both the fetch callback and the
     * item click use it.
     */
    private BaseQuickAdapter<RecommendBean.RoomBean, BaseViewHolder> roomAdater;
    private RecyclerView roomRV;

    public static RoomGameRoomRecommendDialog newInstance() {
        return new RoomGameRoomRecommendDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.app_dialog_room_game_room_recommend, null);
        contentView.findViewById(R.id.ibtn_close).setOnClickListener((ThrottleClickListener) v -> dismiss());
        roomRV = contentView.findViewById(R.id.rv_room);
        roomRV.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        roomAdater = new BaseQuickAdapter<RecommendBean.RoomBean, BaseViewHolder>(R.layout.app_item_room_game_recommend) {
            @Override
            protected void convert(BaseViewHolder helper, RecommendBean.RoomBean item) {
                // Mode 1 marks a game room with the sign label, and mode 0 hides that label.
                switch (item.getMode()) {
                    case 0:
                        helper.setGone(R.id.tv_room_sign, true);
                        break;
                    case 1://游戏房
                        helper.setGone(R.id.tv_room_sign, false);
                        helper.setText(R.id.tv_room_sign, R.string.app_home_today_recommend_room_game);
                        break;
                }
                // gameId is nullable: ids 1 and 2 pick their own texts, while null or any other id
                // hides the game label.
                if (item.getGameId() != null) {
                    switch (item.getGameId()) {
                        case 1:
                            helper.setGone(R.id.tv_room_game, false);
                            helper.setText(R.id.tv_room_game, R.string.app_home_today_recommend_room_guess);
                            break;
                        case 2:
                            helper.setGone(R.id.tv_room_game, false);
                            helper.setText(R.id.tv_room_game, R.string.app_home_today_recommend_room_you_guess);
                            break;
                        default:
                            helper.setGone(R.id.tv_room_game, true);
                            break;
                    }
                } else {
                    helper.setGone(R.id.tv_room_game, true);
                }
                helper.setText(R.id.tv_room_name, item.getName());
                // The online count fills the string resource's placeholder, formatted with the
                // device locale.
                helper.setText(R.id.tv_online_numbers, String.format(Locale.getDefault(), getString(R.string.app_home_today_recommend_room_online_number), item.getOnlineNum()));

                ImageUtil.getInstance().loadImage(requireContext(), item.getCover(), helper.getView(R.id.iv_room_cover), 0, null);
            }
        };
        roomAdater.setOnItemClickListener((adapter, view, position) -> {
            // The room id comes from the adapter's current list, so the tapped position refers to
            // the rooms from the latest setList.
            EnterRoomHelper.getInstance().enterRoom(roomAdater.getItem(position).getId(), null, requireActivity());
            dismiss();
        });
        roomRV.setAdapter(roomAdater);
        // Runs once per dialog creation; the list stays empty until the response arrives.
        getRecommendData();
        return new AlertDialog.Builder(requireActivity())
                .setView(contentView)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes the panel full height, 185dp wide and docked at the end edge, with no dim and a
        // transparent window background. requireNonNull throws if the fragment has no dialog.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation_left);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = SizeUtils.dp2px(185);
            params.dimAmount = 0.0f;
            params.gravity = Gravity.END;
            window.setAttributes(params);
        }
    }

    private void getRecommendData() {
        // The subscription is disposed at this fragment's ON_DESTROY, so a late response is not
        // applied to a destroyed dialog, and errors are shown as a toast. Arrays.asList wraps the
        // response's room array for setList.
        VoiceRoomGameSingRepository.getInstance()
                .getRecommendRooms()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(roomList -> roomAdater.setList(Arrays.asList(roomList.getRooms())),
                        CentralHub.getService(IToast.class)::toastThrowable);
    }
}

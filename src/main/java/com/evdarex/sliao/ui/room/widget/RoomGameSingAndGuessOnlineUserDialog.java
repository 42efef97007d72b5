/*
 * Shows a bottom-anchored dialog listing a room game's online users, split into seated players and
 * audience on two swipeable pages. onCreateDialog builds one adapter per user list and a pager
 * adapter whose two pages each host a RecyclerView bound to one of those lists. It links the two
 * tab labels to the pager, then fetches users from the sing or guess repository, chosen by the
 * state argument. The fetch result fills both lists and the three count labels, and the
 * subscription ends at ON_DESTROY. onStart restyles the window to full width at the screen bottom
 * with no dimming.
 */
package com.evdarex.sliao.ui.room.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.VoiceRoomGameGuessRepository;
import com.evdarex.datacenter.repository.VoiceRoomGameSingRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class RoomGameSingAndGuessOnlineUserDialog extends DialogFragment {


    /**
     * Limits the int passed to newInstance to the two constants at compile time; source retention
     * leaves no trace at runtime.
     */
    @IntDef({SHARE_DIALOG_STATE_SING, SHARE_DIALOG_STATE_GUESS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogState{

    }

    public static final int SHARE_DIALOG_STATE_SING = 0;       //唱聊Dialog
    public static final int SHARE_DIALOG_STATE_GUESS = 1;       //你画我猜Dialog
    /**
     * Bundle key under which newInstance stores the state; onCreateDialog reads it back, and
     * fragment arguments survive recreation of the dialog.
     */
    private static final String TAG_STATE = "state";


    private TextView onlineNumbersTV;                                     //在线人数
    private TextView onSeatTV;                                            //在座人数
    private TextView onAudienceTV;                                        //观众人数

    private View  onSeatVW;                                               //在座人数线
    private View  onAudienceVW;                                           //观众人数线

    private ViewPager2 userVP;                                            //用户列表


    /**
     * The state goes into the arguments bundle rather than a constructor, so a fragment recreated
     * by the framework still knows which game to query.
     */
    public static RoomGameSingAndGuessOnlineUserDialog newInstance(@DialogState int state) {
        RoomGameSingAndGuessOnlineUserDialog dialog = new RoomGameSingAndGuessOnlineUserDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(TAG_STATE, state);
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog made by the superclass is discarded; the returned dialog is the AlertDialog
        // built at the end of this method.
        super.onCreateDialog(savedInstanceState);

        View view = View.inflate(getContext(), R.layout.app_dialog_room_game_sing_user, null);

        onlineNumbersTV = view.findViewById(R.id.tv_online_numbers);
        onSeatTV = view.findViewById(R.id.tv_on_seat);
        onAudienceTV = view.findViewById(R.id.tv_on_audience);
        onSeatVW = view.findViewById(R.id.vw_on_seat);
        onAudienceVW = view.findViewById(R.id.vw_on_audience);
        userVP = view.findViewById(R.id.vp_user);

        // Tab clicks only move the pager; onPageSelected below restyles the tabs, so the highlight
        // follows both clicks and swipes.
        onSeatTV.setOnClickListener((ThrottleClickListener) view1 -> userVP.setCurrentItem(0));

        onAudienceTV.setOnClickListener((ThrottleClickListener) view1 -> userVP.setCurrentItem(1));

        //在座用户列表
        playersAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_room_game_sing_user) {
            @Override
            protected void convert(BaseViewHolder holder, TUser user) {
                // Both user adapters bind the same row layout the same way: avatar, nickname, and
                // two local icons that NumToNumImageUtile picks from the user's charm level and
                // wealth level.
                ImageUtil.getInstance().loadAvatar(requireContext(),
                        user.getPortrait(), holder.getView(R.id.iv_avatar),
                        null);
                holder.setText(R.id.tv_user_name, user.getNickName());
                ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getCharmLevelIcon(user.getCharmLvl()), holder.getView(R.id.iv_charmc_level), null);
                ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getWealthLevelIcon(user.getLevel()), holder.getView(R.id.iv_wealth_level), null);

            }
        };

        //点击在座用户跳转用户主页
        playersAdapter.setOnItemClickListener((adapter, v, position) -> RouterImpl.getInstance().toUserHomeActivity(requireActivity(), playersAdapter.getItem(position).getUserId()));

        //观众列表
        audiencesAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_room_game_sing_user) {
            @Override
            protected void convert(BaseViewHolder holder, TUser user) {
                ImageUtil.getInstance().loadAvatar(requireContext(),
                        user.getPortrait(), holder.getView(R.id.iv_avatar),
                        null);
                holder.setText(R.id.tv_user_name, user.getNickName());

                ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getCharmLevelIcon(user.getCharmLvl()), holder.getView(R.id.iv_charmc_level), null);
                ImageUtil.getInstance().loadImageLocal(getContext(), NumToNumImageUtile.getInstance().getWealthLevelIcon(user.getLevel()), holder.getView(R.id.iv_wealth_level), null);
            }
        };

        //点击观众跳转用户主页
        audiencesAdapter.setOnItemClickListener((adapter, v, position) -> RouterImpl.getInstance().toUserHomeActivity(requireActivity(), audiencesAdapter.getItem(position).getUserId()));


        //每页一个列表：0 在座用户，1 观众
        vpAdapter = new BaseQuickAdapter<Integer, BaseViewHolder>(R.layout.app_item_recycler_view, Arrays.asList(vpPager)) {
            // The data is vpPager {0, 1}, so the pager always has exactly two pages, each bound to
            // a RecyclerView from the item layout.
            @Override
            protected void convert(BaseViewHolder holder, Integer integer) {

                RecyclerView rv = holder.getView(R.id.rv_item);
                // A new layout manager is set on every bind, so a rebound holder replaces whatever
                // manager it had before.
                rv.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));

                // Page value 0 shows players and 1 shows the audience, matching the tab indices
                // used by the click listeners and onPageSelected; any other value leaves the list
                // without an adapter.
                switch (integer) {
                    case 0:
                        rv.setAdapter(playersAdapter);
                        break;
                    case 1:
                        rv.setAdapter(audiencesAdapter);
                        break;
                    default:
                        break;
                }
            }
        };

        //绑定适配器
        userVP.setAdapter(vpAdapter);
        //监听切换
        userVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);


                // The selected tab gets fully opaque text and a visible underline, and the other
                // tab gets the same gray with lower alpha. Its underline is INVISIBLE, so it keeps
                // its space and the tabs do not shift. Swiping to page 1, for example, highlights
                // the audience tab.
                switch (position) {
                    case 0:
                        onSeatTV.setTextColor(Color.parseColor("#ff4E4E4E"));
                        onAudienceTV.setTextColor(Color.parseColor("#994E4E4E"));
                        onSeatVW.setVisibility(View.VISIBLE);
                        onAudienceVW.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        onSeatTV.setTextColor(Color.parseColor("#994E4E4E"));
                        onAudienceTV.setTextColor(Color.parseColor("#ff4E4E4E"));
                        onSeatVW.setVisibility(View.INVISIBLE);
                        onAudienceVW.setVisibility(View.VISIBLE);
                        break;
                }

            }
        });

        // requireArguments throws if the dialog was not created through newInstance. An unknown
        // state fetches nothing, leaving both lists empty and the labels with their layout text.
        switch (requireArguments().getInt(TAG_STATE)) {
            case SHARE_DIALOG_STATE_SING:

                // The fetch starts only after the adapters and labels exist, because its callback
                // writes into them.
                getSingOnlineUserNumberData();
                break;
            case SHARE_DIALOG_STATE_GUESS:

                getGuessOnlineUserNumberData();
                break;
            default:
                break;
        }


        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The dialog is shown by onStart, so its window exists and can be restyled here; the
        // transparent background lets the layout's own background show.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        // Without attributes, the animation and background are still applied, but size and
        // position stay at their defaults.
        if (params == null) {
            return;
        }
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Zero dim leaves the screen behind fully visible; full width plus bottom gravity anchors
        // the dialog as a bottom sheet.
        params.dimAmount = 0;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

    }

    /**
     * These are declared after use but assigned in onCreateDialog before the pager or the fetch
     * callbacks read them.
     */
    private BaseQuickAdapter<TUser, BaseViewHolder> playersAdapter;              //在座座位人数列表adapter
    private BaseQuickAdapter<TUser, BaseViewHolder> audiencesAdapter;            //观众列表adapter
    private BaseQuickAdapter<Integer, BaseViewHolder> vpAdapter;                 //viewpager2的adapter
    private final Integer[] vpPager = {0,1};

    //唱聊模式在线人员请求
    private void getSingOnlineUserNumberData(){
        // Results are moved to the main thread because the callback touches views. AutoDispose
        // drops the subscription at ON_DESTROY so a late response does not update a destroyed
        // dialog. Errors go to the toast service instead.
        VoiceRoomGameSingRepository.getInstance().getOnlineUsers()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(voiceRoomGameSingOnlineBean -> {

                    List<TUser> audiences = voiceRoomGameSingOnlineBean.getAudiences();
                    List<TUser> players = voiceRoomGameSingOnlineBean.getPlayers();

                    playersAdapter.setList(players);
                    audiencesAdapter.setList(audiences);

                    // The total is audience plus seated players; for example, 3 seated and 5 in
                    // the audience give 8 online. Each count is formatted into a string resource
                    // using the default locale.
                    onlineNumbersTV.setText(String.format(Locale.getDefault(), getString(R.string.app_home_room_game_online_number), audiences.size() + players.size()));
                    onSeatTV.setText(String.format(Locale.getDefault(), getString(R.string.app_home_room_game_online_number_seats),  players.size()));
                    onAudienceTV.setText(String.format(Locale.getDefault(), getString(R.string.app_home_room_game_online_number_onAudience), audiences.size()));

                },CentralHub.getService(IToast.class)::toastThrowable);

    }

    //你画我猜模式在线人员请求
    private void getGuessOnlineUserNumberData(){
        // Mirrors the sing request, but reads from the guess repository; both lists and all three
        // counts are filled the same way.
        VoiceRoomGameGuessRepository.getInstance().getOnlineUsers()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(voiceRoomGameGuessOnlineBean -> {
                    List<TUser> audiences = voiceRoomGameGuessOnlineBean.getAudiences();
                    List<TUser> players = voiceRoomGameGuessOnlineBean.getPlayers();

                    playersAdapter.setList(players);
                    audiencesAdapter.setList(audiences);

                    onlineNumbersTV.setText(String.format(Locale.getDefault(), getString(R.string.app_home_room_game_online_number), audiences.size() + players.size()));
                    onSeatTV.setText(String.format(Locale.getDefault(), getString(R.string.app_home_room_game_online_number_seats),  players.size()));
                    onAudienceTV.setText(String.format(Locale.getDefault(), getString(R.string.app_home_room_game_online_number_onAudience), audiences.size()));
                },CentralHub.getService(IToast.class)::toastThrowable);
    }

}

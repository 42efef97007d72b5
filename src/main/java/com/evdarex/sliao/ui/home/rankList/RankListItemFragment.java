/*
 * Shows one leaderboard page. The flag passed to newInstance picks the wealth (10–12), charm
 * (20–22) or intimacy (50–52) request, the type 0–2 it sends, and which crown views and row
 * adapter are used. onViewCreated binds the views, builds one adapter and calls rankData. On the
 * main thread, the repository result is split into the top three entries (headerRankListBeans,
 * drawn by initHeaderUI and initUser1) and the rest (roomRankListBeans, fed to the adapter); click
 * listeners index both lists by position. In single-user rows a voice chip plays a clip through
 * one lazily created MediaPlayer, tracked by oldUrl, oldView and prepared, which is paused in
 * onPause and released in onDestroyView.
 */
package com.evdarex.sliao.ui.home.rankList;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ResourceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.florent37.shapeofview.shapes.CircleView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCharmRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoIntimacyRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoWealthRankListBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.home.rankList.bean.HomeRankListBean;
import com.evdarex.uikit.fragment.BaseFragment;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class RankListItemFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the flag and onViewCreated reads it back.
     */
    private static final String FLAG = "flag";
    /**
     * Entries ranked 4 and below, shown in rankRV; the adapter click listeners look items up here
     * by adapter position, so it must hold the same items in the same order as the list given to
     * setList.
     */
    private final List<HomeRankListBean> roomRankListBeans = new ArrayList<>();
    /**
     * At most three entries, ranks 1 to 3, drawn into the fixed header views; its size decides
     * which header avatars are enabled.
     */
    private final List<HomeRankListBean> headerRankListBeans = new ArrayList<>(3);
    /**
     * Selects list kind and request type; stays 0 when the fragment has no arguments, which falls
     * to the single-user layout and makes rankData request nothing.
     */
    private int flag;
    private ImageView userAvatar1IV,userAvatar2IV,userAvatar3IV,isVip1IV,isVip2IV,realAuthentication1IV,
            otherUserAvatar1IV,otherIsVip1IV,otherRealAuthentication1IV,isVip3IV,realAuthentication2IV,
            otherUserAvatar2IV,otherIsVip2IV,otherRrealAuthentication2IV,realAuthentication3IV,
            otherUserAvatar3IV,otherIsVip3IV,otherRealAuthentication3IV,crown1IV,crown2IV,crown3IV,
            userCrown1IV,userCrown2IV,userCrown3IV;
    /**
     * Only one of these is created per instance: loveAdapter for flags 50–52, userAdapter for
     * every other flag, so the other stays null.
     */
    private BaseQuickAdapter<HomeRankListBean, BaseViewHolder> userAdapter,loveAdapter;
    private TextView userName1TV,userName2TV,userName3TV,userNum1TV,userNum2TV,userNum3TV,
            otherUserName1TV,otherUserName2TV,otherUserName3TV;
    private RecyclerView rankRV;
    private CircleView avatar1CLV,avatar2CLV,avatar3CLV,otherAvatar1CLV,otherAvatar2CLV,otherAvatar3CLV;

    /**
     * Created on the first voice tap, released and set to null in clearVoicePlay.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Full URL of the clip last handed to the player, compared in voicePlay to tell a repeat tap
     * on the same clip from a new one.
     */
    private String oldUrl;
    /**
     * Voice chip of the clip last started; its animation is reset when playback pauses, completes
     * or switches to another clip.
     */
    private TextView oldView;
    /**
     * True only after the prepared listener fires for the current source; voicePlay clears it
     * before each new prepareAsync, so a repeat tap during preparation does not restart an
     * unprepared player.
     */
    private boolean prepared;

    /**
     * Keeping flag in the arguments Bundle lets the value survive when the system re-creates the
     * fragment from saved state.
     */
    public static RankListItemFragment newInstance(int flag) {
        RankListItemFragment fragment = new RankListItemFragment();
        Bundle args = new Bundle();
        args.putInt(FLAG, flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_rank_list_item;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            flag = getArguments().getInt(FLAG);
        }

        userAvatar1IV = findViewById(R.id.iv_user_avatar1);
        userName1TV = findViewById(R.id.tv_user_name1);
        userNum1TV = findViewById(R.id.tv_user_num1);
        isVip1IV = findViewById(R.id.iv_is_vip1);
        realAuthentication1IV = findViewById(R.id.iv_real_authentication1);

        userAvatar2IV = findViewById(R.id.iv_user_avatar2);
        userName2TV = findViewById(R.id.tv_user_name2);
        userNum2TV = findViewById(R.id.tv_user_num2);
        isVip2IV = findViewById(R.id.iv_is_vip2);
        realAuthentication2IV = findViewById(R.id.iv_real_authentication2);

        userAvatar3IV = findViewById(R.id.iv_user_avatar3);
        userName3TV = findViewById(R.id.tv_user_name3);
        userNum3TV = findViewById(R.id.tv_user_num3);
        isVip3IV = findViewById(R.id.iv_is_vip3);
        realAuthentication3IV = findViewById(R.id.iv_real_authentication3);

        otherUserAvatar1IV = findViewById(R.id.iv_other_user_avatar1);
        otherUserName1TV = findViewById(R.id.tv_other_user_name1);
        otherIsVip1IV = findViewById(R.id.iv_other_is_vip1);
        otherRealAuthentication1IV = findViewById(R.id.iv_other_real_authentication1);

        otherUserAvatar2IV = findViewById(R.id.iv_other_user_avatar2);
        otherUserName2TV = findViewById(R.id.tv_other_user_name2);
        otherIsVip2IV = findViewById(R.id.iv_other_is_vip2);
        otherRrealAuthentication2IV = findViewById(R.id.iv_other_real_authentication2);

        otherUserAvatar3IV = findViewById(R.id.iv_other_user_avatar3);
        otherUserName3TV = findViewById(R.id.tv_other_user_name3);
        otherIsVip3IV = findViewById(R.id.iv_other_is_vip3);
        otherRealAuthentication3IV = findViewById(R.id.iv_other_real_authentication3);

        avatar1CLV = findViewById(R.id.clv_avatar1);
        avatar2CLV = findViewById(R.id.clv_avatar2);
        avatar3CLV = findViewById(R.id.clv_avatar3);

        otherAvatar1CLV = findViewById(R.id.clv_other_avatar1);
        otherAvatar2CLV = findViewById(R.id.clv_other_avatar2);
        otherAvatar3CLV = findViewById(R.id.clv_other_avatar3);

        crown3IV = findViewById(R.id.iv_crown3);
        crown2IV = findViewById(R.id.iv_crown2);
        crown1IV = findViewById(R.id.iv_crown1);

        userCrown3IV = findViewById(R.id.iv_user_crown3);
        userCrown2IV = findViewById(R.id.iv_user_crown2);
        userCrown1IV = findViewById(R.id.iv_user_crown1);

        rankRV = findViewById(R.id.rv_rank);
        rankRV.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        // This grouping must stay aligned with rankData: getIntimacyRankList calls loveAdapter and
        // the other loaders call userAdapter, so a flag placed in the wrong branch would reach a
        // null adapter.
        switch (flag) {
            case 50:
            case 51:
            case 52:
                crown3IV.setVisibility(View.VISIBLE);
                crown2IV.setVisibility(View.VISIBLE);
                crown1IV.setVisibility(View.VISIBLE);
                initLoveAdapter();
                break;
            default:
                userCrown3IV.setVisibility(View.VISIBLE);
                userCrown2IV.setVisibility(View.VISIBLE);
                userCrown1IV.setVisibility(View.VISIBLE);
                initUserAdapter();
                break;
        }

        // Runs after the adapter is built, because the success handlers call setList on it.
        rankData();

    }

    /**
     * Two-person rows: user fills the nan-side views and otherUser the nv-side views, matching how
     * getIntimacyRankList assigns the pair.
     */
    private void initLoveAdapter() {
        loveAdapter = new BaseQuickAdapter<HomeRankListBean, BaseViewHolder>(R.layout.app_home_rank_list2) {
            @Override
            protected void convert(BaseViewHolder helper, HomeRankListBean item) {
                helper.setText(R.id.tv_rank_num, String.valueOf(item.getRank()));

                ImageUtil.getInstance().loadAvatar(RankListItemFragment.this.requireContext(), item.getOtherUser().getPortrait(), helper.getView(R.id.iv_user_avatar_nv), null);
                ImageUtil.getInstance().loadAvatar(RankListItemFragment.this.requireContext(), item.getUser().getPortrait(), helper.getView(R.id.iv_user_avatar_nan), null);

                helper.setText(R.id.tv_user_name_nan, item.getUser().getNickName());
                helper.setText(R.id.tv_user_name_nv, item.getOtherUser().getNickName());

                helper.setGone(R.id.iv_is_vip_nan, !item.getUser().isVip());
                helper.setGone(R.id.iv_is_vip_nv, !item.getOtherUser().isVip());

                helper.setGone(R.id.iv_real_person_nan, !item.getUser().getIsRealPerson());
                helper.setGone(R.id.iv_real_person_nv, !item.getOtherUser().getIsRealPerson());

                String num;
                // Above 100000000 the value is shown in 亿 and above 10000 in W, both with one
                // decimal; otherwise whole. E.g. 123456 gives 12.3W℃, 250000000 gives 2.5亿℃, and
                // exactly 10000 stays 10000℃. Locale.getDefault may print a comma as the decimal
                // separator.
                if (item.getIntimacy() > 100000000) {
                    num = String.format(Locale.getDefault(),  "%.1f亿℃", (item.getIntimacy() * 1.00) / 100000000);
                } else {
                    num = item.getIntimacy() > 10000 ? String.format(Locale.getDefault(), "%.1fW℃", (item.getIntimacy() * 1.00) / 10000) : String.format(Locale.getDefault(), "%.0f℃", (item.getIntimacy() * 1.00));
                }
                helper.setText(R.id.tv_contribution_num, num);
                helper.setTextColor(R.id.tv_contribution_num, Color.parseColor("#FD7192"));

                helper.setText(R.id.tv_contribution_title, "恩爱度");
            }
        };
        loveAdapter.addChildClickViewIds(R.id.iv_user_avatar_nan, R.id.iv_user_avatar_nv);
        loveAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // position is the adapter position, which indexes roomRankListBeans directly because
            // that same list was passed to setList.
            HomeRankListBean itemData = roomRankListBeans.get(position);
            if (view.getId() == R.id.iv_user_avatar_nan) {
                RouterImpl.getInstance().toUserHomeActivity(RankListItemFragment.this.getActivity(), itemData.getUser().getUserId());
            } else if (view.getId() == R.id.iv_user_avatar_nv) {
                RouterImpl.getInstance().toUserHomeActivity(RankListItemFragment.this.getActivity(), itemData.getOtherUser().getUserId());
            }
        });
        rankRV.setAdapter(loveAdapter);
    }

    private void initUserAdapter() {
        userAdapter = new BaseQuickAdapter<HomeRankListBean, BaseViewHolder>(R.layout.app_home_rank_list) {
            @Override
            protected void convert(BaseViewHolder helper, HomeRankListBean item) {
                helper.setText(R.id.tv_rank_num, String.valueOf(item.getRank()));

                // Portrait is loaded at 44dp square, with the default avatar as placeholder.
                ImageUtil.getInstance().loadImage(
                        getContext(),
                        item.getUser().getPortrait(),
                        helper.getView(R.id.iv_user_avatar),
                        R.mipmap.app_tx_moren,
                        SizeUtils.dp2px(44f),
                        SizeUtils.dp2px(44f),
                        null
                );
                // Only the title and number colour depend on the flag here; the number text itself
                // is formatted further down for every flag.
                switch (flag) {
                    case 10:
                    case 11:
                    case 12:
                        helper.setText(R.id.tv_contribution_title, "财富值");
                        helper.setTextColor(R.id.tv_contribution_num, Color.parseColor("#D0AC6C"));
                        break;
                    case 20:
                    case 21:
                    case 22:
                        helper.setText(R.id.tv_contribution_title, "魅力值");
                        helper.setTextColor(R.id.tv_contribution_num, Color.parseColor("#7D6EF3"));
                        break;
                }

                // Gender 0 and 1 each pick an icon, background and text colour; any other value
                // hides the age chip. Bounds are set by hand because setCompoundDrawables draws
                // with the drawable's current bounds; the minimum width is used for both sides,
                // giving a square icon.
                TextView tv = helper.getView(R.id.tv_age);
                tv.setText(String.valueOf(item.getUser().getAge()));
                tv.setVisibility(View.VISIBLE);
                if (item.getUser().getGender() == 0) {
                    Drawable nvDrawable = ResourceUtils.getDrawable(R.mipmap.app_dynamic_age_sex_nv);
                    nvDrawable.setBounds(0, 0, nvDrawable.getMinimumWidth(), nvDrawable.getMinimumWidth());
                    tv.setCompoundDrawables(nvDrawable, null, null, null);
                    tv.setBackgroundResource(R.drawable.app_user_home_sex_bg);
                    tv.setTextColor(Color.parseColor("#FE909A"));
                } else if (item.getUser().getGender() == 1) {
                    Drawable drawable = ResourceUtils.getDrawable(R.mipmap.app_dynamic_age_sex_nan);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
                    tv.setCompoundDrawables(drawable, null, null, null);
                    tv.setBackgroundResource(R.drawable.app_user_home_sex_nan_bg);
                    tv.setTextColor(Color.parseColor("#88BCF3"));
                } else {
                    tv.setVisibility(View.GONE);
                }

                TextView voiceDuration = helper.getView(R.id.tv_voice);
                // The chip shows only when the entry has a clip URL; the duration is divided by
                // 1000, so 15300 displays as 15''.
                if (!TextUtils.isEmpty(item.getUrl())) {
                    voiceDuration.setVisibility(View.VISIBLE);
                    voiceDuration.setText(String.format(Locale.getDefault(), "%d''", item.getDuration() / 1000));
                } else {
                    voiceDuration.setVisibility(View.GONE);
                }

                helper.setGone(R.id.iv_is_vip, !item.getUser().isVip());
                helper.setGone(R.id.iv_real_person, !item.getUser().getIsRealPerson());
                helper.setText(R.id.tv_user_name, item.getUser().getNickName());
                // An empty sign falls back to a string resource, so the line never shows blank.
                helper.setText(R.id.tv_user_sign, TextUtils.isEmpty(item.getUser().getSign()) ? RankListItemFragment.this.getString(R.string.app_home_room_user_sign_null) : item.getUser().getSign());

                // Same thresholds as the intimacy text, with a lowercase w and no unit; e.g. 45678
                // gives 4.6w and 9999 stays 9999.
                String num = item.getNum() > 100000000 ? String.format(Locale.getDefault(), "%.1f亿", (item.getNum() * 1.00) / 100000000) : item.getNum() > 10000 ? String.format(Locale.getDefault(), "%.1fw", (item.getNum() * 1.00) / 10000) : String.valueOf(item.getNum());
                helper.setText(R.id.tv_contribution_num, num);
            }
        };
        // tv_voice clicks pass the clicked TextView to voicePlay, which animates it and keeps it
        // in oldView for the later reset.
        userAdapter.addChildClickViewIds(R.id.iv_user_avatar, R.id.tv_voice);
        userAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            HomeRankListBean itemData = roomRankListBeans.get(position);
            if (view.getId() == R.id.iv_user_avatar) {
                RouterImpl.getInstance().toUserHomeActivity(RankListItemFragment.this.getActivity(), itemData.getUser().getUserId());
            } else if (view.getId() == R.id.tv_voice) {
                voicePlay(itemData.getUrl(), (TextView) view);
            }
        });
        rankRV.setAdapter(userAdapter);
    }

    /**
     * Called after each successful load. Avatar slots without an entry are disabled; a disabled
     * view does not deliver clicks, so the listeners set at the end, which index positions 0–2
     * unconditionally, only run for slots that hold data. Slots beyond the list size are not
     * refilled here.
     */
    private void initHeaderUI() {
        switch (headerRankListBeans.size()) {
            case 3: {
                userAvatar1IV.setEnabled(true);
                userAvatar2IV.setEnabled(true);
                userAvatar3IV.setEnabled(true);

                otherUserAvatar1IV.setEnabled(true);
                otherUserAvatar2IV.setEnabled(true);
                otherUserAvatar3IV.setEnabled(true);

                // The rank argument lets initUser1 route each pair's partner to the matching set
                // of other-user views for intimacy flags.
                initUser1(1, headerRankListBeans.get(0), userAvatar1IV, isVip1IV, realAuthentication1IV, userName1TV, userNum1TV);
                initUser1(2, headerRankListBeans.get(1), userAvatar2IV, isVip2IV, realAuthentication2IV, userName2TV, userNum2TV);
                initUser1(3, headerRankListBeans.get(2), userAvatar3IV, isVip3IV, realAuthentication3IV, userName3TV, userNum3TV);
            }
            break;
            case 2: {
                userAvatar1IV.setEnabled(true);
                userAvatar2IV.setEnabled(true);
                userAvatar3IV.setEnabled(false);

                otherUserAvatar1IV.setEnabled(true);
                otherUserAvatar2IV.setEnabled(true);
                otherUserAvatar3IV.setEnabled(false);

                initUser1(1, headerRankListBeans.get(0), userAvatar1IV, isVip1IV, realAuthentication1IV, userName1TV, userNum1TV);
                initUser1(2, headerRankListBeans.get(1), userAvatar2IV, isVip2IV, realAuthentication2IV, userName2TV, userNum2TV);
            }
            break;
            case 1: {
                userAvatar1IV.setEnabled(true);
                userAvatar2IV.setEnabled(false);
                userAvatar3IV.setEnabled(false);

                otherUserAvatar1IV.setEnabled(true);
                otherUserAvatar2IV.setEnabled(false);
                otherUserAvatar3IV.setEnabled(false);

                initUser1(1, headerRankListBeans.get(0), userAvatar1IV, isVip1IV, realAuthentication1IV, userName1TV, userNum1TV);
            }
            break;
            case 0: {
                userAvatar1IV.setEnabled(false);
                userAvatar2IV.setEnabled(false);
                userAvatar3IV.setEnabled(false);

                otherUserAvatar1IV.setEnabled(false);
                otherUserAvatar2IV.setEnabled(false);
                otherUserAvatar3IV.setEnabled(false);
            }

        }

        // For intimacy boards the rank-1 avatar circle is sized to 66dp and the other two to 56dp,
        // and the partner avatar and name views are made visible. Partner click listeners are
        // attached only in this branch.
        switch (flag) {
            case 50:
            case 51:
            case 52:
                ViewGroup.LayoutParams clp = avatar2CLV.getLayoutParams();
                clp.width = SizeUtils.dp2px(56f);
                clp.height = SizeUtils.dp2px(56f);
                avatar2CLV.setLayoutParams(clp);

                clp = avatar1CLV.getLayoutParams();
                clp.width = SizeUtils.dp2px(66f);
                clp.height = SizeUtils.dp2px(66f);
                avatar1CLV.setLayoutParams(clp);

                clp = avatar3CLV.getLayoutParams();
                clp.width = SizeUtils.dp2px(56f);
                clp.height = SizeUtils.dp2px(56f);
                avatar3CLV.setLayoutParams(clp);

                otherAvatar1CLV.setVisibility(View.VISIBLE);
                otherAvatar2CLV.setVisibility(View.VISIBLE);
                otherAvatar3CLV.setVisibility(View.VISIBLE);

                otherUserName1TV.setVisibility(View.VISIBLE);
                otherUserName2TV.setVisibility(View.VISIBLE);
                otherUserName3TV.setVisibility(View.VISIBLE);
                otherUserAvatar1IV.setOnClickListener(v -> RouterImpl.getInstance().toUserHomeActivity(RankListItemFragment.this.getActivity(), headerRankListBeans.get(0).getOtherUser().getUserId()));
                otherUserAvatar2IV.setOnClickListener(v -> RouterImpl.getInstance().toUserHomeActivity(RankListItemFragment.this.getActivity(), headerRankListBeans.get(1).getOtherUser().getUserId()));
                otherUserAvatar3IV.setOnClickListener(v -> RouterImpl.getInstance().toUserHomeActivity(RankListItemFragment.this.getActivity(), headerRankListBeans.get(2).getOtherUser().getUserId()));
                break;
        }

        // These are set for every flag and list size; the setEnabled calls above keep slots beyond
        // headerRankListBeans.size() from firing them.
        userAvatar1IV.setOnClickListener(v -> RouterImpl.getInstance().toUserHomeActivity(RankListItemFragment.this.getActivity(), headerRankListBeans.get(0).getUser().getUserId()));
        userAvatar2IV.setOnClickListener(v -> RouterImpl.getInstance().toUserHomeActivity(RankListItemFragment.this.getActivity(), headerRankListBeans.get(1).getUser().getUserId()));
        userAvatar3IV.setOnClickListener(v -> RouterImpl.getInstance().toUserHomeActivity(RankListItemFragment.this.getActivity(), headerRankListBeans.get(2).getUser().getUserId()));
    }

    /**
     * Fills one header slot. A flag from 30 to 39 loads the entry's cover with a different
     * placeholder instead of the user portrait. The real-person badge is always hidden here,
     * unlike the list rows, which follow getIsRealPerson.
     */
    private void initUser1(int rank, HomeRankListBean item, ImageView imageView, ImageView isVipIV, ImageView isRealAuthenticationIV, TextView nameTV, TextView numTV) {
        if (flag >= 30 && flag < 40) {
            ImageUtil.getInstance().loadImage(requireContext(), item.getCover(), imageView, R.mipmap.app_home_type_moren,
                    SizeUtils.dp2px(59f), SizeUtils.dp2px(59f), null);
        }else {
            ImageUtil.getInstance().loadImage(requireContext(), item.getUser().getPortrait(), imageView, R.mipmap.app_tx_moren,
                    SizeUtils.dp2px(59f), SizeUtils.dp2px(59f), null);
        }
        isVipIV.setVisibility(item.getUser().isVip() ? View.VISIBLE : View.GONE);
        isRealAuthenticationIV.setVisibility(View.GONE);
        nameTV.setText(item.getUser().getNickName());

        // Only flags 10–12, 20–22 and 50–52 set numTV; any other flag leaves its text as it was.
        switch (flag) {
            case 10:
            case 11:
            case 12:
                // Header variant of the list formatting, with a label and uppercase W; e.g. 2500
                // gives 财富值：2500 and 30000 gives 财富值：3.0W.
                numTV.setText(item.getNum() > 100000000 ? String.format(Locale.getDefault(), "财富值：%.1f亿", (item.getNum() * 1.00) / 100000000) : (item.getNum() > 10000 ? String.format(Locale.getDefault(), "财富值：%.1fW", (item.getNum() * 1.00) / 10000) : String.format(Locale.getDefault(), "财富值：%d", item.getNum())));
                break;
            case 20:
            case 21:
            case 22:
                numTV.setText(item.getNum() > 100000000 ? String.format(Locale.getDefault(), "魅力值：%.1f亿", (item.getNum() * 1.00) / 100000000) : (item.getNum() > 10000 ? String.format(Locale.getDefault(), "魅力值：%.1fW", (item.getNum() * 1.00) / 10000) : String.format(Locale.getDefault(), "魅力值：%d", item.getNum())));
                break;
            case 50:
            case 51:
            case 52:
                // rank 1–3 selects which partner view set receives item.getOtherUser(); any other
                // rank leaves the partner views untouched.
                switch (rank) {
                    case 1:
                        initOtherUser(item, otherUserAvatar1IV, otherIsVip1IV, otherRealAuthentication1IV, otherUserName1TV);
                        break;
                    case 2:
                        initOtherUser(item, otherUserAvatar2IV, otherIsVip2IV, otherRrealAuthentication2IV, otherUserName2TV);
                        break;
                    case 3:
                        initOtherUser(item, otherUserAvatar3IV, otherIsVip3IV, otherRealAuthentication3IV, otherUserName3TV);
                        break;
                }
                numTV.setText(item.getIntimacy() > 100000000 ? String.format(Locale.getDefault(), "恩爱度：%.1f亿℃", (item.getIntimacy() * 1.00) / 100000000) : (item.getIntimacy() > 10000 ? String.format(Locale.getDefault(), "恩爱度：%.1fW℃", (item.getIntimacy() * 1.00) / 10000) : String.format(Locale.getDefault(), "恩爱度：%.0f℃", (item.getIntimacy() * 1.00))));
                break;
        }
    }

    /**
     * Fills a partner slot from getOtherUser(), with the same 59dp image size and placeholder as
     * the main avatar; the real-person badge is hidden here as well.
     */
    private void initOtherUser(HomeRankListBean item, ImageView imageView, ImageView isVipIV, ImageView isRealAuthenticationIV, TextView nameTV) {
        ImageUtil.getInstance().loadImage(requireContext(), item.getOtherUser().getPortrait(), imageView, R.mipmap.app_tx_moren,
                SizeUtils.dp2px(59f), SizeUtils.dp2px(59f), null);
        isVipIV.setVisibility(item.getOtherUser().isVip() ? View.VISIBLE : View.GONE);
        isRealAuthenticationIV.setVisibility(View.GONE);
        nameTV.setText(item.getOtherUser().getNickName());
    }

    /**
     * Maps each flag to a repository call, with the last digit as the type 0, 1 or 2. Any flag
     * outside these nine, including the default 0, requests nothing and the page stays empty.
     */
    private void rankData() {
        switch (flag) {
            case 10:
                getWealthListData(0);
                break;
            case 11:
                getWealthListData(1);
                break;
            case 12:
                getWealthListData(2);
                break;
            case 20:
                getCharmListData(0);
                break;
            case 21:
                getCharmListData(1);
                break;
            case 22:
                getCharmListData(2);
                break;
            case 50:
                getIntimacyRankList(0);
                break;
            case 51:
                getIntimacyRankList(1);
                break;
            case 52:
                getIntimacyRankList(2);
                break;
        }
    }

    /**
     * Toggles playback for one clip. A tap on the clip already loaded pauses it if playing,
     * restarts it from 0 if prepared, and does nothing while still preparing. A tap on a different
     * clip resets the player, prepares the new source asynchronously and moves the animation to
     * the new chip; the actual start happens in the prepared listener.
     */
    private void voicePlay(String uri, TextView view) {
        // requireNonNull throws if no API config is cached locally; the file server base URL is
        // joined with the entry's relative uri.
        String url = CommonUtil.buildUrl(Objects.requireNonNull(CommonRepository.getInstance().getApiConfigFromLocal()).getFileServerUrl(), uri);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // Returning false from the error listener makes MediaPlayer call the completion
            // listener next, so an error also resets the chip animation.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> false);
            // start once asynchronous preparation has finished
            mediaPlayer.setOnPreparedListener(mp -> {
                prepared = true;
                mp.start();
            });
            // oldView is read when playback completes, so this resets whichever chip was started
            // most recently.
            mediaPlayer.setOnCompletionListener(mp -> {
                //结束动画
                stopVoiceAnim(oldView);
            });
        }

        // Objects.equals also handles a null oldUrl, as on the first tap or after clearVoicePlay,
        // which then takes the new-clip branch.
        if (Objects.equals(oldUrl, url)) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                stopVoiceAnim(this.oldView);
            } else if (prepared) {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();

                startVoiceAnim(view);
            }
        } else {
            // reset returns the player to the idle state, the only state setDataSource accepts,
            // and also stops any clip still playing.
            prepared = false;
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                CentralHub.getService(IToast.class).toastInfo("声鉴播放错误");
                return;
            }

            // The previous chip is reset before the new one starts, so only one chip animates at a
            // time.
            if (this.oldView != null) {
                stopVoiceAnim(this.oldView);
            }
            startVoiceAnim(view);

            this.oldUrl = url;
            this.oldView = view;
        }
    }

    /**
     * Loads a fresh AnimationDrawable on each call and gives it fixed 7×8dp bounds, which
     * setCompoundDrawables needs; start runs after the drawable is attached to the view.
     */
    private void startVoiceAnim(TextView view) {
        AnimationDrawable drawable = (AnimationDrawable) ResourceUtils.getDrawable(R.drawable.app_rank_user_item_voice_anim);
        drawable.setBounds(0, 0, SizeUtils.dp2px(7f), SizeUtils.dp2px(8f));
        view.setCompoundDrawables(drawable, null, null, null);
        view.setTextColor(Color.WHITE);
        view.setBackgroundResource(R.mipmap.app_user_rank_list_voice_stop_bg);
        drawable.start();
    }

    /**
     * Replaces the animated drawable with the static wave icon at the same bounds and restores the
     * idle background and text colour.
     */
    private void stopVoiceAnim(TextView view) {
        Drawable drawable = ResourceUtils.getDrawable(R.mipmap.app_user_rank_list_voice_wave);
        drawable.setBounds(0, 0, SizeUtils.dp2px(7f), SizeUtils.dp2px(8f));
        view.setCompoundDrawables(drawable, null, null, null);
        view.setBackgroundResource(R.mipmap.app_user_rank_list_voice_bg);
        view.setTextColor(Color.parseColor("#ffc37bfa"));
    }

    /**
     * Pauses without reset, so oldUrl and prepared are kept; a later tap on the same chip takes
     * the prepared branch in voicePlay and plays from the start.
     */
    private void stopVoicePlay() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (oldView != null) {
            stopVoiceAnim(oldView);
        }
    }

    /**
     * Releases the player and clears oldUrl, so the next voicePlay creates a new player and treats
     * any clip as new; prepared is cleared on that path.
     */
    private void clearVoicePlay() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            oldUrl = null;

            if (oldView != null) {
                stopVoiceAnim(oldView);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the fragment stops audio and resets the chip, while the player stays loaded for
        // a quick replay.
        stopVoicePlay();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is released when the view hierarchy goes away, since the chips it animates
        // belong to that hierarchy.
        clearVoicePlay();
    }

    /**
     * 获取财富值列表
     */
    private void getWealthListData(int type) {
        // The request is disposed at ON_DESTROY and its result is handled on the main thread; a
        // failure is shown as a toast through the IToast service.
        MoLiaoRepository.getInstance().wealthRankList(type)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    // Both lists are cleared first, so each emission replaces the previous result
                    // instead of appending to it.
                    headerRankListBeans.clear();
                    roomRankListBeans.clear();

                    // The first three items, or fewer if the response is shorter, become header
                    // entries; ranks come from list position, not from the response.
                    for (int i = 0; i < data.getItems().size(); i++) {
                        if (i == 3) break;
                        MoLiaoWealthRankListBean.ItemBean itemBean = data.getItems().get(i);
                        HomeRankListBean homeRankListBean = new HomeRankListBean();
                        homeRankListBean.setRank(i + 1);
                        homeRankListBean.setUser(itemBean.getUser());
                        // The show ID falls back to the numeric user ID when chatNo is empty.
                        homeRankListBean.setShowId(TextUtils.isEmpty(data.getItems().get(i).getUser().getChatNo()) ? String.valueOf(itemBean.getUser().getUserId()) : itemBean.getUser().getChatNo());

                        // Voice data is optional; when it is absent the url is not set, and the
                        // row shows its voice chip only when getUrl is non-empty.
                        if (itemBean.getVoice() != null) {
                            homeRankListBean.setUrl(itemBean.getVoice().getUrl());
                            homeRankListBean.setDuration(itemBean.getVoice().getDuration());
                        }
                        homeRankListBean.setNum(itemBean.getNum());

                        headerRankListBeans.add(homeRankListBean);
                    }

                    // Items from index 3 on go to the list with rank i + 1, so index 3 becomes
                    // rank 4.
                    if (data.getItems().size() > 3) {
                        for (int i = 3; i < data.getItems().size(); i++) {
                            MoLiaoWealthRankListBean.ItemBean itemBean = data.getItems().get(i);
                            HomeRankListBean homeRankListBean = new HomeRankListBean();
                            homeRankListBean.setRank(i + 1);
                            homeRankListBean.setUser(itemBean.getUser());
                            homeRankListBean.setShowId(TextUtils.isEmpty(data.getItems().get(i).getUser().getChatNo()) ? String.valueOf(itemBean.getUser().getUserId()) : itemBean.getUser().getChatNo());
                            if (itemBean.getVoice() != null) {
                                homeRankListBean.setUrl(itemBean.getVoice().getUrl());
                                homeRankListBean.setDuration(itemBean.getVoice().getDuration());
                            }
                            homeRankListBean.setNum(itemBean.getNum());

                            roomRankListBeans.add(homeRankListBean);
                        }
                    }
                    // The list view is made visible once it has at least one row.
                    if (roomRankListBeans.size() > 0) {
                        rankRV.setVisibility(View.VISIBLE);
                    }
                    // userAdapter exists here because flags 10–12 take the default branch in
                    // onViewCreated.
                    userAdapter.setList(roomRankListBeans);

                    // The header is drawn after both lists are filled, since initHeaderUI reads
                    // headerRankListBeans and its size.
                    initHeaderUI();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * 获取魅力值列表
     */
    private void getCharmListData(int type) {
        // Same flow as getWealthListData, reading MoLiaoCharmRankListBean items; the header takes
        // the first three and rankRV the rest.
        MoLiaoRepository.getInstance().charmRankList(type)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    headerRankListBeans.clear();
                    roomRankListBeans.clear();

                    for (int i = 0; i < data.getItems().size(); i++) {
                        if (i == 3) break;
                        MoLiaoCharmRankListBean.ItemBean itemBean = data.getItems().get(i);
                        HomeRankListBean homeRankListBean = new HomeRankListBean();
                        homeRankListBean.setRank(i + 1);

                        homeRankListBean.setShowId(TextUtils.isEmpty(itemBean.getUser().getChatNo()) ? String.valueOf(itemBean.getUser().getUserId()) : itemBean.getUser().getChatNo());
                        homeRankListBean.setUser(itemBean.getUser());
                        if (itemBean.getVoice() != null) {
                            homeRankListBean.setUrl(itemBean.getVoice().getUrl());
                            homeRankListBean.setDuration(itemBean.getVoice().getDuration());
                        }
                        homeRankListBean.setNum(itemBean.getNum());

                        headerRankListBeans.add(homeRankListBean);
                    }

                    if (data.getItems().size() > 3) {
                        for (int i = 3; i < data.getItems().size(); i++) {
                            HomeRankListBean homeRankListBean = new HomeRankListBean();
                            MoLiaoCharmRankListBean.ItemBean itemBean = data.getItems().get(i);
                            homeRankListBean.setRank(i + 1);

                            homeRankListBean.setShowId(TextUtils.isEmpty(itemBean.getUser().getChatNo()) ? String.valueOf(itemBean.getUser().getUserId()) : itemBean.getUser().getChatNo());
                            homeRankListBean.setUser(itemBean.getUser());

                            if (itemBean.getVoice() != null) {
                                homeRankListBean.setUrl(itemBean.getVoice().getUrl());
                                homeRankListBean.setDuration(itemBean.getVoice().getDuration());
                            }
                            homeRankListBean.setNum(itemBean.getNum());
                            roomRankListBeans.add(homeRankListBean);
                        }
                    }
                    if (roomRankListBeans.size() > 0) {
                        rankRV.setVisibility(View.VISIBLE);
                    }
                    userAdapter.setList(roomRankListBeans);
                    initHeaderUI();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * 获取恩爱度列表
     */
    private void getIntimacyRankList(int type) {
        // Same split into header and list as the other loaders, but each item is a pair of users
        // and the result goes to loveAdapter.
        MoLiaoRepository.getInstance().intimacyRankList(type)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    headerRankListBeans.clear();
                    roomRankListBeans.clear();

                    for (int i = 0; i < data.getItems().size(); i++) {
                        if (i == 3) break;
                        MoLiaoIntimacyRankListBean.ItemBean itemBean = data.getItems().get(i);
                        HomeRankListBean homeRankListBean = new HomeRankListBean();
                        homeRankListBean.setRank(i + 1);

                        // A gender-0 user1 becomes otherUser (the nv-side views) and user2 becomes
                        // user; for any other user1 gender the roles swap, whatever user2's gender
                        // is.
                        if (itemBean.getUser1().getGender() == 0) {
                            homeRankListBean.setOtherUser(itemBean.getUser1());
                            homeRankListBean.setUser(itemBean.getUser2());
                        } else {
                            homeRankListBean.setOtherUser(itemBean.getUser2());
                            homeRankListBean.setUser(itemBean.getUser1());
                        }

                        // Pairs carry no voice data or num; both the header and the rows read
                        // intimacy instead.
                        homeRankListBean.setIntimacy(itemBean.getIntimacy());
                        headerRankListBeans.add(homeRankListBean);
                    }

                    if (data.getItems().size() > 3) {
                        for (int i = 3; i < data.getItems().size(); i++) {
                            HomeRankListBean homeRankListBean = new HomeRankListBean();
                            MoLiaoIntimacyRankListBean.ItemBean itemBean = data.getItems().get(i);
                            homeRankListBean.setRank(i + 1);
                            if (itemBean.getUser1().getGender() == 0) {
                                homeRankListBean.setOtherUser(itemBean.getUser1());
                                homeRankListBean.setUser(itemBean.getUser2());
                            } else {
                                homeRankListBean.setOtherUser(itemBean.getUser2());
                                homeRankListBean.setUser(itemBean.getUser1());
                            }

                            homeRankListBean.setIntimacy(itemBean.getIntimacy());
                            roomRankListBeans.add(homeRankListBean);
                        }
                    }
                    if (roomRankListBeans.size() > 0) {
                        rankRV.setVisibility(View.VISIBLE);
                    }
                    // loveAdapter exists here because flags 50–52 take the paired branch in
                    // onViewCreated.
                    loveAdapter.setList(roomRankListBeans);
                    initHeaderUI();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

}

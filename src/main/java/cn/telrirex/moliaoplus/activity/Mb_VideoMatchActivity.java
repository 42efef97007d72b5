/*
 * Shows a swipeable gallery of video-match candidates fetched from the server, with the focused
 * user's name, age, real-person badge and online status below it and a row of dots marking the
 * position. loadUsers fetches a list and hands it to showUsers, which builds the banner once and
 * afterwards only swaps its data. Page changes and reloads both go through showPage, which stores
 * currentPosition and fills the info views. The call button reads currentPosition and userList, so
 * a non-empty list must have been shown before a call can start. A stored preference flag puts a
 * privacy dialog in front of the first call, and ScalePageTransformer shrinks the side pages for
 * the gallery look.
 */
package cn.telrirex.moliaoplus.activity;

import helper.UrlUtils;
import com.evdarex.sliao.ui.common.web.WebActivity;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.VideoUserListEntity;

import com.vd.baselibrary.base.BaseAppCompatActivity;
import com.vd.mediaz.widge.ImageViewPoint;
import com.youth.banner.Banner;

import io.rong.callkit.RongCallKit;

import java.util.ArrayList;
import java.util.List;

import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.listener.OnPageChangeListener;

import status.StatusIconUtils;

import network.ApiClient;

import dialog.ConfirmDialog;

import common.App2;
import util.ToastUtils;

import display.DensityUtil;

import util.ClickUtil;

import permission.PermissionUtils;

import call.CallHelper;


import storage.PreferenceUtil;

import pager.BasePageTransformer;
import pager.DefaultPageTransformer;

public class Mb_VideoMatchActivity extends BaseAppCompatActivity {

    private LinearLayout pointLayout;
    private final List<View> pointViews = new ArrayList<>();
    private List<VideoUserListEntity.DataBean> userList;
    private View messageLayout;
    private View realPersonIcon;
    private ImageView onlineIcon;
    private TextView nameText, ageText;
    private View checkView, callButton;
    private Banner banner;
    private int currentPosition = 0;
    private ViewPager bannerViewPager;
    /**
     * Set while a list request is in flight so that repeated refresh taps do not start overlapping
     * requests; both callbacks clear it.
     */
    private boolean loading = false;

    public static void start(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, Mb_VideoMatchActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mb_activity_video_match1;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setStatusBar(true, R.color.transparent_base);
        setNavTitle("视频速配");
        setNavBackground(R.color.transparent_base);

        messageLayout = findViewById(R.id.layoutMessage);
        realPersonIcon = findViewById(R.id.imgRealPerson);
        onlineIcon = findViewById(R.id.imgOnline);
        checkView = findViewById(R.id.imgCheck);

        callButton = findViewById(R.id.tvCall);
        nameText = findViewById(R.id.tvName);
        ageText = findViewById(R.id.tvAge);

        messageLayout.setVisibility(View.GONE);
        checkView.setOnClickListener(this);
        callButton.setOnClickListener(this);

        loadUsers();
    }

    @Override
    public void handleMessage2(String message) {
    }

    private void loadUsers() {
        if (loading) {
            return;
        }
        loading = true;
        ApiClient.execute(ApiClient.getService().getVideoMatchUserList(), new ApiClient.ApiCallback<VideoUserListEntity>(getActivity()) {
            @Override
            public void onFailure(String err) {
                super.onFailure(err);
                loading = false;
            }

            @Override
            public void onSuccess(@NonNull VideoUserListEntity data) {
                loading = false;
                // An empty or null list only shows a toast and returns, so the users,
                // currentPosition and banner already on screen stay as they were.
                if (data.getData() == null || data.getData().isEmpty()) {
                    ToastUtils.show("没有更多在线的用户咯！");
                    return;
                }
                showUsers(data);
            }
        });
    }

    private void showUsers(VideoUserListEntity data) {
        // Resetting to 0 keeps currentPosition inside the new list, which may be shorter than the
        // old one.
        currentPosition = 0;
        bannerViewPager = null;
        if (data.getData() == null || data.getData().isEmpty()) {
            if (banner != null) {
                banner.setVisibility(View.GONE);
            }
            return;
        }

        userList = data.getData();

        messageLayout.setVisibility(View.VISIBLE);
        // The dots are rebuilt on each load so that their count matches the new list size.
        createPoints(userList.size());

        // The banner is set up only on the first non-empty load; later loads keep its size,
        // effects and listeners and only replace the data.
        if (banner == null) {
            banner = findViewById(R.id.myBanner);
            // 根据屏幕宽度计算轮播尺寸和左右边距
            int screenWidth = DensityUtil.getScreenWidth(App2.context);
            // Screen width is clamped to 600..1200 px and split into 3.8 item widths after 40 px
            // of padding. A 1080 px screen gives itemWidth 1040/3.8 ≈ 273.7, margin 293 and height
            // 492. A 480 px screen is treated as 600, giving itemWidth ≈ 147.4, margin 167 and
            // height 265.
            int bannerWidth = Math.max(screenWidth, 600);
            bannerWidth = Math.min(bannerWidth, 1200);
            float itemWidth = (bannerWidth - 40) / 3.8f;
            int margin = (int) (itemWidth + 20);
            int bannerHeight = (int) (1.8f * itemWidth);

            ViewGroup.LayoutParams lp = banner.getLayoutParams();
            lp.width = bannerWidth;
            lp.height = bannerHeight;
            banner.setLayoutParams(lp);

            // The side margins are computed in pixels and converted with px2dp before they are
            // passed, and the 10 unit page gap is converted the same way.
            banner.setBannerGalleryEffect((int) DensityUtil.px2dp(activity, margin), (int) DensityUtil.px2dp(activity, margin),
                    (int) DensityUtil.px2dp(activity, 10));
            // Keeping three pages attached on each side lets the neighbouring gallery pages render
            // beside the focused one.
            banner.getViewPager2().setOffscreenPageLimit(3);

            // 配置轮播
            banner
                    .setAdapter(new BannerImageAdapter<VideoUserListEntity.DataBean>(userList) {
                        @Override
                        public void onBindView(BannerImageHolder holder, VideoUserListEntity.DataBean dataBean, int position, int size) {
                            // Image loading is skipped once the activity is finishing, so a late
                            // bind does not load into a screen that is going away.
                            if (isFinishing()){
                                return;
                            }
                            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            ToastUtils.loadImage(requireActivity(), holder.imageView, dataBean.getAvatarUrl());
                        }
                    })
                    .setLoopTime(10000)
                    .isAutoLoop(false)
                    .addPageTransformer(new ScalePageTransformer())
                    .addOnPageChangeListener(new OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float offset, int offsetPixels) {
                        }
                        // This is the only page callback that does work: it keeps the info views
                        // and dots in step with the focused page.
                        @Override
                        public void onPageSelected(int position) {
                            showPage(position);
                        }
                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });
            banner.start();
        } else {
            banner.setDatas(data.getData());
        }
        banner.setVisibility(View.VISIBLE);
        // The first page is selected before any page change is reported, so its user is shown here.
        showPage(0);
        // The banner has no indicator of its own: the dot row in pointLayout is the indicator.
        // Clearing first makes the slide-in restart on every reload instead of stacking on a
        // running animation.
        banner.clearAnimation();
        AnimationSet rightIn = (AnimationSet) AnimationUtils.loadAnimation(activity, R.anim.slide_in_right);
        banner.startAnimation(rightIn);
    }

    /**
     * The views are left unchanged when the position is past the end of the list, but
     * currentPosition is still stored; the call handler checks it against the list size again
     * before using it.
     */
    private void showPage(int position) {
        currentPosition = position;
        if (position < getUserList().size()){
            // The cast is needed because getUserList returns a raw List.
            VideoUserListEntity.DataBean userInfo = (VideoUserListEntity.DataBean) getUserList().get(position);
            getNameText().setText(userInfo.getNickName());
            getAgeText().setText(userInfo.getAge()+"岁");
            getRealPersonIcon().setVisibility(userInfo.isRealPeopleFlag() ? View.VISIBLE : View.GONE);
            StatusIconUtils.showStatus(getOnlineIcon(), userInfo.getUserStatus());
            refreshPoints(position);
        }
    }

    // POINTS
    private void createPoints(int size) {
        // pointLayout is looked up on the first load and reused after that.
        if (pointLayout == null) {
            pointLayout = findViewById(R.id.pointLayout);
        }
        // Clearing both the list and the layout keeps pointViews aligned with the child views, so
        // index i is the dot for user i.
        pointViews.clear();
        pointLayout.removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageViewPoint pointView = new ImageViewPoint(getActivity(), 22, 6, 1);
            pointViews.add(pointView);
            pointLayout.addView(pointView);
        }
    }

    private void refreshPoints(int select){
        selectPoint(select);
    }
    private void selectPoint(int index) {
        // An index outside the dot list changes nothing, so the previous dot stays selected.
        if (index < pointViews.size() && index >= 0) {
            for (int i = 0; i < pointViews.size(); i++) {
                pointViews.get(i).setSelected(index == i);
            }
        }
    }

    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
        int id = v.getId();
        // Refresh reuses loadUsers, so a tap while a request is pending is ignored.
        if (id == R.id.imgCheck) {
            loadUsers();
        } else if (id == R.id.tvCall) {
            if (PreferenceUtil.getInstance().getBoolean("SAVE_VIDEO_PRIVACY")) {
                // This stops a call before any list has loaded, or when the stored position is
                // outside the current list.
                if (userList == null || userList.isEmpty() || currentPosition >= userList.size()) {
                    ToastUtils.show("当前没有用户在线哦，换一换试试？");
                    return;
                }
                String ids = userList.get(currentPosition).getUserIds();
                if (!TextUtils.isEmpty(ids)) {
                    // The call starts only when the permission check returns true; otherwise this
                    // tap does nothing more here.
                    if (PermissionUtils.checkPermissions(activity)) {
                        CallHelper.startCall(activity, ids, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
                    }
                } else {
                    ToastUtils.show("用户信息错误，换个用户试试？");
                }
            } else {
                // 首次呼叫前需先同意视频隐私协议
                ConfirmDialog dialog = new ConfirmDialog(activity, R.layout.mb_layout_privacy_video_dialog);
                // The privacy text opens the rule page in WebActivity. It has its own fast-click
                // check because this listener is attached directly rather than through
                // noFastClick.
                View privacy = dialog.getContentView().findViewById(R.id.tvPrivacy);
                privacy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.isFastClick()) {
                            return;
                        }
                        getHostActivity().startActivity(new Intent(getHostActivity(), WebActivity.class).putExtras(WebActivity.createBundle(UrlUtils.format(App2.getResString(R.string.aml_url_voice_rule)), App2.context.getString(R.string.aml_str_user_voice_rule, App2.getResString(R.string.app_name)))));
                    }
                });
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is saved before the click is replayed through the call button's
                        // listener, so the call can go ahead now that the flag is set.
                        PreferenceUtil.getInstance().putBoolean("SAVE_VIDEO_PRIVACY", true);
                        getCallButton().performClick();
                    }
                });
                dialog.show();
            }
        }
    }

    private View getCallButton() {
        return callButton;
    }

    private List getUserList() {
        return userList;
    }

    private TextView getNameText() {
        return nameText;
    }

    private Activity getHostActivity() {
        return activity;
    }

    private View getRealPersonIcon() {
        return realPersonIcon;
    }
    private TextView getAgeText() {
        return ageText;
    }

    private ImageView getOnlineIcon() {
        return onlineIcon;
    }
    private Activity requireActivity(){
        return this.getActivity();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // banner is assigned only in showUsers, so it is still null if no non-empty list ever
        // arrived.
        if (banner != null) {
            banner.destroy();
        }
    }

    /**
     * Scales and pivots each gallery page by its offset from the centre, so the focused page is
     * full size and its neighbours shrink toward minScale while leaning toward the centre.
     */
    public static class ScalePageTransformer extends BasePageTransformer {

        //设置一个最小的缩放单位比例，默认值为 DEFAULT_MIN_SCALE
        private static final float DEFAULT_MIN_SCALE = 0.56f;

        /**
         * This is the smallest scale a page reaches, once it is a full page or more away from the
         * centre.
         */
        private float minScale = DEFAULT_MIN_SCALE;

        public ScalePageTransformer() {
            super();
        }

        public ScalePageTransformer(float minScale) {
            // A bare float is paired with DefaultPageTransformer.INSTANCE, while the no-arg
            // constructor leaves pageTransformer as the base class sets it.
            this(minScale, DefaultPageTransformer.INSTANCE);
        }

        public ScalePageTransformer(ViewPager.PageTransformer transformer) {
            this(DEFAULT_MIN_SCALE, transformer);
        }

        public ScalePageTransformer(float minScale, ViewPager.PageTransformer transformer) {
            super();
            this.minScale = minScale;
            this.pageTransformer = transformer;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void transform(View page, float position) {
            float pageWidth = page.getWidth();
            // The pivots are reset to the page centre on every call, then overridden for each
            // range below.
            page.setPivotY(page.getHeight() / 2f);
            page.setPivotX(pageWidth / 2f);

            if (position < -1) {
                // [-Infinity,-1)

                page.setScaleX(minScale);
                // Pages beyond the left neighbour stay at minScale with the pivot on their right
                // edge, which pulls them toward the centre.
                page.setScaleY(minScale);
                page.setPivotX(pageWidth);
            } else if (position <= 1) {
                // [-1,1]

                if (position < 0) {
                    // [-1,0)
                    float scaleFactor = (1 + position) * (1 - minScale) + minScale;
                    // Scale rises linearly from minScale at -1 to 1 at 0. At position -0.5 with
                    // minScale 0.56 it is 0.5*0.44+0.56 = 0.78, and the pivot sits at 0.75 of the
                    // width.
                    page.setScaleX(scaleFactor);
                    page.setScaleY(scaleFactor);
                    page.setPivotX(pageWidth * (0.5f + 0.5f * (-position)));
                } else {
                    // [0,1]
                    float scaleFactor = (1 - position) * (1 - minScale) + minScale;
                    // This mirrors the left half: at position 0.5 the scale is again 0.78, and the
                    // pivot moves to 0.25 of the width, reaching the left edge at 1.
                    page.setScaleX(scaleFactor);
                    page.setScaleY(scaleFactor);
                    page.setPivotX(pageWidth * (0.5f * (1 - position)));
                }

            } else {
                // (1,+Infinity)
                page.setPivotX(0);
                // Pages beyond the right neighbour stay at minScale with the pivot on their left
                // edge.
                page.setScaleX(minScale);
                page.setScaleY(minScale);
            }
        }
    }

}

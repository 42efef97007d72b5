/*
 * Lists the user's owned dress-up items in five category pages and previews the selected one,
 * either as a frame over the user's avatar or as an SVGA effect animation, with its name and
 * remaining time. Each page is a DressUpFragment in a ViewPager2 linked to a tab indicator. The
 * fragments report taps through dressUpOnclickListener and panel visibility through dressIsShow.
 * The current selection is kept in itemBean and isUse. The confirm button reads them to put the
 * item on or take it off on the server, and then every DressUpFragment reloads its bag.
 */
package com.evdarex.sliao.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.Utils;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.resource.IResourcePathProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.VoiceDressBagItemBean;
import com.evdarex.datacenter.repository.beans.VoiceDressShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.magicindicator.CommonNavigator;
import com.evdarex.sliao.magicindicator.LinePagerIndicator;
import com.evdarex.sliao.magicindicator.MagicIndicator;
import com.evdarex.sliao.magicindicator.ViewPagerHelper;
import com.evdarex.sliao.magicindicator.title.SimplePagerTitleView;
import com.evdarex.sliao.ui.party.adapter.HomeTitleNavigatorAdapter;
import com.evdarex.sliao.util.ViewUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;

public class MyDressUpActivity extends BaseActivity implements DressUpFragment.DressUpFragmentListener {

    /**
     * Tab labels are read from the application context when the activity is constructed. Their
     * order must match the page positions 0 to 4 that createFragment receives, and their count
     * must match getItemCount.
     */
    private String[] title = {Utils.getApp().getString(R.string.app_mine_dress_up_type_1),
            Utils.getApp().getString(R.string.app_mine_dress_up_type_2),
            Utils.getApp().getString(R.string.app_mine_dress_up_type_3),
            Utils.getApp().getString(R.string.app_mine_dress_up_type_4),
            Utils.getApp().getString(R.string.app_mine_dress_up_type_5)
    };
    private ImageView headerBackIV; //标题返回
    private Button rightMenuBTN; //标题按钮

    private ImageView userAvatarIV; //用户头像
    private MagicIndicator titleMD; //标题栏
    private HomeTitleNavigatorAdapter<String> titleAdapter;
    private ViewPager2 dressVP; //装扮分类展示
    private TextView dressNameTV; //装扮名称
    private TextView dressTimeTV; //装扮有效时间
    private TextView headerMenuTV; //标题
    private TextView dressPriceTV; //装扮价格
    private TextView dressDateTV; //装扮获得/使用时间
    private Button confirmBTN; //确定按钮(穿戴/取出)
    private ConstraintLayout bottomCL; //封面/选中动态交互模块
    private SVGAImageView dressSVGAIV; //装扮动画
    private SVGAImageView frameAvatarSVGAIV; //动态头像装扮动画
    private ImageView frameAvatarIV; //静态头像装扮动画

    /**
     * The bag item selected last. It stays null until a fragment reports a type 1 tap, so the
     * confirm button does nothing before then.
     */
    private VoiceDressBagItemBean itemBean;
    /**
     * Whether the selected item is currently worn. It is first taken from the fragment and then
     * updated after each successful server call, and it decides whether confirm takes the item off
     * or puts it on.
     */
    private boolean isUse;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_mine_dress_up_mall;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }


    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        headerBackIV = findViewById(R.id.iv_header_back); //标题返回
        rightMenuBTN = findViewById(R.id.btn_right_menu); //标题菜单按钮
        userAvatarIV = findViewById(R.id.iv_user_avatar); //用户头像
        titleMD = findViewById(R.id.md_title); //标题
        dressVP = findViewById(R.id.vp_dress); //装扮详情
        dressNameTV = findViewById(R.id.tv_dress_name); //装扮名称
        dressTimeTV = findViewById(R.id.tv_dress_time); //装扮剩余时间
        headerMenuTV = findViewById(R.id.tv_header_menu); //标题
        dressPriceTV = findViewById(R.id.tv_dress_price); //装扮价格
        dressDateTV = findViewById(R.id.tv_dress_date); //装扮获得/到期日期
        confirmBTN = findViewById(R.id.btn_confirm);
        headerMenuTV.setText(R.string.app_mine_dress_up_mall_my);
        headerBackIV.setOnClickListener((ThrottleClickListener) v -> finish());
        rightMenuBTN.setVisibility(View.GONE);

        // INVISIBLE keeps the price view's layout space, while the date view shows the expiry of
        // owned items instead.
        dressPriceTV.setVisibility(View.INVISIBLE);
        dressDateTV.setVisibility(View.VISIBLE);
        bottomCL = findViewById(R.id.cl_bottom);
        dressSVGAIV = findViewById(R.id.svga_iv_dress);
        frameAvatarSVGAIV = findViewById(R.id.svga_iv_frame_avatar);
        frameAvatarIV = findViewById(R.id.iv_frame_avatar);
        // A tap before any selection is ignored. Otherwise isUse chooses the action, so the label
        // set in dressUpOnclickListener and useDress must stay in step with it.
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (itemBean != null) {
                if (isUse) {
                    tackOutDress();
                } else {
                    putOnDress();
                }
            }


        });
        //设置装扮类别适配器
        dressVP.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Each page is a new DressUpFragment for its position. FragmentStateAdapter may
                // destroy and recreate pages as they scroll, so a page must rebuild itself from
                // these arguments.
                return DressUpFragment.newInstance(1, position);
            }

            @Override
            public int getItemCount() {
                // Fixed at five pages, which must equal the length of title.
                return 5;
            }
        });

        //初始化用户头像
        TUser tUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // The avatar is loaded only when a local self user exists. Otherwise the view keeps its
        // layout default.
        if (tUser != null) {
            ImageUtil.getInstance().loadAvatar(this, tUser.getPortrait(), userAvatarIV, null);
        }

        //初始化导航栏
        initTitleAdapter();

        // Both frame views are sized from the avatar view with the same factor, so the static and
        // animated frames line up over it.
        ViewUtil.setFrameParam(userAvatarIV, frameAvatarSVGAIV, 1.43f);
        ViewUtil.setFrameParam(userAvatarIV, frameAvatarIV, 1.43f);
    }


    /**
     * 初始化标题适配器
     */
    private void initTitleAdapter() {
        // The navigator and adapter are built first and the adapter is attached.
        // ViewPagerHelper.bind then keeps the indicator in step with swipes, and the titles are
        // supplied last.
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setScrollPivotX(0.65f);
        (titleAdapter = new HomeTitleNavigatorAdapter<String>() {
            @Override
            public void getTitleViewConvert(SimplePagerTitleView view, String item) {
                view.setText(item);
                view.setNormalColor(Color.parseColor("#CCFFFFFF"));
                view.setTextSize(1, 14);
                view.setSelectedColor(Color.parseColor("#FFFFFF"));
                view.setPadding(SizeUtils.dp2px(20f), 0, SizeUtils.dp2px(20f), 0);
            }

            @Override
            public void getIndicatorConvert(LinePagerIndicator indicator) {
                indicator.setLineHeight(SizeUtils.dp2px(2.67f)); //指示器的高度
                indicator.setLineWidth(SizeUtils.dp2px(16.67f)); //指示器的宽度
                indicator.setRoundRadius(SizeUtils.dp2px(1.33f)); //指示器的圆角
                indicator.setColors(Color.parseColor("#FFFFFF")); //指示器的颜色集合

            }
        }).addItemOnClickListener((view, index) -> {
            // Passing false jumps straight to the tapped page without smooth scrolling.
            dressVP.setCurrentItem(index, false);
        });
        navigator.setAdapter(titleAdapter);
        titleMD.setNavigator(navigator);
        ViewPagerHelper.bind(titleMD, dressVP);
        titleAdapter.setListData(Arrays.asList(title));
    }

    /**
     * 播放svg动画
     *
     * @param svgaImageView
     * @param resource
     */
    private void playSvgAnimation(SVGAImageView svgaImageView, String resource) {
        // An empty resource clears the view. Otherwise the path is expanded to a full URL. A
        // malformed URL is logged and the method returns with the view unchanged.
        if (TextUtils.isEmpty(resource)) {
            svgaImageView.clear();
        } else {
            URL url;
            try {
                url = new URL(CentralHub.getService(IResourcePathProvider.class).buildFileFullUrl(resource));
            } catch (MalformedURLException e) {
                Log.e(getLocalClassName(), "build url exception.", e);
                return;
            }
            // A running animation is stopped with clear set to true so the old animation is not
            // shown while the new file decodes. A decode error is only logged, which leaves the
            // view stopped.
            if (svgaImageView.isAnimating()) {
                svgaImageView.stopAnimation(true);
            }
            SVGAParser.Companion.shareParser().decodeFromURL(url, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                    svgaImageView.setVideoItem(svgaVideoEntity);
                    svgaImageView.setVisibility(View.VISIBLE);
                    svgaImageView.startAnimation();
                }

                @Override
                public void onError() {
                    Log.e(getClass().getName(), "svga loading exception.");
                }
            }, null);
        }
    }

    /**
     * Only type 1, the bag, changes the preview, and for that type bagBean must be non-null. Any
     * other type only shows the bottom panel. Part 0 previews an avatar frame and part 1 plays an
     * effect animation.
     */
    @Override
    public void dressUpOnclickListener(int type, int part, boolean isUse, long uid, long itemId, String name, double price, long expires, VoiceDressBagItemBean bagBean, VoiceDressShopItemBean shopBean) {
        bottomCL.setVisibility(View.VISIBLE);
        if (type == 1) {  //背包
            // A repeat tap on the selected item, matched by item id, keeps the texts and
            // selection. It only restarts a preview that is not already animating, so repeated
            // taps do not restart a running animation.
            if (this.itemBean != null && this.itemBean.getDress().getItemId() == bagBean.getDress().getItemId()) {
                if (part == 0) {
                    if (!frameAvatarSVGAIV.isAnimating()) {
                        // A resource ending in ".svga" plays as SVGA; any other is loaded as a
                        // static image.
                        if (bagBean.getDress().getResource().endsWith(".svga")) {
                            playSvgAnimation(frameAvatarSVGAIV, bagBean.getDress().getResource());
                            frameAvatarIV.setVisibility(View.GONE);
                            frameAvatarSVGAIV.setVisibility(View.VISIBLE);
                        } else {
                            ImageUtil.getInstance().loadImage(this, bagBean.getDress().getResource(), frameAvatarIV, 0, null);
                            frameAvatarIV.setVisibility(View.VISIBLE);
                            frameAvatarSVGAIV.setVisibility(View.GONE);
                        }
                    }
                }
                if (part == 1) {
                    if (!dressSVGAIV.isAnimating()) {
                        playSvgAnimation(dressSVGAIV, bagBean.getDress().getEffect());
                    }
                }
                return;
            }

            // A new item becomes the selection, and its worn flag comes from the fragment.
            this.itemBean = bagBean;
            this.isUse = isUse;
            dressNameTV.setText(name);
            // An expiry of -1 means permanent. Otherwise the milliseconds left, measured against
            // server time, are integer-divided into whole days, with hours used when that gives 0
            // days. For example, 2.5 days left is 216,000,000 / 86,400,000 = 2 days, and 5 hours
            // left is 0 days, so it shows 18,000,000 / 3,600,000 = 5 hours.
            dressDateTV.setText(expires == -1 ? getString(R.string.app_mine_dress_up_mall_everDay) : (int) ((expires - CommonRepository.getInstance().getServerTime()) / (1000 * 3600 * 24)) > 0 ? String.format(Locale.getDefault(), getString(R.string.app_mine_dress_up_to_day), (int) ((expires - CommonRepository.getInstance().getServerTime()) / (1000 * 3600 * 24))) : String.format(Locale.getDefault(), getString(R.string.app_mine_dress_up_to_hour), (int) ((expires - CommonRepository.getInstance().getServerTime()) / (1000 * 3600)))
            );
            // A worn item offers take-off, and an item that is not worn offers wear.
            confirmBTN.setText(isUse ? R.string.app_mine_dress_up_mall_out : R.string.app_mine_dress_up_mall_wear);
            if (part == 0) {
                // The same suffix rule as the repeat-tap branch applies: the SVGA view and the
                // static image view are swapped so only one is visible.
                if (bagBean.getDress().getResource().endsWith(".svga")) {
                    playSvgAnimation(frameAvatarSVGAIV, bagBean.getDress().getResource());
                    frameAvatarIV.setVisibility(View.GONE);
                    frameAvatarSVGAIV.setVisibility(View.VISIBLE);
                } else {
                    ImageUtil.getInstance().loadImage(this, bagBean.getDress().getResource(), frameAvatarIV, 0, null);
                    frameAvatarIV.setVisibility(View.VISIBLE);
                    frameAvatarSVGAIV.setVisibility(View.GONE);
                }
            }
            if (part == 1) {
                playSvgAnimation(dressSVGAIV, bagBean.getDress().getEffect());
            }
        }
    }

    @Override
    public void dressIsShow(boolean isShow) {
        // When the fragment has nothing to show, the panel is hidden and both animations stop.
        // itemBean is kept, so it still holds the last selection.
        bottomCL.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (!isShow) {
            if (dressSVGAIV.isAnimating()) {
                dressSVGAIV.stopAnimation(true);
            }
            if (frameAvatarSVGAIV.isAnimating()) {
                frameAvatarSVGAIV.stopAnimation(true);
            }
        }

    }

    /**
     * 使用该装扮
     */
    private void putOnDress() {
        // Does nothing without a selection.
        if (itemBean == null) {
            return;
        }
        useDress(true);
    }

    /**
     * 取出该装扮
     */
    private void tackOutDress() {
        if (itemBean == null) {
            return;
        }
        useDress(false);
    }

    /**
     * Puts the selected dress on or takes it off on the server, then relists the pages.
     */
    private void useDress(boolean use) {
        // Sends the selected item's id and the wanted state. The result is observed on the main
        // thread and disposed with the activity lifecycle. On failure a toast shows the error and
        // isUse and the label stay unchanged.
        SelfRepository.getInstance().useDress(itemBean.getDress().getItemId(), use)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(r -> {
                    // isUse and the label are updated only after the server accepts the change.
                    isUse = use;
                    confirmBTN.setText(use ? R.string.app_mine_dress_up_mall_out : R.string.app_mine_dress_up_mall_wear);
                    // Every DressUpFragment held by this activity's fragment manager reloads its
                    // bag, which includes the pages that ViewPager2 keeps off screen, so their
                    // worn markers refresh.
                    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                        if (fragment instanceof DressUpFragment) {
                            ((DressUpFragment) fragment).loadBag();
                        }
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }


}

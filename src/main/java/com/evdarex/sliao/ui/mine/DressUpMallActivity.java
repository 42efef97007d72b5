/*
 * Shows a five-page dress-up shop in a ViewPager2 with a tab indicator, and previews the item a
 * page reports as clicked on the user's avatar, as a static image or an SVGA animation.
 * dressUpOnclickListener stores the chosen item's goodId, dressId and dressType, and the confirm
 * button reads them later. getHaveDress asks whether the item is already owned; if it is, a
 * buy-again dialog appears first, and otherwise getDressShopInfo calls bugDressShopItem at once.
 * Success there opens a wear dialog, whose confirm calls putOnDress. Both dialog callbacks find
 * out which dialog fired from its fragment tag, and each request is observed on the main thread
 * and disposed with the activity lifecycle.
 */
package com.evdarex.sliao.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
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
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.resource.IResourcePathProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.VoiceDressBagItemBean;
import com.evdarex.datacenter.repository.beans.VoiceDressShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.magicindicator.CommonNavigator;
import com.evdarex.sliao.magicindicator.LinePagerIndicator;
import com.evdarex.sliao.magicindicator.MagicIndicator;
import com.evdarex.sliao.magicindicator.ViewPagerHelper;
import com.evdarex.sliao.magicindicator.title.SimplePagerTitleView;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.party.adapter.HomeTitleNavigatorAdapter;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.util.ViewUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class DressUpMallActivity extends BaseActivity implements CommonWhiteDialogFragment.CommonWhiteDialogFragmentListener, DressUpFragment.DressUpFragmentListener{

    /**
     * Each tag is used both to find an already shown dialog and to pick the branch in
     * commonWhiteDialogFragmentConfirmClick, so the two values must stay distinct.
     */
    private static final String FRAGMENT_BUY_DRESS_UP = "buy_dress_up";
    private static final String FRAGMENT_TAG_WEAR_DRESS = "wear_up";

    private ImageView headerBackIV;
    private Button rightMenuBTN;
    private HomeTitleNavigatorAdapter<String> titleAdapter;
    private MagicIndicator titleMD;
    private ViewPager2 dressVP;
    private ImageView userAvatarIV;
    private TextView dressNameTV;
    private TextView dressTimeTV;
    private TextView dressPriceTV;
    private Button confirmBTN;
    private ConstraintLayout bottomCL;
    private SVGAImageView dressSVGAIV;
    private SVGAImageView frameAvatarSVGAIV;
    private ImageView frameAvatarIV;

    /**
     * The item last previewed through a page-0 click. All three stay 0 until then, and
     * getDressShopInfo treats a goodId of 0 as no selection.
     */
    private long goodId;
    private long dressId;
    private int dressType;
    /**
     * The labels are resolved from the application context when the activity is constructed. Their
     * order and count must match the five pages returned by the adapter's getItemCount.
     */
    private final String[] title = {Utils.getApp().getString(R.string.app_mine_dress_up_type_1), Utils.getApp().getString(R.string.app_mine_dress_up_type_2), Utils.getApp().getString(R.string.app_mine_dress_up_type_3), Utils.getApp().getString(R.string.app_mine_dress_up_type_4), Utils.getApp().getString(R.string.app_mine_dress_up_type_5)};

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
        headerBackIV = findViewById(R.id.iv_header_back);
        rightMenuBTN = findViewById(R.id.btn_right_menu);
        userAvatarIV = findViewById(R.id.iv_user_avatar);
        titleMD = findViewById(R.id.md_title);
        dressVP = findViewById(R.id.vp_dress);
        dressNameTV = findViewById(R.id.tv_dress_name);
        dressTimeTV = findViewById(R.id.tv_dress_time);
        dressPriceTV = findViewById(R.id.tv_dress_price);
        confirmBTN = findViewById(R.id.btn_confirm);
        bottomCL = findViewById(R.id.cl_bottom);
        dressSVGAIV = findViewById(R.id.svga_iv_dress);
        frameAvatarSVGAIV = findViewById(R.id.svga_iv_frame_avatar);
        frameAvatarIV = findViewById(R.id.iv_frame_avatar);

        // Casting each lambda to ThrottleClickListener makes it implement that interface, not
        // plain View.OnClickListener.
        headerBackIV.setOnClickListener((ThrottleClickListener) v -> finish());

        rightMenuBTN.setOnClickListener((ThrottleClickListener) v -> RouterImpl.getInstance().toMyDressUp(DressUpMallActivity.this));

        // Starts the purchase flow from the stored selection, which the bottom bar only offers
        // after a click.
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> getHaveDress());

        dressVP.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // The first argument is fixed at 0, and position gives each page its index, 0 to
                // 4.
                return DressUpFragment.newInstance(0, position);
            }

            @Override
            public int getItemCount() {
                // Must equal title.length, or tabs and pages drift out of step.
                return 5;
            }
        });

        // The avatar is only loaded when a cached local user exists; otherwise the view keeps its
        // layout default.
        TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if(selfUserInfoFromLocal != null){
            ImageUtil.getInstance().loadAvatar(DressUpMallActivity.this, selfUserInfoFromLocal.getPortrait(), userAvatarIV, null);
        }

        initTitleAdapter();
        // Both frame views are sized from the avatar by the same 1.43 factor, so the SVGA frame
        // and the static frame overlay it identically.
        ViewUtil.setFrameParam(userAvatarIV, frameAvatarSVGAIV, 1.43f);
        ViewUtil.setFrameParam(userAvatarIV, frameAvatarIV, 1.43f);
    }

    private void initTitleAdapter() {
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setScrollPivotX(0.65f);
        (titleAdapter = new HomeTitleNavigatorAdapter<String>() {

            @Override
            public void getTitleViewConvert(@NonNull SimplePagerTitleView simplePagerTitleView, @Nullable String s) {
                simplePagerTitleView.setText(s);
                // This is white at alpha 0xCC for unselected tabs, against fully opaque white when
                // selected.
                simplePagerTitleView.setNormalColor(Color.parseColor("#CCFFFFFF"));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFFFFF"));
                simplePagerTitleView.setPadding(SizeUtils.dp2px(20), 0, SizeUtils.dp2px(20), 0);
            }

            @Override
            public void getIndicatorConvert(@NonNull LinePagerIndicator linePagerIndicator) {
                linePagerIndicator.setLineHeight(SizeUtils.dp2px(2.67f));
                linePagerIndicator.setLineWidth(SizeUtils.dp2px(16.67f));
                linePagerIndicator.setRoundRadius(SizeUtils.dp2px(1.33f));
                linePagerIndicator.setColors(Color.parseColor("#FFFFFF"));
            }
        }).addItemOnClickListener((v, pos) -> dressVP.setCurrentItem(pos, false));

        // Tab clicks jump without smooth scrolling, and ViewPagerHelper.bind keeps the indicator
        // in sync when the user swipes the pager.
        navigator.setAdapter(titleAdapter);
        titleMD.setNavigator(navigator);
        ViewPagerHelper.bind(titleMD, dressVP);

        // The titles are set after the navigator is attached, so the indicator builds its tabs
        // from this list.
        titleAdapter.setListData(Arrays.asList(title));
    }

    /**
     * Skips the request when goodId is 0 (nothing chosen yet) or -1. Success opens the wear dialog
     * whatever beans hold, and any error is toasted.
     */
    private void getDressShopInfo(long goodId) {
        if(goodId != 0 && goodId != -1){
            VoiceRepository.getInstance()
                    .bugDressShopItem( goodId, 1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(beans -> showIsWearDressDialog(), CentralHub.getService(IToast.class)::toastThrowable);
        }
    }

    /**
     * Asks the repository, using the stored dressType and dressId, whether the item is owned. If
     * it is, the buy-again dialog appears and its confirm reaches getDressShopInfo; if not,
     * getDressShopInfo runs directly.
     */
    private void getHaveDress(){
        SelfRepository.getInstance()
                .haveDress(dressType, dressId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(haveDress -> {
                            if(haveDress){
                                showBuyDialog();
                            }else{
                                getDressShopInfo(goodId);
                            }
                        }, CentralHub.getService(IToast.class)::toastThrowable
                );
    }

    /**
     * An empty or null resource clears the view. Otherwise the path is made into a full URL, and a
     * malformed one is logged and leaves the view unchanged. A running animation is stopped with
     * clearing first, so the old item does not keep playing while the new file decodes. Decoding
     * is asynchronous, and a parse error is only logged.
     */
    private void playSvgAnimation(@NonNull SVGAImageView svgaImageView, String resource) {
        if(TextUtils.isEmpty(resource)){
            svgaImageView.clear();
        }else{
            String fullUrl = CentralHub.getService(IResourcePathProvider.class).buildFileFullUrl(resource);
            URL url = null;
            try {
                url = new URL(fullUrl);
            } catch (MalformedURLException e) {
                Log.e(getLocalClassName(), "build url exception.", e);
                return;
            }

            if(svgaImageView.isAnimating()){
                svgaImageView.stopAnimation(true);
            }

            SVGAParser.Companion.shareParser().decodeFromURL(url, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                    svgaImageView.setVideoItem(svgaVideoEntity);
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
     * Any click shows the bottom bar, but only pos 0 changes the preview. A click on the current
     * id just replays the preview if it is not running. A new id stores the selection and text,
     * then previews it: type 0 goes to the avatar frame views and type 1 plays the effect on
     * dressSVGAIV, while other types update only the text.
     */
    @Override
    public void dressUpOnclickListener(int pos, int dressType, boolean isFree, long id, long dressId, String name, double price, long time, VoiceDressBagItemBean bagItemBean, VoiceDressShopItemBean shopItemBean) {
        bottomCL.setVisibility(View.VISIBLE);
        if(pos == 0){
            if(this.goodId == id){
                // A repeat click replays only after the animation has stopped, for example after
                // dressIsShow(false). A static frame never reports animating, so its image is
                // reloaded on every repeat.
                if(dressType == 0 && !frameAvatarSVGAIV.isAnimating()){
                    // The suffix starts at the last '.', e.g. "frame.svga" gives ".svga" and
                    // plays as an animation. Any other suffix loads as a static image.
                    String substring = shopItemBean.getDress().getResource().substring(Math.max(0, shopItemBean.getDress().getResource().lastIndexOf(".")));
                    if(substring.equals(".svga")){
                        playSvgAnimation(frameAvatarSVGAIV, shopItemBean.getDress().getResource());
                        frameAvatarIV.setVisibility(View.GONE);
                        frameAvatarSVGAIV.setVisibility(View.VISIBLE);
                    }else{
                        ImageUtil.getInstance().loadImage(DressUpMallActivity.this, shopItemBean.getDress().getResource(), frameAvatarIV, 0, null);
                        frameAvatarIV.setVisibility(View.VISIBLE);
                        frameAvatarSVGAIV.setVisibility(View.GONE);
                    }
                }

                // Type 1 previews the item's effect, not its resource.
                if(dressType == 1 && !dressSVGAIV.isAnimating()){
                    playSvgAnimation(dressSVGAIV, shopItemBean.getDress().getEffect());
                }
            }else {
                this.goodId = id;
                this.dressId = dressId;
                this.dressType = dressType;
                dressNameTV.setText(name);
                // The price is truncated, not rounded: 99.9 shows as "99".
                dressPriceTV.setText(String.valueOf((long) price));

                if(dressType == 0){
                    // With no '.', lastIndexOf gives -1 and Math.max makes it 0, so the whole path
                    // is compared. Any path not ending in ".svga", such as "frame.png", loads as a
                    // static image.
                    String substring = shopItemBean.getDress().getResource().substring(Math.max(0, shopItemBean.getDress().getResource().lastIndexOf(".")));
                    if(substring.equals(".svga")){
                        playSvgAnimation(frameAvatarSVGAIV, shopItemBean.getDress().getResource());
                        frameAvatarIV.setVisibility(View.GONE);
                        frameAvatarSVGAIV.setVisibility(View.VISIBLE);
                    }else{
                        ImageUtil.getInstance().loadImage(DressUpMallActivity.this, shopItemBean.getDress().getResource(), frameAvatarIV, 0, null);
                        frameAvatarIV.setVisibility(View.VISIBLE);
                        frameAvatarSVGAIV.setVisibility(View.GONE);
                    }
                }
                if(dressType == 1){
                    playSvgAnimation(dressSVGAIV, shopItemBean.getDress().getEffect());
                }
            }
        }

    }

    @Override
    public void dressIsShow(boolean b) {
        bottomCL.setVisibility(b ? View.VISIBLE : View.GONE);
        if(!b){
            if(dressSVGAIV.isAnimating()){
                dressSVGAIV.stopAnimation(true);
            }

            if(frameAvatarSVGAIV.isAnimating()){
                frameAvatarSVGAIV.stopAnimation(true);
            }
        }
    }

    private void showBuyDialog(){
        // The tag lookup keeps repeated taps from stacking dialogs. showNow commits at once, so
        // the next lookup already finds this one.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_BUY_DRESS_UP);
        if (fragment == null) {
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_mine_dress_up_again_buy),
                    getString(R.string.app_mine_dress_up_again_buy_context),
                    null,
                    null,
                    null
            ).showNow(getSupportFragmentManager(), FRAGMENT_BUY_DRESS_UP);
        }
    }

    private void showIsWearDressDialog(){
        // Unlike the buy-again dialog, this one passes explicit confirm and cancel labels.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_WEAR_DRESS);
        if (fragment == null) {
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_room_dialog_game_egg_buy_hammer),
                    getString(R.string.app_mine_dress_up_wear_context),
                    getString(R.string.app_mine_dress_up_wear),
                    getString(R.string.app_mine_dress_up_wear_no),
                    null
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_WEAR_DRESS);
        }
    }

    @Override
    public void commonWhiteDialogFragmentCancelClick(@NonNull CommonWhiteDialogFragment dialog) {
        // Both dialogs share this cancel path.
        dialog.dismiss();
    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(@NonNull CommonWhiteDialogFragment dialog) {
        // The tag is the one given to showNow. Any other tag throws an Error rather than being
        // ignored.
        String tag = dialog.getTag();
        switch (tag){
            case FRAGMENT_BUY_DRESS_UP:
                getDressShopInfo(goodId);
                break;
            case FRAGMENT_TAG_WEAR_DRESS:
                putOnDress();
                dialog.dismiss();
                break;
            default:
                throw new Error("Wrong common white dialog tag: " + tag);
        }
    }

    /**
     * Asks for dressId to be worn. The result is ignored on success, and errors are toasted.
     */
    private void putOnDress() {
        SelfRepository.getInstance()
                .useDress(dressId, true)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(used -> {
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }
}

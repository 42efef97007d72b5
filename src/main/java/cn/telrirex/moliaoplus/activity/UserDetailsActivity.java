/*
 * Shows another user's profile: a header with nickname, ID, signature, online state, photo
 * carousel, label chips and a voice intro, above a paged list of that user's posts, with actions
 * to greet, chat, video-call, report or block. initView reads the target ID, wires the bottom
 * buttons, sets up the list (whose head view is filled by bindViews) and then fetches the profile.
 * Each successful fetch stores userInfo and notifies the adapter, which rebinds the header. Posts
 * arrive by page through loadMoreData or one at a time through the load-more row. Voice callbacks
 * are posted to the UI thread, where they flip isPlaying and the play icons; onPause stops
 * playback.
 */
package cn.telrirex.moliaoplus.activity;

import com.evdarex.sliao.ui.room.RoomSingleChatActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.BeckOningEntity;
import cn.telrirex.moliaoplus.model.moliao.CommunityAllEntity;
import cn.telrirex.moliaoplus.model.moliao.ResultEntity;
import cn.telrirex.moliaoplus.model.moliao.UserInfoEditEntity;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.vd.baselibrary.base.BaseAppCompatActivity;
import com.vd.baselibrary.base.RecyclerViews;
import com.vd.mediaz.activity.PublicPageImageActivity;
import com.youth.banner.Banner;

import io.rong.callkit.RongCallKit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import online.OnlineStatusHelper;

import cache.MobileCache;
import config.ThresholdConfig;

import call.CallHelper;

import dialog.ActionSheet;
import dialog.ConfirmDialog;
import widget.HeartAnimator;

import network.ApiClient;
import loadmore.LoadMoreAdapter;

import audio.AudioRecorder;
import helper.ActivityTracker;
import util.ToastUtils;
import adapter.AdapterExtras;
import adapter.AdapterExtras;

import util.ClickUtil;

import permission.PermissionUtils;

import org.greenrobot.eventbus.EventBus;

public class UserDetailsActivity extends BaseAppCompatActivity {

    /**
     * Profile user ID from the "targetId" intent extra; every API call uses it, and chat parses it
     * as a long.
     */
    private String targetId;
    /**
     * Post list whose head view is the profile header, so the header is rebound whenever the
     * adapter is notified.
     */
    private RecyclerViews<CommunityAllEntity.DataBean> recyclerViews;

    /**
     * Header views, looked up in bindViews; they stay null until the header is first bound with a
     * loaded profile.
     */
    private TextView titleView, idView, signView;
    private View realPersonView,moreButton;
    private ImageView onlineView;
    /**
     * Bottom bar buttons, found in initView; their visibility follows the accost flag.
     */
    private TextView chatButton,callButton,greetButton;
    private Banner banner;
    private RecyclerView moreDataList;
    /**
     * Created on the first setupMoreInfo call over labelList, and only notified after that.
     */
    private AdapterExtras<String> moreInfoAdapter;
    
    private View voiceLayout;
    private TextView voiceTimeView;
    private ImageView playGifView, playView;
    /**
     * Set from the profile's voice field when it is non-empty; togglePlay refuses to play while
     * this is empty.
     */
    private String voiceUrl;
    

    /**
     * True when targetId equals the cached own user ID; it hides the bottom bar and more button,
     * skips voice autoplay and makes album taps open the editor.
     */
    private boolean isSelf = false;
    /**
     * Shared load counter. The first loadUserInfo raises it from 0 to 1 and is the only call that
     * shows the loading dialog; bindViews then sees 1, autoplays and raises it to 2, so later
     * rebinds neither show loading nor autoplay.
     */
    private int loadCount = 0;

    private UserInfoEditEntity.DataBean userInfo;
    /**
     * Backing list handed to moreInfoAdapter; it is cleared and refilled in place so the adapter
     * sees new labels.
     */
    private final List<String> labelList = new ArrayList<>();

    /**
     * Becomes true only in the player's start callback, and false on error, completion or pause;
     * togglePlay picks play or stop from it.
     */
    private boolean isPlaying = false;

    /**
     * Fetches the profile for targetId. On success it stores the data and notifies the adapter,
     * which runs the head callback and so bindViews.
     */
    private void loadUserInfo() {
        if (loadCount++ < 1) {
            showLoading("");
        }
        ApiClient.execute(ApiClient.getService().getUserInfo(targetId), new ApiClient.ApiCallback<UserInfoEditEntity>(getActivity()) {
            @Override
            public void onError(String message) {
                super.onError(message);
                hideLoading();
            }

            @Override
            public void onSuccess(@NonNull UserInfoEditEntity bean) {
                hideLoading();
                // A response without data is treated as an unknown user: toast and close the
                // screen.
                if (bean.getData() == null) {
                    ToastUtils.showToast(getString(R.string.aml_str_no_user));
                    finish();
                    return;
                }
                userInfo = bean.getData();
                // Rebinds the head view, so bindViews runs with the new userInfo.
                recyclerViews.getAdapterz().notifyDataSetChanged();
            }
        });
    }


    /**
     * Blocks the user through the API and closes the screen on success; it is reached only after
     * the confirm dialog in the action sheet.
     */
    private void blockUser(String userId) {
        showLoading("");
        ApiClient.execute(ApiClient.getService().blockUserApi(userId), new ApiClient.ApiCallback<ResultEntity>(true) {
            @Override
            public void onError(String message) {
                super.onError(message);
                hideLoading();
            }

            @Override
            public void onSuccess(@NonNull ResultEntity bean) {
                hideLoading();
                ToastUtils.showToast(getString(R.string.aml_str_set_black_success));
                finish();
            }
        });
    }


    /**
     * Returns the profile, or when it is still null shows a wait toast, starts another fetch and
     * returns null so the caller stops.
     */
    private UserInfoEditEntity.DataBean checkUserInfo() {
        if (userInfo == null) {
            ToastUtils.showToast(getString(R.string.aml_tip_don_not_worry));
            loadUserInfo();
        }
        return userInfo;
    }

    /**
     * Refresh messages refetch the profile; "OPEN_NEW_USER_DETAIL", posted by startUserDetail,
     * closes this screen.
     */
    @Override
    public void handleMessage2(String type) {
        if (type.equals("REFRESH_STATUS_NEWS") || type.equals("RELOAD_MY_INFO")) {
            loadUserInfo();
        } else if (type.equals("OPEN_NEW_USER_DETAIL")) {
            // 已经用新的 关闭
            finish();
        }
    }

    private void setupRecyclerViews() {
        // 设置时间
        Calendar userRefreshCalendar = Calendar.getInstance();
        long time = System.currentTimeMillis();
        userRefreshCalendar.setTimeInMillis(time);


        //配置列表数据
        recyclerViews.setupRecyclerView(R.layout.mb_item_community_user_list, new LinearLayoutManager(getActivity()),
                new LoadMoreAdapter<CommunityAllEntity.DataBean>(getActivity(), 1, new LoadMoreAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(int position) {
                        recyclerViews.removeItem(position);

                        // Captured before the async call, so the append index does not move while
                        // the request is in flight.
                        int size = recyclerViews.getDataList().size();
                        ApiClient.execute(ApiClient.getService().getAlbumList(targetId, size + 1, 1),
                                new ApiClient.ApiCallback<CommunityAllEntity>(getActivity()) {
                                    @Override
                                    public void onError(String message) {
                                        super.onError(message);
                                    }

                                    @Override
                                    public void onSuccess(@NonNull CommunityAllEntity model) {
                                        recyclerViews.appendData(size, model.getData());
                                    }
                                });
                    }
                }) {
                    @Override
                    public void onItemClick(View itemView, CommunityAllEntity.DataBean post, int position) {
                        super.onItemClick(itemView, post, position);
                        if (post != null) {
                            bindPost(itemView, post);
                        }
                    }
                });
        //设置刷新监听
        recyclerViews.setPullRefresh(new RecyclerViews.RefreshCallback() {
            @Override
            public void refresh(int page) {
                loadMoreData(page);
            }
        });
        //设置适配器
        recyclerViews.getAdapterz().setHeadView(R.layout.mb_activity_user_detail, new AdapterExtras.HeadCallback() {
            // Until the first fetch succeeds the header is left unfilled; the notify in
            // loadUserInfo brings it back here.
            @Override
            public void bindView(View view, int position) {
                if (userInfo == null) {
                    return;
                }
                bindViews(view);
            }
        });
        // 禁用下拉刷新
        recyclerViews.getSmartRefreshLayout().setEnableRefresh(false);
        // 设置默认缺省页
        recyclerViews.setNoData(0, "");
        // 设置 缺省文字
        recyclerViews.setEmptyText("没发动态，有点神秘~~");
        // 设置加载新页 文字
        recyclerViews.setFootText("");
        recyclerViews.setBottomText("没有更多咯~");

        // 开始加载列表
        recyclerViews.refresh2();
    }

    // 动态行：内容、发布时间、首图（视频为截图）
    private void bindPost(View view, CommunityAllEntity.DataBean post) {
        ((TextView) view.findViewById(R.id.tvMsg)).setText(post.getContent());
        ((TextView) view.findViewById(R.id.tvTime)).setText(post.getReleaseTime());
        // Type 2 posts use the cover field. Others use the first URL, or null when the list is
        // null or empty. For example, a type 1 post with urls [a, b] shows a, and one with no urls
        // hides the image.
        String cover = post.getType() == 2 ? post.getCover() : post.getUrls() == null || post.getUrls().isEmpty() ? null : post.getUrls().get(0);
        ImageView imgCover = view.findViewById(R.id.imgCover);
        // An empty cover hides the image view and skips the load.
        imgCover.setVisibility(TextUtils.isEmpty(cover) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(cover)) {
            ToastUtils.loadImage(getActivity(), imgCover, cover);
        }
    }

    /**
     * Looks up the header views in the given view on every bind, before the profile check, so the
     * fields point at the current header.
     */
    private void bindViews(View v) {
        onlineView = v.findViewById(R.id.imgOnline);
        idView = v.findViewById(R.id.tvID);
        signView = v.findViewById(R.id.tvSign);
        realPersonView = v.findViewById(R.id.imgRealPerson);
        banner = v.findViewById(R.id.myBanner);
        moreDataList = v.findViewById(R.id.recyclerMoreData);
        titleView = v.findViewById(R.id.nav_title);
        voiceTimeView = v.findViewById(R.id.tvVoiceTime);
        voiceLayout = v.findViewById(R.id.layoutVoice);
        playView = v.findViewById(R.id.imgPlay);
        playGifView = v.findViewById(R.id.imgPlayGif);


        // 填充数据
        if (checkUserInfo() == null) {
            return;
        }

        OnlineStatusHelper.setOnline(onlineView, userInfo.getOnline());

        //是否为打招呼人员
        greetButton.setVisibility(userInfo.isAccostFlag() ? View.GONE : View.VISIBLE);
        // Greet and the call/chat pair exclude each other: an accosted user shows chat and call,
        // any other user shows only greet.
        callButton.setVisibility(userInfo.isAccostFlag() ? View.VISIBLE : View.GONE);
        chatButton.setVisibility(userInfo.isAccostFlag() ? View.VISIBLE : View.GONE);

        titleView.setText(userInfo.getNickName());
        idView.setText(userInfo.getUserIds());
        realPersonView.setVisibility(userInfo.isRealPeopleFlag() ? View.VISIBLE : View.GONE);
        // The placeholder is written into userInfo itself, so later rebinds see it as the
        // signature.
        if (TextUtils.isEmpty(userInfo.getSignature())) {
            userInfo.setSignature(getString(R.string.aml_str_no_sign));
        }
        signView.setText(userInfo.getSignature());

        // 语音
        if (!TextUtils.isEmpty(userInfo.getVoice())) {
            voiceUrl = userInfo.getVoice();
            voiceLayout.setVisibility(View.VISIBLE);
            // Shows the stored duration in seconds; during playback setVoiceTime overwrites it
            // with progress.
            voiceTimeView.setText(userInfo.getSecond() + "s");
            // Autoplay runs only on other users' profiles, only while loadCount is at most 1, and
            // only when this activity is the top foreground one, so a rebind in the background
            // stays silent.
            if (!isSelf && loadCount <= 1 && ActivityTracker.isForeground() && ActivityTracker.getTopActivity() instanceof UserDetailsActivity) {
                togglePlay();
                loadCount++;
            }
            voiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePlay();
                }
            });
        } else {
            voiceLayout.setVisibility(View.GONE);
        }
        // Carousel and labels are filled last, once the text fields are set.
        renderBanner();

        setupMoreInfo();
    }

    /**
     * Stops any running loop, makes sure the album list exists and falls back to the avatar, then
     * builds the adapter and restarts a 3-second auto-loop. The fallback edits userInfo's own
     * list: a profile with no albums gets [avatarUrl], which also lets showAlbum's empty check
     * pass.
     */
    private void renderBanner() {
        if (banner == null) {
            return;
        }

        banner.stop();
        if (userInfo.getAlbums() == null) {
            userInfo.setAlbums(new ArrayList<>());
        }

        if (userInfo.getAlbums().isEmpty()) {
            userInfo.getAlbums().add(0, userInfo.getAvatarUrl());
        }

        banner.setAdapter(new BannerImageAdapter<String>(userInfo.getAlbums()) {
            @Override
            public void onBindView(BannerImageHolder holder, String path, int position, int size) {
                ImageView imageView = holder.imageView;
                // Skips image loading once the activity is finishing.
                if (getActivity().isFinishing()) {
                    return;
                }
                if (path != null) {
                    ToastUtils.loadImage(getActivity(), imageView, path);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickUtil.isFastClick()) {
                                return;
                            }
                            // indexOf returns the first match, so a URL repeated in the list opens
                            // at its first position.
                            showAlbum(userInfo.getAlbums().indexOf(path));
                        }
                    });
                }
            }
        });
        banner.setLoopTime(3000);
        banner.isAutoLoop(true);
        banner.setIndicator(new CircleIndicator(getActivity()));
        banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        banner.start();
    }


    private void setupMoreInfo() {
        if (moreDataList == null) {
            return;
        }
        // Refilled in place; a null or empty label list leaves it empty.
        labelList.clear();
        if (userInfo.getLabelList() != null && !userInfo.getLabelList().isEmpty()) {
            labelList.addAll(userInfo.getLabelList());
        }
        // The first call creates the adapter and a row-wrapping flexbox layout so labels flow like
        // chips; later calls only notify.
        if (moreInfoAdapter == null) {
            moreInfoAdapter = new AdapterExtras<String>(getActivity(), R.layout.mb_item_more_info_list, labelList) {
                @Override
                public void convert(View view, String item) {
                    TextView textView = view.findViewById(R.id.tvName);
                    textView.setText(item);
                }
            };
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP) {
                @Override
                public boolean canScrollVertically() {
                    // 禁止RecyclerView 特殊情况下出现的 滑动冲突
                    return false;
                }
            };
            moreDataList.setLayoutManager(flexboxLayoutManager);
            moreDataList.setAdapter(moreInfoAdapter);
        } else {
            moreInfoAdapter.notifyDataSetChanged();
        }
    }

    private void showAlbum(int index) {
        if (userInfo == null || userInfo.getAlbums() == null || userInfo.getAlbums().isEmpty()) {
            return;
        }
        // 如果是自己 则编辑
        if (isSelf) {
            // Request code 10 is the one onActivityResult checks.
            Mb_MyAlbumActivity.startForResult(getActivity(), 10);
        } else {
            // Copies the albums into a fresh ArrayList for the viewer.
            ArrayList<String> albums = new ArrayList<>();
            for (int i = 0; i < userInfo.getAlbums().size(); i++) {
                albums.add(userInfo.getAlbums().get(i));
            }

            Pair<View, String>[] sharedElements = new Pair[1];
            // The banner is the shared element under the name "layoutGroup", so the viewer opens
            // with a scene transition from it.
            sharedElements[0] = new Pair<>(banner, "layoutGroup");
            ActivityOptionsCompat image = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), sharedElements);
            Bundle bundle = image.toBundle();
            PublicPageImageActivity.start(getActivity(), albums, index, bundle);
        }
    }

    //跳转用户 详情
    public static void startUserDetail(Activity mActivity, String id) {
        // Empty IDs, "0" and the own ID from ThresholdConfig open nothing.
        if (TextUtils.isEmpty(id) || id.equals("0") || id.equals(ThresholdConfig.getSelfId())) {
            return;
        }
        // Posted before starting the new screen, so open details screens get it in handleMessage2
        // and close.
        EventBus.getDefault().post("OPEN_NEW_USER_DETAIL");
        Intent intent = new Intent();
        intent.setClass(mActivity, UserDetailsActivity.class);
        intent.putExtra("targetId", id);
        mActivity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // Host layout with the list; the header layout is attached separately as the head view.
        return R.layout.mb_activity_user_detail_recycler;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        //设置标题
        setNavTitle("");
        //设置沉浸式状态栏
        setStatusBar(true, R.color.transparent_base);

        targetId = getIntent().getStringExtra("targetId");
        // Without a target ID nothing can load: show an error and close.
        if (TextUtils.isEmpty(targetId)) {
            ToastUtils.showError();
            finish();
            return;
        }
        isSelf = targetId.equals(MobileCache.getUserId());
        recyclerViews = findViewById(R.id.recyclerView);
        moreButton = findViewById(R.id.imgRight);
        callButton = findViewById(R.id.tvCall);
        chatButton = findViewById(R.id.tvChat);
        greetButton = findViewById(R.id.tvGreet);
        //本地判断是否为自己
        if (isSelf) {
            moreButton.setVisibility(View.GONE);
            findViewById(R.id.layoutBottom).setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
            // Only other users' profiles get the more-button click handler.
            moreButton.setOnClickListener(this);
            findViewById(R.id.layoutBottom).setVisibility(View.VISIBLE);
        }

        callButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        greetButton.setOnClickListener( this );

        // The list and its head callback must be set before loadUserInfo, whose notify relies on
        // them.
        setupRecyclerViews();
        loadUserInfo();
    }

    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
        // Every action needs the profile; while it is missing the tap only starts a refetch.
        if (checkUserInfo() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.imgRight:
                // Action sheet with report and block; block asks for confirmation before calling
                // blockUser.
                ActionSheet actionSheet = new ActionSheet(getActivity());
                actionSheet.addItem(getString(R.string.aml_str_report), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Mb_ReportActivity.startReport(getActivity(), targetId);
                    }
                }).addItem(getString(R.string.aml_str_set_black), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ConfirmDialog(getActivity())
                                .setTitle(getString(R.string.aml_tip_tip))
                                .setContent(getString(R.string.aml_str_set_black_tip))
                                .setPositiveButton(getString(R.string.aml_str_sure), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        blockUser(targetId);
                                    }
                                }).setNegativeButton(getString(R.string.aml_str_cancel), null).show();
                    }
                }).show();
                break;
            case R.id.tvCall:
                // The video call starts only when PermissionUtils reports the permissions granted;
                // otherwise the tap does nothing here.
                if (PermissionUtils.hasPermissions(activity)) {
                    CallHelper.startCall(activity, targetId, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
                }
                break;
            case R.id.tvChat:
                // Requires targetId to be a decimal number, as Long.parseLong throws
                // NumberFormatException otherwise.
                getActivity().startActivity(new Intent(getActivity(), RoomSingleChatActivity.class).putExtras(RoomSingleChatActivity.createBundle(Long.parseLong(targetId), userInfo.getNickName())));
                break;
            case R.id.tvGreet:
                if( !TextUtils.isEmpty( targetId ) ){
                    ApiClient.execute(ApiClient.getService().greetUser( targetId ), new ApiClient.ApiCallback<BeckOningEntity>( activity ) {
                        @Override
                        public void onCodeError(int code, String msg) {
                            // Code 10509 opens the chat with an empty name instead of an error;
                            // every other code goes to the default handling.
                            if (code == 10509) {
                                activity.startActivity(new Intent(activity, RoomSingleChatActivity.class).putExtras(RoomSingleChatActivity.createBundle(Long.parseLong(targetId), "")));
                            } else {
                                super.onCodeError(code, msg);
                            }
                        }

                        @Override
                        public void onSuccess(@NonNull BeckOningEntity data) {
                            HeartAnimator.play( activity, R.mipmap.mb_icon_beckoning_heart, 1, true);

                            // Marks the user accosted locally, so later rebinds keep chat and call
                            // without a refetch.
                            userInfo.setAccostFlag(true);
                            greetButton.setVisibility( View.GONE );
                            callButton.setVisibility( View.VISIBLE );
                            chatButton.setVisibility( View.VISIBLE );
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10 with result 10 and data, from the album editor, is handled; the profile
        // is refetched only when "isEdit" is true.
        if (requestCode == 10 && resultCode == 10 && data != null) {
            boolean isEdit = data.getBooleanExtra("isEdit", false);
            if (isEdit) {
                // 修改过，立即刷新
                loadUserInfo();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 停止轮播
        if (banner != null) {
            // Stops the carousel before the views are released.
            banner.destroy();
        }
        ToastUtils.release(banner, recyclerViews);
    }


    //________________________________声音+动效__________________________________________

    // 展示播放界面
    private void showPlayingIcon() {
        // Both views exist only after the header is bound, so calls before that are ignored.
        if (playGifView == null || playView == null) {
            return;
        }
        ToastUtils.loadImageRes(activity, playGifView, R.mipmap.mb_gif_record_play);
        playView.setSelected(true);
    }

    // 恢复默认界面
    private void showIdleIcon() {
        if (playGifView == null || playView == null) {
            return;
        }
        ToastUtils.loadImageRes(activity, playGifView, R.mipmap.mb_icon_greet_voice_0);
        playView.setSelected(false);
    }


    // 设置播放时间
    private void setVoiceTime(int playCount) {
        if (voiceTimeView == null) {
            return;
        }
        voiceTimeView.setText(playCount + "s");
    }

    // 停止播放
    private void stopPlay() {
        AudioRecorder.stop();
    }

    // 播放语音
    private void togglePlay() {
        if( TextUtils.isEmpty(voiceUrl) ){
            ToastUtils.showToast(getString(R.string.aml_str_no_voice));
            return;
        }
        if (!isPlaying) {
            showPlayingIcon();
            // Callbacks may come off the UI thread, so each one posts to runOnUiThread before
            // touching views or isPlaying.
            AudioRecorder.play( voiceUrl, false, new AudioRecorder.PlayListener() {
                @Override
                public void onError(String message) {
                    // Errors after finish are dropped, so no toast appears for a closed screen.
                    if (isFinishing()) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 播放失败
                            ToastUtils.showToast(message);
                            isPlaying = false;
                            showIdleIcon();
                        }
                    });

                }

                @Override
                public void onProgress(int playCount) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 设置播放时间
                            setVoiceTime(playCount);
                        }
                    });
                }

                @Override
                public void onCompletion(int playCount) {
                    // Completion restores the idle icon and shows the final second count.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //播放完成
                            isPlaying = false;
                            showIdleIcon();
                            setVoiceTime(playCount);
                        }
                    });
                }

                @Override
                public void start() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isPlaying = true;
                            // 展示播放界面
                            showPlayingIcon();
                        }
                    });
                }
            });
        } else {
            stopPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops the voice and clears the flag, so the next tap starts a fresh
        // play.
        stopPlay();
        isPlaying = false;
    }

    // 分页加载动态
    private void loadMoreData(int page) {
        // The size argument comes from recyclerViews.setPageSize(2); the result goes to
        // setPageData for the requested page.
        ApiClient.execute(ApiClient.getService().getAlbumList(targetId, page, recyclerViews.setPageSize(2)),
                new ApiClient.ApiCallback<CommunityAllEntity>(getActivity()) {
                    @Override
                    public void onSuccess(@NonNull CommunityAllEntity model) {
                        recyclerViews.setPageData(page, model.getData());
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        // A failed page resets the list's paging so the same page can be requested
                        // again.
                        recyclerViews.resetPage();
                    }
                });
    }

}

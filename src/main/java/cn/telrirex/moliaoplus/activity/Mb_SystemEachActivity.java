/*
 * Shows a paged, pull-to-refresh list of interaction messages for one conversation target, whose
 * id arrives as the "targetId" intent extra. The title comes from the Rong user cache when it has
 * a name, and from a formatted app-name string otherwise. Each refresh loads a page of ten through
 * ApiClient, and loading page 1 also marks the target's notices as read. A right-hand button
 * clears every message on the server after confirmation and then refreshes. Rows open a user
 * profile, a video player or a full-size image, and onDestroy releases the list and removes the
 * pop-up chat entry for the same target.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.InteractMsgEntity;
import cn.telrirex.moliaoplus.model.moliao.ResultEntity;
import cn.telrirex.moliaoplus.widget.Mb_ChatPopView;

import com.vd.baselibrary.base.BaseAppCompatActivity;
import com.vd.baselibrary.base.RecyclerViews;
import com.vd.mediaz.activity.PublicPageImageActivity;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

import notice.NoticeReader;

import dialog.ConfirmDialog;

import util.ToastUtils;
import common.App2;

import util.LogUtil;
import util.ClickUtil;

import network.ApiClient;

public class Mb_SystemEachActivity extends BaseAppCompatActivity {
    public static final String TYPE_ONE = "1";
    public static final String TYPE_TWO = "2";
    public static final String TYPE_THREE = "3";


    /**
     * A list wrapper that also holds the paging state used by loadPage, setPageData and resetPage.
     */
    private RecyclerViews<InteractMsgEntity.DataBean> recyclerView;

    /**
     * Read once in initView. It drives the title lookup, NoticeReader.markRead on page 1 and the
     * pop-up removal in onDestroy.
     */
    private String targetId;

    /**
     * Together, CLEAR_TOP and SINGLE_TOP drop any activities above an existing instance in the
     * task and deliver the intent to that instance instead of creating a new one.
     */
    public static void startWithTarget(Activity mContext, String targetId) {
        Intent intent = new Intent();
        intent.setClass(mContext, Mb_SystemEachActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("targetId", targetId);
        mContext.startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        targetId = getIntent().getStringExtra("targetId");
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
            setTitle(userInfo.getName());
        } else {
            setTitle(getResources().getString(R.string.aml_title_moliao_helper, App2.getString(R.string.app_name)));
        }

        setStatusBar(true, R.color.transparent_base);

        recyclerView = findViewById(R.id.recyclerViewz);
        recyclerView.setBackgroundResource(R.color.white_base);

        // Must run before autoRefresh, because setupList installs the refresh callback that
        // autoRefresh triggers.
        setupList();
        recyclerView.autoRefresh();

        // Clearing needs confirmation. On success the loading indicator is hidden, a toast is
        // shown and the list reloads from page 1. On failure the default failure handling runs
        // first, then loading is hidden.
        setRightButton(getString(R.string.aml_str_clear_empty), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConfirmDialog(getActivity())
                        .setTitle(getString(R.string.aml_tip_tip))
                        .setMessage(getString(R.string.aml_str_clear_all_msg_tip))
                        .setPositiveButton(getString(R.string.aml_str_sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showLoading("");
                                ApiClient.execute(ApiClient.getService().clearInteractMessages(), new ApiClient.ApiCallback<ResultEntity>(getActivity()) {
                                    @Override
                                    public void onFailure(String message) {
                                        super.onFailure(message);
                                        Mb_SystemEachActivity.this.hideLoading();
                                    }

                                    @Override
                                    public void onSuccess(@NonNull ResultEntity result) {
                                        Mb_SystemEachActivity.this.hideLoading();
                                        ToastUtils.show(Mb_SystemEachActivity.this.getString(R.string.aml_str_clear_msg_success));
                                        recyclerView.autoRefresh();
                                    }
                                });
                            }
                        })
                        .setNegativeButton(getString(R.string.aml_str_cancel), null)
                        .show();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.mb_activity_refresh_recyclerviewz;
    }

    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
    }

    @Override
    public void handleMessage2(String msg) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also removes the pop-up chat message tied to this target, so it does not stay after the
        // screen closes.
        ToastUtils.release(recyclerView);
        Mb_ChatPopView.removeChatMsg(targetId);
    }

    private void setupList() {
        // Despite its name, this callback binds each row's views for its position. Actual clicks
        // are wired through the listeners it attaches.
        recyclerView.setupRecyclerView(R.layout.mb_item_notify_interactmsg_list, new LinearLayoutManager(getActivity()), new RecyclerViews.ItemClickCallback<InteractMsgEntity.DataBean>() {
            @Override
            public void onItemClick(View itemView, final InteractMsgEntity.DataBean m, int position) {
                TextView tvName = itemView.findViewById(R.id.tvName);
                TextView tvMsg = itemView.findViewById(R.id.tvMsg);
                TextView tvMore = itemView.findViewById(R.id.tvMore);
                ImageView imgPortrait = itemView.findViewById(R.id.imgPortrait);
                ImageView imgCover = itemView.findViewById(R.id.imgCover);
                View layoutCover = itemView.findViewById(R.id.layoutCover);
                ImageView imgPause = itemView.findViewById(R.id.imgPause);
                View view1 = itemView.findViewById(R.id.view1);
                View layoutGroup = itemView.findViewById(R.id.layoutGroup);

                // The divider view is shown only above the first row.
                view1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

                // The portrait prefers the small image URL and falls back to the avatar when that
                // URL is empty.
                if (TextUtils.isEmpty(m.getLitimgUrl())) {
                    ToastUtils.loadImage(getActivity(), imgPortrait, m.getAvatarUrl());
                } else {
                    LogUtil.log("getLitimgUrl", m.getLitimgUrl());
                    ToastUtils.loadImage(getActivity(), imgPortrait, m.getLitimgUrl());
                }
                if (!TextUtils.isEmpty(m.getCover())) {
                    ToastUtils.loadCoverImage(getActivity(), imgCover, m.getCover());
                    layoutCover.setVisibility(View.VISIBLE);
                } else {
                    layoutCover.setVisibility(View.GONE);
                }
                // The pause icon marks rows that carry a video. It is drawn over the cover only
                // when layoutCover is visible.
                if (TextUtils.isEmpty(m.getVideo())) {
                    imgPause.setVisibility(View.GONE);
                } else {
                    imgPause.setVisibility(View.VISIBLE);
                }
                tvName.setText(m.getNickname());
                tvMsg.setText(m.getContent());
                // For an unknown type the label is empty, so only the interaction time is shown.
                // For type 3 the label text is followed directly by the time, with no separator.
                tvMore.setText(getTypeLabel(m.getType()) + m.getInteractionTime());

                layoutGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fast-click guard stops a double tap from opening two detail screens.
                        if (ClickUtil.isFastClick())
                            return;
                        Mb_SystemEachActivity.this.onItemClick(m);
                    }
                });

                // A tap on the cover does something only for rows that have a cover.
                if (!TextUtils.isEmpty(m.getCover())) {
                    imgCover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickUtil.isFastClick()) {
                                return;
                            }
                            // A non-empty video URL opens the cached-video player with the cover.
                            // Otherwise the cover opens full size with a shared-element transition
                            // keyed by the name "imgPortrait0".
                            if (!TextUtils.isEmpty(m.getVideo())) {
                                Mb_HeartPublicCacheVideoActivity.start3(getActivity(), m.getVideo(), m.getCover(), "", "");
                            } else {
                                //大图
                                @SuppressWarnings("unchecked") Pair<View, String>[] pairs = new Pair[]{
                                        new Pair<View, String>(imgCover, "imgPortrait0")
                                };
                                Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pairs).toBundle();
                                PublicPageImageActivity.start(getActivity(), m.getCover(), options);
                            }
                        }
                    });
                }
            }
        });
        // Marking as read runs right after loadPage returns, whatever the request's outcome, and
        // only for page 1.
        recyclerView.setPullRefresh(new RecyclerViews.RefreshCallback() {
            @Override
            public void refresh(final int page) {
                loadPage(page);
                if (page == 1) {
                    NoticeReader.markRead(targetId);
                }
            }
        });
        recyclerView.setNoData(R.mipmap.mb_img_no_data, getString(R.string.aml_str_no_data_msg));
    }

    /**
     * The page size sent is the value returned by recyclerView.setPageSize(10). On failure
     * resetPage restores the paging state; on success the data is stored against the page that was
     * asked for.
     */
    private void loadPage(final int page) {
        ApiClient.execute(ApiClient.getService().getInteractMessages(page, recyclerView.setPageSize(10)), new ApiClient.ApiCallback<InteractMsgEntity>(getActivity()) {
            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                recyclerView.resetPage();
            }

            @Override
            public void onSuccess(@NonNull InteractMsgEntity result) {
                recyclerView.setPageData(page, result.getData());
            }
        });
    }

    /**
     * Only types 1, 2 and 9 open the other user's profile, with the numeric id turned into a
     * string by concatenation. Other types do nothing on tap.
     */
    private void onItemClick(InteractMsgEntity.DataBean item) {
        int type = item.getType();
        if (type == 1 || type == 2 || type == 9) {
            UserDetailsActivity.startUserDetail(Mb_SystemEachActivity.this.getActivity(), item.getInteractionUserId() + "");
        }
    }

    /**
     * Maps types 1 to 9 to their string resources. Any other value, including 0, returns an empty
     * string and does not throw.
     */
    public static String getTypeLabel(int type) {
        switch (type) {
            case 1:
                return App2.getString(R.string.aml_str_each_type1);
            case 2:
                return App2.getString(R.string.aml_str_each_type2);
            case 3:
                return App2.getString(R.string.aml_str_each_type3);
            case 4:
                return App2.getString(R.string.aml_str_each_type4);
            case 5:
                return App2.getString(R.string.aml_str_each_type5);
            case 6:
                return App2.getString(R.string.aml_str_each_type6);
            case 7:
                return App2.getString(R.string.aml_str_each_type7);
            case 8:
                return App2.getString(R.string.aml_str_each_type8);
            case 9:
                return App2.getString(R.string.aml_str_each_type9);
            default:
                break;
        }
        return "";
    }
}

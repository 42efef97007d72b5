/*
 * Shows a page of users from the follow list of the logged-in user and lets the user tick some of
 * them. It then sends each ticked user a text message inviting them to a party or a room. Which
 * one it is depends on the integer type passed through createBundle. The same type and content are
 * read back from intent extras, or from saved state after recreation. Paging goes through
 * SmartRefreshLayout: the cursor field lastId is shared by initData, which requests a page, and
 * setData, which applies it. The ticked ids in selectApply survive refreshes and paging.
 */
package com.evdarex.sliao.ui.common;

import com.evdarex.datacenter.utils.IDConverterUtil;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import java.util.Locale;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.common.model.SharePartyBean;
import com.evdarex.sliao.ui.common.model.ShareRoomBean;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class CommonShareFriendsActivity extends BaseActivity {
    private static final String NAME = CommonShareFriendsActivity.class.getName();
    /**
     * TYPE and CONTENT are the bundle keys shared by createBundle, initBeforeView and
     * onSaveInstanceState; type 0 means the content is a SharePartyBean, and any other value means
     * a ShareRoomBean.
     */
    private static final String TYPE = NAME + ".type";
    private static final String CONTENT = NAME + ".content";
    private ImageView returnIV;
    private TextView myPartyTV;
    private RecyclerView peopleRV;
    private SmartRefreshLayout refreshSRL;
    private BaseQuickAdapter<TUser, BaseViewHolder> applyAdapter;
    /**
     * Holds the user ids of ticked rows; it is kept across refresh and load-more, so rows rebuilt
     * by convert take their tick state from here.
     */
    private final List<Long> selectApply = new ArrayList<>();
    private final int pageSize = 20;
    /**
     * Paging cursor: null asks for the first page; after a full page it holds the user id of that
     * page's last row.
     */
    private Long lastId;
    private int type;
    private Long userId;
    private SharePartyBean sharePartyBean;
    /**
     * Set asynchronously by getPartyUser; it stays null until that lookup delivers a user.
     */
    private TUser Initiator;
    private ShareRoomBean shareRoomBean;



    /**
     * The content must match the type (a party bean for 0, a room bean otherwise), or the cast
     * throws ClassCastException.
     */
    public static Bundle createBundle(int type, Object content) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        if(type == 0){
            bundle.putParcelable(CONTENT, (SharePartyBean) content);
        }else {
            bundle.putParcelable(CONTENT, (ShareRoomBean) content);
        }
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_common_share_friends;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        if (savedInstanceState == null) {
            // On a fresh start there is no saved state, so the intent extras built by createBundle
            // are read with the same keys.
            savedInstanceState = getIntent().getExtras();
        }
        type = savedInstanceState.getInt(TYPE);
        if(type == 0){
            sharePartyBean = savedInstanceState.getParcelable(CONTENT);
            if(sharePartyBean != null){
                // The lookup of the party's user starts before the views exist; its result is used
                // only when the send button is tapped.
                getPartyUser(sharePartyBean.getUserId());
            }
        }else {
            shareRoomBean = savedInstanceState.getParcelable(CONTENT);
        }

        // The id of the logged-in user, used as the owner of the list in initData; it stays null
        // when no local self info exists.
        SelfInfo.Info self = SelfRepository.getInstance().getSelfInfoFromLocal();
        if(self != null){
            userId = self.getUserId();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TYPE, type);
        // Mirrors initBeforeView, so a recreated activity restores the same share content.
        if(type == 0){
            outState.putParcelable(CONTENT, sharePartyBean);
        }else {
            outState.putParcelable(CONTENT, shareRoomBean);
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        returnIV = findViewById(R.id.iv_return);
        myPartyTV = findViewById(R.id.tv_my_party);
        peopleRV = findViewById(R.id.rv_people);
        refreshSRL = findViewById(R.id.srl_refresh);

        returnIV.setOnClickListener(view -> finish());

        myPartyTV.setOnClickListener(view -> {
            // With nothing ticked, only a toast is shown and no message is sent.
            if (selectApply.size() == 0) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_common_share_people);
                return;
            }

            if(type == 0){
                // If getPartyUser has not returned yet, Initiator is still null and shareParty
                // puts an empty name in the text.
                shareParty(selectApply,Initiator, sharePartyBean.getPartyId(),sharePartyBean.getPartyName(),sharePartyBean.getPartyCover());
            }else {
                shareRoom(selectApply, shareRoomBean.getRoomId(), shareRoomBean.getRoomName(),shareRoomBean.getCover());
            }
        });
        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));
        // Pull-to-refresh clears the cursor so that setData replaces the list instead of
        // appending.
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            lastId = null;
            initData(lastId);
        });
        refreshSRL.setOnLoadMoreListener(refreshLayout -> initData(lastId));
        // 设置列表样式
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                this,
                RecyclerView.VERTICAL,
                false);
        peopleRV.setLayoutManager(layoutManager);

        applyAdapter = new BaseQuickAdapter<TUser, BaseViewHolder>(R.layout.app_item_find_share_friends) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, TUser user) {

                ImageUtil.getInstance().loadImage(CommonShareFriendsActivity.this,
                        user.getPortrait(),
                        holder.getView(R.id.iv_user_header),
                        R.mipmap.app_tx_moren,
                        SizeUtils.dp2px(52), SizeUtils.dp2px(52),
                        null);
                holder.setText(R.id.tv_user_name, user.getNickName());
                // Tick state comes from selectApply rather than from the view, because holders are
                // reused for other rows while scrolling.
                holder.getView(R.id.iv_select).setSelected(selectApply.contains(user.getUserId()));

                ImageUtil.getInstance().loadImageLocal(getContext(),
                        NumToNumImageUtile.getInstance().getCharmLevelIcon(user.getCharmLvl()),
                        holder.getView(R.id.iv_charmc_level),
                        null);

                ImageUtil.getInstance().loadImageLocal(getContext(),
                        NumToNumImageUtile.getInstance().getWealthLevelIcon(user.getLevel()),
                        holder.getView(R.id.iv_wealth_level),
                        null);

            }
        };
        applyAdapter.addChildClickViewIds(R.id.ll_select, R.id.iv_user_header);
        applyAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            TUser item = applyAdapter.getItem(position);
            int id = view.getId();
            if (id == R.id.ll_select) {
                View iv_select = view.findViewById(R.id.iv_select);
                // A tap flips both the icon and the id in selectApply; the icon is changed
                // directly, without rebinding the row.
                if (selectApply.contains(item.getUserId())) {
                    iv_select.setSelected(false);
                    for (int i = 0; i < selectApply.size(); i++) {
                        if (selectApply.get(i) == item.getUserId()) {
                            selectApply.remove(i);
                            break;
                        }
                    }
                } else {
                    iv_select.setSelected(true);
                    selectApply.add(item.getUserId());
                }
            } else if (id == R.id.iv_user_header) {
                // A tap on the avatar opens that user's home page instead of toggling the tick.
                RouterImpl.getInstance().toUserHomeActivity(this, item.getUserId());
            }
        });
        peopleRV.setAdapter(applyAdapter);
        lastId = null;
        initData(lastId);


    }

    private void initData(Long lastId) {
        // Requests up to pageSize users after lastId. This parameter shadows the field, so
        // doFinally closes the pull-to-refresh for a null cursor and the load-more for any other.
        UserRepository.getInstance().getFocusesList(  userId,lastId, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (lastId == null) {
                        refreshSRL.finishRefresh();
                    } else {
                        refreshSRL.finishLoadMore();
                    }
                    // The empty placeholder is attached only after the first request ends, so it
                    // does not show while data is still loading.
                    if (applyAdapter.getEmptyLayout() == null || applyAdapter.getEmptyLayout().getChildCount() == 0) {
                        applyAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::setData, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void setData(List<TUser> data) {
        // This reads the field, not initData's parameter: it is null after startup or refresh, so
        // the list is replaced; otherwise the page is appended.
        if (lastId == null) {
            applyAdapter.setList(data);
        } else {
            applyAdapter.addData(data);
        }
        // With pageSize 20, a page of 7 users marks the end of the data. A page of 20 sets lastId
        // to the 20th user's id, which becomes the cursor for the next load.
        if (data.size() < pageSize) {
            refreshSRL.setNoMoreData(true);
        } else {
            lastId = data.get(pageSize - 1).getUserId();
        }
    }

    private void getPartyUser(Long userId) {
        UserRepository.getInstance().getUserInfoPreferLocal(userId).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(response -> {
                    // Runs on the main thread, so the click handler later reads the value from the
                    // same thread.
                    Initiator = response;

                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void shareRoom(List<Long> userIds, long roomId, String roomName, String cover) {
        // For example, room name "Fun" with id 42 gives text that contains 「Fun」 and ID:42.
        sendToFriends(userIds, String.format(Locale.getDefault(), "邀请你进入房间「%s」(ID:%d)", roomName, roomId));
    }

    private void shareParty( List<Long> userIds, TUser Initiator, long partyId, String partyName, String partyCover) {
        sendToFriends(userIds, String.format(Locale.getDefault(), "%s邀请你参加派对「%s」(ID:%d)",
                Initiator == null ? "" : Initiator.getNickName(), partyName, partyId));
    }

    /**
     * Sends the invitation as a chat message to each chosen friend, then closes the screen.
     */
    private void sendToFriends(List<Long> userIds, String text) {
        // One text message is sent per ticked id. The id is mapped to an IM id, and group id and
        // push info are null, so each is a one-to-one message at default priority.
        for (Long id : userIds) {
            V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createTextMessage(text),
                    IDConverterUtil.getIMIdByUserId(id), null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null,
                    new V2TIMSendCallback<V2TIMMessage>() {
                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onSuccess(V2TIMMessage message) {
                        }

                        @Override
                        public void onError(int code, String desc) {
                            // Each failed recipient produces its own toast with the SDK's
                            // description.
                            CentralHub.getService(IToast.class).toastInfo(desc);
                        }
                    });
        }
        // The success toast and finish run as soon as the sends are issued; they do not wait for
        // any callback.
        CentralHub.getService(IToast.class).toastInfo("分享成功");
        finish();
    }
}

package com.evdarex.sliao.ui.message.family;

import android.os.Bundle;

import com.evdarex.datacenter.event.MoLiaoFamilyInfoChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.BaseInfoBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.R;
import com.evdarex.uikit.activity.BaseActivity;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The family's group chat; the IM group is the family's.
 */
public class FamilyChatActivity extends BaseActivity {
    private static final String NAME = FamilyChatActivity.class.getName();
    private static final String EXT_GROUP_ID = NAME + ".groupId";
    private static final String EXT_NAME = NAME + ".name";
    private long groupId;
    private ChatLayout mChatLayout;

    public static Bundle createBundle(long groupId, String name) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_GROUP_ID, groupId);
        bundle.putString(EXT_NAME, name);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_world_chat;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        groupId = getIntent().getLongExtra(EXT_GROUP_ID, 0);
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setId(IDConverterUtil.getIMIdByGroupId(groupId));
        chatInfo.setChatName(getIntent().getStringExtra(EXT_NAME));
        chatInfo.setType(V2TIMConversation.V2TIM_GROUP);
        mChatLayout = findViewById(R.id.cl_chat);
        mChatLayout.initDefault();
        mChatLayout.setChatInfo(chatInfo, this);
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
        mChatLayout.exitChat();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoFamilyInfoChanged(MoLiaoFamilyInfoChangedEvent event) {
        for (BaseInfoBean.FamilyBean family : event.getData()) {
            if (family.getId() == groupId) {
                mChatLayout.getTitleBar().setTitle(family.getName(), ITitleBarLayout.POSITION.MIDDLE);
            }
        }
    }
}

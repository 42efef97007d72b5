/*
 * Shows a public group chat, identified by an IM id, inside the chat UI kit's ChatLayout.
 * initBeforeView builds the ChatInfo from the launch extras made by createBundle, or from the
 * saved state after recreation, and onViewCreated relies on mChatInfo already being set. The title
 * bar's right text opens a rules web page taken from the locally cached server config. Voice and
 * extra-panel input are turned off, tapping an avatar opens the sender's home page, and
 * long-pressing a text message copies it. The chat is exited in onPause only once the activity is
 * finishing or destroyed.
 */
package com.evdarex.sliao.ui.find.smallWorld;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.KeyboardUtils;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.config.beans.ServerConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.uikit.activity.BaseActivity;
import com.blankj.utilcode.util.ClipboardUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

public class WorldChatActivity extends BaseActivity {
    private static final String NAME = WorldChatActivity.class.getName();
    /**
     * Prefixing the key with the class name keeps it from clashing with other extras in the same
     * bundle.
     */
    private static final String EXT_IM_ID = NAME + ".imId";
    private ChatInfo mChatInfo;
    private ChatLayout mChatLayout;

    public static Bundle createBundle(String imId) {
        Bundle bundle = new Bundle();
        bundle.putString(EXT_IM_ID, imId);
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
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // On first launch the id comes from the intent extras. After recreation it comes from the
        // saved bundle, where onSaveInstanceState stored it under the same key.
        final Bundle extras = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        final ChatInfo chatInfo = new ChatInfo();
        chatInfo.setId(extras.getString(EXT_IM_ID));
        chatInfo.setChatName(getString(R.string.app_world_chat_name));
        chatInfo.setType(V2TIMConversation.V2TIM_GROUP);
        chatInfo.setGroupType("Public");
        this.mChatInfo = chatInfo;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the id is saved. Name, conversation type and group type are constants rebuilt in
        // initBeforeView.
        outState.putString(EXT_IM_ID, mChatInfo.getId());
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // Applies the utility library's workaround so the content resizes when the keyboard opens
        // on windows where adjustResize would otherwise not take effect.
        KeyboardUtils.fixAndroidBug5497(this);

        mChatLayout = findViewById(R.id.cl_chat);
        // 初始化聊天面板
        mChatLayout.initDefault();
        // 设置聊天会话配置
        mChatLayout.setChatInfo(mChatInfo, this);

        //处理返回按钮逻辑
        mChatLayout.getTitleBar().setOnLeftClickListener((ThrottleClickListener) v -> finish());
        mChatLayout.getTitleBar().setTitle("规范", ITitleBarLayout.POSITION.RIGHT);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the right title is 12dp.
        mChatLayout.getTitleBar().getRightTitle().setTextSize(1, 12);
        //去掉自定义按钮
        mChatLayout.getTitleBar().getRightIcon().setVisibility(View.GONE);
        mChatLayout.getTitleBar().setOnRightClickListener((ThrottleClickListener) v -> {
            // Reads the cached config without a network call. When the rules URL is empty, the tap
            // does nothing.
            ServerConfigBean config = CommonRepository.getInstance().getServerConfigFromLocal();
            if (!TextUtils.isEmpty(config.getData().getSmallWorldNorm())) {
                RouterImpl.getInstance().toWeb(this, config.getData().getSmallWorldNorm(), "小世界规范");
            }
        });
        mChatLayout.getInputLayout().disableAudioInput(true);
        mChatLayout.getInputLayout().disableMoreInput(true);
        // Despite the method name, this registers an OnItemLongClickListener. Only the avatar
        // click and message long-click do anything; the other two callbacks are empty.
        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemLongClickListener() {
            @Override
            public void onUserIconClick(View view, int position, MessageInfo info) {
                // The sender is an IM id, so it is converted to the app's user id before routing
                // to the profile.
                RouterImpl.getInstance().toUserHomeActivity(WorldChatActivity.this, IDConverterUtil.getUserIdByIMId(info.getFromUser()));
            }

            @Override
            public void onUserIconLongClick(View view, int position, MessageInfo info) {

            }

            @Override
            public void onFailedStateViewClick(View view, int position, MessageInfo info) {

            }

            @Override
            public void onMessageLongClick(View view, int position, MessageInfo info) {
                // Only text messages are handled: their text element is copied to the clipboard
                // and a confirmation toast is shown. Any other type falls through and nothing
                // happens.
                switch (info.getMsgType()) {
                    case MessageInfo.MSG_TYPE_TEXT:
                        if (info.getTimMessage() != null) {
                            ClipboardUtils.copyText(info.getTimMessage().getTextElem().getText());
                            CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_common_copy_success));
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Exits the chat only when the screen is leaving for good. An ordinary pause, such as
        // another activity opening on top, keeps the chat session open.
        if (isFinishing() || isDestroyed()) {
            mChatLayout.exitChat();
        }
    }
}

// Stand-in for the in-house Tencent TUIKit fork (com.tencent.qcloud.tim.uikit), built over the IM hub stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IChatListener;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/** A chat screen body: title bar, the messages of the chat it is given, and an input bar that sends. */
public class ChatLayout extends LinearLayout {
    private static final int PAGE = 20;

    private final TitleBarLayout titleBar;
    private final MessageLayout messageLayout;
    private final InputLayout inputLayout;
    private final ChatProvider provider = new ChatProvider();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ChatInfo chatInfo;
    private Activity activity;
    private boolean loading;
    private boolean noMore;

    private final IMEventListener listener = new IMEventListener() {
        @Override
        public void onMessageReceived(V2TIMMessage msg) {
            if (belongs(msg)) {
                add(msg);
                markRead();
            }
        }

        @Override
        public void onMessageInserted(V2TIMMessage msg) {
            if (belongs(msg)) {
                add(msg);
            }
        }

        @Override
        public void onMessageSend(V2TIMMessage msg, boolean success, String desc) {
            if (belongs(msg)) {
                add(msg);
            }
        }

        @Override
        public void onC2CMessageReaded(String userId) {
            messageLayout.refresh(false);
        }
    };

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub builds its title bar, message list and input bar in code, whereas TUIKit inflates
     * them from a layout resource.
     */
    public ChatLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        titleBar = new TitleBarLayout(context);
        messageLayout = new MessageLayout(context);
        inputLayout = new InputLayout(context);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(inputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        messageLayout.setProvider(provider);
        inputLayout.setMessageHandler(this::sendMessage);
        messageLayout.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)) {
                    loadMessages();
                }
            }
        });
    }

    /** The default setup: the back arrow closes the screen. */
    public void initDefault() {
        // TUIKit's initDefault also sets up the input bar and the message adapter; this stub's
        // only wires the back arrow.
        titleBar.setOnLeftClickListener(v -> {
            if (activity != null) {
                activity.finish();
            }
        });
    }

    public void setChatInfo(ChatInfo chatInfo, Activity activity) {
        this.chatInfo = chatInfo;
        this.activity = activity;
        titleBar.setTitle(chatInfo.getChatName() == null ? chatInfo.getId() : chatInfo.getChatName(),
                ITitleBarLayout.POSITION.MIDDLE);
        // This stub registers every chat with GroupChatManagerKit, C2C chats too, whereas TUIKit
        // keeps C2C chats in C2CChatManagerKit.
        GroupChatManagerKit.getInstance().setCurrentChat(chatInfo, provider);
        TUIKit.addIMEventListener(listener);
        provider.getDataSource().clear();
        noMore = false;
        loadMessages();
        markRead();
    }


    public void exitChat() {
        TUIKit.removeIMEventListener(listener);
        disposables.clear();
        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().stopPlay();
        }
        for (IChatListener l : TUIKitListenerManager.getInstance().getChatListeners()) {
            l.onChatExit();
        }
        if (GroupChatManagerKit.getInstance().getCurrentChatInfo() == chatInfo) {
            GroupChatManagerKit.getInstance().setCurrentChat(null, null);
        }
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public InputLayout getInputLayout() {
        return inputLayout;
    }

    /** Sends msg to this chat (through TUIKit, so the interceptor and listeners see it). */
    public void sendMessage(V2TIMMessage msg) {
        if (chatInfo == null) {
            return;
        }
        boolean group = isGroup();
        TUIKit.TUIKitHelper helper = TUIKit.getHelper();
        V2TIMOfflinePushInfo push = helper == null ? null
                : helper.generateOfflinePushInfo(chatInfo.getId(), group, msg, chatInfo.getChatName());
        TUIKit.sendMessage(false, msg, group ? null : chatInfo.getId(), group ? chatInfo.getId() : null,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, push, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage message) {
                    }

                    @Override
                    public void onError(int code, String desc) {
                        if (belongs(msg)) {
                            add(msg);
                        }
                    }
                });
    }

    private boolean isGroup() {
        return chatInfo.getType() == V2TIMConversation.V2TIM_GROUP;
    }

    private boolean belongs(V2TIMMessage msg) {
        if (chatInfo == null || msg == null) {
            return false;
        }
        String groupID = msg.getGroupID();
        if (isGroup()) {
            return chatInfo.getId().equals(groupID);
        }
        return (groupID == null || groupID.isEmpty()) && chatInfo.getId().equals(msg.getUserID());
    }

    private void add(V2TIMMessage msg) {
        for (MessageInfo info : provider.getDataSource()) {
            if (info.getTimMessage() == msg) {
                messageLayout.refresh(false);
                return;
            }
        }
        TUIKit.TUIKitHelper helper = TUIKit.getHelper();
        if (helper != null && helper.isNotCareMessage(msg)) {
            return;
        }
        MessageInfo info = MessageLayout.toMessageInfo(msg);
        if (info != null) {
            provider.getDataSource().add(info);
            messageLayout.refresh(true);
        }
    }

    /** Loads the page of messages older than the oldest shown. */
    private void loadMessages() {
        if (chatInfo == null || loading || noMore) {
            return;
        }
        loading = true;
        V2TIMMessage last = provider.getDataSource().isEmpty() ? null : provider.getDataSource().get(0).getTimMessage();
        TUIKit.TUIKitHelper helper = TUIKit.getHelper();
        if (isGroup() && helper != null && helper.isWorldChatRoom(chatInfo.getId())) {
            disposables.add(helper.getWorldChatRoomHistoryMessageList(PAGE, last)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::prepend, e -> loading = false));
            return;
        }
        V2TIMValueCallback<List<V2TIMMessage>> cb = new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> list) {
                prepend(list);
            }

            @Override
            public void onError(int code, String desc) {
                loading = false;
            }
        };
        if (isGroup()) {
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(chatInfo.getId(), PAGE, last, cb);
        } else {
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatInfo.getId(), PAGE, last, cb);
        }
    }

    /** list is newest first. */
    private void prepend(List<V2TIMMessage> list) {
        loading = false;
        noMore = list.size() < PAGE;
        TUIKit.TUIKitHelper helper = TUIKit.getHelper();
        List<MessageInfo> older = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) {
            V2TIMMessage m = list.get(i);
            if (helper != null && helper.isNotCareMessage(m)) {
                continue;
            }
            MessageInfo info = MessageLayout.toMessageInfo(m);
            if (info != null) {
                older.add(info);
            }
        }
        boolean first = provider.getDataSource().isEmpty();
        provider.getDataSource().addAll(0, older);
        messageLayout.refresh(first);
    }

    private void markRead() {
        V2TIMCallback ignore = new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        };
        if (isGroup()) {
            TUIKit.markGroupMessageAsRead(chatInfo.getId(), ignore);
        } else {
            TUIKit.markC2CMessageAsRead(chatInfo.getId(), ignore);
        }
    }
}

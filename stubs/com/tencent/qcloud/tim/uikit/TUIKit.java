// Stand-in for the in-house Tencent TUIKit fork (com.tencent.qcloud.tim.uikit), built over the IM hub stand-in.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Single;

public class TUIKit {
    /** What the app tells the kit about its messages. */
    public interface TUIKitHelper {
        boolean isNotCareMessage(V2TIMMessage message);

        boolean isIllegalMessage(V2TIMMessage message);

        CharSequence resolveMessageBrief(V2TIMMessage message);

        Integer resolveMessageCustomType(V2TIMMessage message);

        V2TIMOfflinePushInfo generateOfflinePushInfo(String ext, boolean isGroup, V2TIMMessage message, String title);

        boolean isWorldChatRoom(String groupId);

        Single<List<V2TIMMessage>> getWorldChatRoomHistoryMessageList(int count, V2TIMMessage lastMsg);

        int getLevelIcon(int level);

        int getCharmLevelIcon(int level);
    }

    /** Sees every message before it is sent: it calls chain.proceed() to send it or chain.fail(…). */
    public interface SendMessageInterceptor {
        void intercept(V2TIMMessage message, String receiver, String groupID, Chain chain);

        interface Chain {
            void proceed();

            void fail(int code, String desc);
        }
    }

    private static Context appContext;
    private static TUIKitConfigs configs;
    private static TUIKitHelper helper;
    private static SendMessageInterceptor interceptor;
    private static final List<IMEventListener> listeners = new CopyOnWriteArrayList<>();
    private static final V2TIMAdvancedMsgListener msgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            for (IMEventListener l : listeners) {
                l.onMessageReceived(msg);
            }
        }
    };

    public static TUIKitConfigs getConfigs() {
        if (configs == null) {
            configs = new TUIKitConfigs();
        }
        return configs;
    }

    /**
     * sdkAppID is ignored in this stub, unlike the public TUIKit, whose init passes it to the IM
     * SDK's initSDK; here init only keeps the application context, configs and helper, then
     * attach() hooks the kit's listeners onto the in-process hub.
     */
    public static void init(Context context, long sdkAppID, TUIKitConfigs configs, TUIKitHelper helper) {
        appContext = context.getApplicationContext();
        TUIKit.configs = configs;
        TUIKit.helper = helper;
        attach();
    }

    /** Hands the hub's new messages and conversation changes to the kit's listeners. */
    private static void attach() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(msgListener);
        V2TIMManager.getMessageManager().addAdvancedMsgListener(msgListener);
        V2TIMManager.getConversationManager().setConversationListener(new V2TIMConversationListener() {
            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                for (IMEventListener l : listeners) {
                    l.onRefreshConversation(conversationList);
                }
            }
        });
    }

    public static void unInit() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(msgListener);
        V2TIMManager.getConversationManager().setConversationListener(null);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static TUIKitHelper getHelper() {
        return helper;
    }

    public static void setSendMessageInterceptor(SendMessageInterceptor sendMessageInterceptor) {
        interceptor = sendMessageInterceptor;
    }

    /** A login after a logout's unInit, in the same process, attaches the initialised kit to the hub again. */
    public static void login(String userid, String usersig, IUIKitCallBack callback) {
        V2TIMManager.getInstance().login(userid, usersig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (appContext != null) {
                    attach();
                }
                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError("TUIKit", code, desc);
            }
        });
    }

    public static void logout(IUIKitCallBack callback) {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError("TUIKit", code, desc);
            }
        });
    }

    public static void addIMEventListener(IMEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeIMEventListener(IMEventListener listener) {
        listeners.remove(listener);
    }

    /** Sends through the interceptor; every listener hears onMessageSend or onMessageSendFailed. */
    public static String sendMessage(boolean retry, V2TIMMessage message, String receiver, String groupID, int priority,
            boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        SendMessageInterceptor.Chain chain = new SendMessageInterceptor.Chain() {
            @Override
            public void proceed() {
                V2TIMManager.getMessageManager().sendMessage(message, receiver, groupID, priority, onlineUserOnly,
                        offlinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
                            @Override
                            public void onProgress(int progress) {
                                if (callback != null) {
                                    callback.onProgress(progress);
                                }
                            }

                            @Override
                            public void onSuccess(V2TIMMessage msg) {
                                if (callback != null) {
                                    callback.onSuccess(msg);
                                }
                                for (IMEventListener l : listeners) {
                                    l.onMessageSend(msg, true, null);
                                }
                            }

                            @Override
                            public void onError(int code, String desc) {
                                fail(code, desc);
                            }
                        });
            }

            @Override
            public void fail(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
                for (IMEventListener l : listeners) {
                    l.onMessageSend(message, false, desc);
                    l.onMessageSendFailed(message, code, desc);
                }
            }
        };
        if (interceptor != null) {
            interceptor.intercept(message, receiver, groupID, chain);
        } else {
            chain.proceed();
        }
        return message == null ? null : message.getMsgID();
    }

    public static String insertC2CMessageToLocalStorage(V2TIMMessage message, String userID, String sender,
            V2TIMValueCallback<V2TIMMessage> callback) {
        return V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(message, userID, sender, inserted(callback));
    }

    public static String insertGroupMessageToLocalStorage(V2TIMMessage message, String groupID, String sender,
            V2TIMValueCallback<V2TIMMessage> callback) {
        return V2TIMManager.getMessageManager().insertGroupMessageToLocalStorage(message, groupID, sender, inserted(callback));
    }

    public static void deleteMessageFromLocalStorage(V2TIMMessage message, V2TIMCallback callback) {
        V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(message, callback);
    }

    public static void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        V2TIMManager.getMessageManager().markC2CMessageAsRead(userID, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
                for (IMEventListener l : listeners) {
                    l.onC2CMessageReaded(userID);
                }
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    public static void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        V2TIMManager.getMessageManager().markGroupMessageAsRead(groupID, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
                for (IMEventListener l : listeners) {
                    l.onGroupMessageReaded(groupID);
                }
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    private static V2TIMValueCallback<V2TIMMessage> inserted(V2TIMValueCallback<V2TIMMessage> callback) {
        return new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage msg) {
                callback.onSuccess(msg);
                for (IMEventListener l : listeners) {
                    l.onMessageInserted(msg);
                }
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        };
    }
}

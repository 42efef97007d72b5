/*
 * Loads one page of world chat room history as an RxJava Single. The room's group ID comes from
 * the app config, read through MoLiaoRepository with the local copy preferred. The chat SDK's
 * group history request starts only once that value arrives, and the SDK callback is bridged into
 * the Single's success or error.
 */
package com.evdarex.sliao.manager.world.message;

import androidx.annotation.Nullable;

import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.reactivex.Single;

import java.util.List;

/**
 * History of the world chat room: the messages before lastMsg (newest first when lastMsg is null).
 */
public class WorldMessageManager {
    private static WorldMessageManager sInstance;

    private WorldMessageManager() {
    }

    public static WorldMessageManager getInstance() {
        if (sInstance == null) {
            sInstance = new WorldMessageManager();
        }
        return sInstance;
    }

    /**
     * count goes straight to the SDK as the page size. On failure the SDK error code is dropped,
     * and only desc reaches the subscriber, as the Exception message.
     */
    public Single<List<V2TIMMessage>> loadMessages(@Nullable V2TIMMessage lastMsg, int count) {
        return MoLiaoRepository.getInstance()
                .getConfigPreferLocal()
                .map(ConfigBean::getWorldChatRoom)
                .flatMap(worldChatRoom -> Single.<List<V2TIMMessage>>create(emitter -> V2TIMManager.getMessageManager()
                        .getGroupHistoryMessageList(worldChatRoom, count, lastMsg, new V2TIMValueCallback<List<V2TIMMessage>>() {
                            @Override
                            public void onSuccess(List<V2TIMMessage> messages) {
                                emitter.onSuccess(messages);
                            }

                            @Override
                            public void onError(int code, String desc) {
                                emitter.onError(new Exception(desc));
                            }
                        })));
    }
}

/*
 * Wraps conversation table access in RxJava Singles subscribed on the io scheduler, so database
 * work runs on subscription and off the caller's thread. The lookup emits an Optional instead of
 * null when no row matches. The video tip writer stores its flag by upserting a row built from the
 * id.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.db.entity.TConversation;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

public class ConversationProxy extends BaseProxy {
    private static volatile ConversationProxy sInstance;

    private ConversationProxy() {
    }

    public static ConversationProxy getInstance() {
        if (sInstance == null) {
            synchronized (ConversationProxy.class) {
                if (sInstance == null) {
                    sInstance = new ConversationProxy();
                }
            }
        }
        return sInstance;
    }

    public Single<Optional<TConversation>> getById(String id) {
        return Single.<Optional<TConversation>>create(emitter -> {
            TConversation conversation = DatabaseHelper.getInstance().doDB(db -> db.conversationDao().selectById(id));
            emitter.onSuccess(Optional.ofNullable(conversation));
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 保存会话的视频提示关闭状态
     */
    public Single<Boolean> setVideoTipClosed(String id, boolean videoTipClosed) {
        return Single.<Boolean>create(emitter -> {
            // The row is built from just the id and the flag and passed as a one-element list to
            // the batch upsert; the Single emits true once that call returns.
            TConversation t = new TConversation(id, videoTipClosed);
            DatabaseHelper.getInstance().doDB(d -> d.conversationDao().addOrUpdateList(Collections.singletonList(t)));
            emitter.onSuccess(true);
        }).subscribeOn(Schedulers.io());
    }
}

/*
 * Keeps a short notice for the world chat room entry and hands every change of it to one listener.
 * On first getInstance, the single instance registers an IM event listener: a world room message
 * from someone else sets a highlighted notice when it mentions the current user or everyone, or
 * when it is a group gift notification addressed to the current user, and a read event for that
 * room clears the notice. markAllReaded asks the IM SDK to mark the room as read and reports the
 * result as a Single on the main thread; it does not clear the notice itself.
 */
package com.evdarex.sliao.manager.world.message.last;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.MoLiaoIMGroupGiftSentNotify;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.sdk.IMSDKTUIKit;
import com.blankj.utilcode.util.SpanUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

public class WorldLastMessageManager {
    /**
     * Created lazily by getInstance; the IM listener is added only once, when this instance is
     * built.
     */
    private static WorldLastMessageManager sInstance;

    /**
     * Only one listener is kept; setListener replaces any earlier one, and null turns
     * notifications off.
     */
    private WorldLastMessageManagerListener listener;

    /**
     * Null means there is nothing to show; otherwise a styled span at 15 px in the notice colour.
     */
    private CharSequence lastInfo;

    private WorldLastMessageManager() {
        TUIKit.addIMEventListener(new IMEventListener() {
            @Override
            public void onMessageReceived(V2TIMMessage msg) {
                super.onMessageReceived(msg);
                ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
                // The world room's group id is read from the locally stored config on every
                // message, so messages from other groups and the user's own messages are skipped.
                if (!msg.isSelf() && Objects.equals(config.getWorldChatRoom(), msg.getGroupID())) {
                    TUser userSelf = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    // Without a local self user the id is empty, so only the at-all marker can
                    // match the mention list.
                    String selfImId = userSelf != null ? IDConverterUtil.getIMIdByUserId(userSelf.getUserId()) : "";
                    // The loop stops at the first match, so the notice is set at most once per
                    // message for mentions.
                    for (String id : msg.getGroupAtUserList()) {
                        if (id.equals("__kImSDK_MesssageAtALL__") || id.equals(selfImId)) {
                            setLastInfo(new SpanUtils().setFontSize(15).setForegroundColor(Color.parseColor("#EF6643")).append("有人@我").create());
                            break;
                        }
                    }

                    // 1000022: group gift sent notification
                    if (userSelf != null && Objects.equals(IMSDKTUIKit.getInstance().resolveMessageCustomType(msg), Integer.valueOf(1000022))) {
                        // The custom element's bytes are decoded as UTF-8 JSON into the gift
                        // notification bean.
                        String customStr = new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8);
                        Gson gson = new Gson();
                        MoLiaoIMGroupGiftSentNotify gemDigitSentNotify = gson.fromJson(customStr, MoLiaoIMGroupGiftSentNotify.class);
                        MoLiaoIMGroupGiftSentNotify.Data data = gemDigitSentNotify.getData();
                        // Only a gift whose receiver id equals the current user's id changes the
                        // notice.
                        if (data.getReceiver() == userSelf.getUserId()) {
                            setLastInfo(new SpanUtils().setFontSize(15).setForegroundColor(Color.parseColor("#EF6643")).append("有人送礼给我").create());
                        }
                    }
                }
            }

            @Override
            public void onGroupMessageReaded(String groupID) {
                super.onGroupMessageReaded(groupID);
                // A read event for the world room clears the notice and tells the listener with
                // null.
                if (groupID.equals(MoLiaoRepository.getInstance().getConfigFromLocal().getWorldChatRoom()))
                    setLastInfo(null);
            }
        });
    }

    public static WorldLastMessageManager getInstance() {
        if (sInstance == null)
            sInstance = new WorldLastMessageManager();
        return sInstance;
    }

    public void setListener(WorldLastMessageManagerListener listener) {
        this.listener = listener;
    }

    @Nullable
    public CharSequence getLastInfo() {
        return lastInfo;
    }

    @NonNull
    public Single<Boolean> markAllReaded() {
        // Work starts on subscription; each subscription sends its own mark-as-read request for
        // the room taken from the local config at that moment.
        return Single.<Boolean>create(emitter -> {
            ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
            IMSDKTUIKit.getInstance().markGroupMessageAsRead(config.getWorldChatRoom(), new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    emitter.onSuccess(true);
                }

                @Override
                public void onError(int code, String desc) {
                    // The SDK error code is dropped; the error carries code 1 and the SDK's
                    // description.
                    emitter.onError(new ApiException(1, desc));
                }
            });
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Every change, including clearing, goes through here so the stored value and the listener
     * stay in step.
     */
    private void setLastInfo(CharSequence lastInfo) {
        this.lastInfo = lastInfo;
        if (listener != null)
            listener.onLastInfoChanged(lastInfo);
    }

    public interface WorldLastMessageManagerListener {
        void onLastInfoChanged(@Nullable CharSequence lastInfo);
    }
}

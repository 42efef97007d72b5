/*
 * Turns incoming instant messages and resolved system notices into user alerts: sound and
 * vibration while the app is in the foreground, or a local notification while it is in the
 * background. The constructor hooks an IM event listener and subscribes to the notify and verify
 * repository event buses, so nothing is heard until getInstance first builds the singleton. For
 * each message from someone else it resolves a sender title, checks a group message's receive
 * option through isGroupMute, and then calls onNewMessage. All lookups are held in mDisposable,
 * which a logout event cancels and replaces.
 */
package com.evdarex.sliao.manager;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IAudioPlayer;
import com.evdarex.centralhub.services.IErrorHandler;
import com.evdarex.core.utils.Throttle;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.ResolvedSystemNotifyAddedEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.push.Push;
import com.evdarex.sliao.R;
import com.evdarex.sliao.sdk.IMSDKTUIKit;
import com.blankj.utilcode.util.VibrateUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;

public class NotificationManager
{
    private static NotificationManager sInstance;

    /**
     * Holds each pending sender and group lookup so a logout can cancel them together; not final
     * because onLogout swaps in a fresh container.
     */
    private CompositeDisposable mDisposable;
    /**
     * Shared by IM messages and system notices, so both kinds of alert pass through the same
     * throttle, built with a 1000 ms value.
     */
    private final Throttle mMessageThrottle = new Throttle(1000);

    private NotificationManager()
    {
        mDisposable = new CompositeDisposable();

        TUIKit.addIMEventListener(new IMEventListener()
        {
            @Override
            public void onMessageReceived(V2TIMMessage message)
            {
                super.onMessageReceived(message);
                // Messages sent by the current user never produce an alert.
                if (message.isSelf())
                {
                    return;
                }
                mMessageThrottle.run(() -> {
                    // Without a sender no name can be looked up, so the message goes to the error
                    // handler and is dropped.
                    if (TextUtils.isEmpty(message.getSender()))
                    {
                        CentralHub.getService(IErrorHandler.class).onMessageSenderEmpty(message);
                        return;
                    }
                    // The "administrator" sender gets a fixed title with no lookup; any other IM
                    // id is converted to a user id and its display name fetched, locally if
                    // possible.
                    Single<String> single = "administrator".equals(message.getSender())
                            ? Single.just("\u7cfb\u7edf\u6d88\u606f")
                            : UserRepository.getInstance().getUserInfoPreferLocal(IDConverterUtil.getUserIdByIMId(message.getSender()))
                                    .observeOn(AndroidSchedulers.mainThread()).map(TUser::getShowName);
                    mDisposable.add(single
                            .subscribe(name -> {
                                // A null group id means a one-to-one message, which alerts
                                // straight away with the message brief as its text.
                                if (message.getGroupID() == null)
                                {
                                    onNewMessage(name, IMSDKTUIKit.getInstance().resolveMessageBrief(message).toString());
                                }
                                else
                                {
                                    mDisposable.add(isGroupMute(message.getGroupID())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(isMute -> {
                                                // Only a group that isGroupMute reports as not muted
                                                // raises an alert; lookup errors are only printed,
                                                // so a failed check produces no alert.
                                                if (!isMute)
                                                {
                                                    onNewMessage(name, IMSDKTUIKit.getInstance().resolveMessageBrief(message).toString());
                                                }
                                            }, Throwable::printStackTrace));
                                }
                            }, Throwable::printStackTrace)
                    );
                });
            }
        });
        // Both buses deliver to the @Subscribe methods below on the main thread.
        NotifyRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static NotificationManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new NotificationManager();
        }
        return sInstance;
    }

    /**
     * Foreground alerts are sound and vibration, each gated by its own user setting; background
     * alerts are a local notification gated by the notify setting and shown only when push is not
     * accessed.
     */
    private void onNewMessage(String title, String text)
    {
        if (AppUtils.isAppForeground())
        {
            if (NotifyRepository.getInstance().isMessageSoundOpen())
            {
                CentralHub.getService(IAudioPlayer.class).playResSound(R.raw.app_sound_message, false);
            }
            if (NotifyRepository.getInstance().isMessageVibrationOpen())
            {
                // A pattern of 0 ms delay then 300 ms on, with repeat index -1, gives one short
                // buzz that does not repeat.
                VibrateUtils.vibrate(new long[]{0, 300}, -1);
            }
        }
        else
        {
            if (NotifyRepository.getInstance().isMessageNotifyOpen())
            {
                if (!Push.getInstance().isPushAccessed())
                {
                    LocalNotificationManager.getInstance().showNotification(title, text);
                }
            }
        }
    }

    /**
     * Wraps the group manager's callback query for a single group id in a Single that is
     * subscribed on the main thread.
     */
    private Single<Boolean> isGroupMute(String groupId)
    {
        return Single.<Boolean>create(emitter -> {
            V2TIMManager.getGroupManager().getGroupsInfo(
                    Collections.singletonList(groupId),
                    new V2TIMValueCallback<List<V2TIMGroupInfoResult>>()
                    {

                        @Override
                        public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults)
                        {
                            // Reads only the first result, since one id was requested; the value
                            // is true when that group's receive option equals 2.
                            emitter.onSuccess(v2TIMGroupInfoResults.get(0).getGroupInfo().getRecvOpt() == 2);
                        }

                        @Override
                        public void onError(int errCode, String errMsg)
                        {
                            // An SDK error becomes an ApiException with code 1 and the SDK
                            // message; the SDK's own error code is not kept.
                            emitter.onError(new ApiException(1, errMsg));
                        }
                    });
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResolvedSystemNotifyAdded(ResolvedSystemNotifyAddedEvent event)
    {
        // The notice body is parsed as HTML and reduced to its text so markup never reaches the
        // alert; the title is a fixed app string.
        mMessageThrottle.run(() -> onNewMessage(
                Utils.getApp().getString(R.string.app_message_notice),
                Jsoup.parse(event.getData().getContent()).text())
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event)
    {
        // A disposed CompositeDisposable disposes anything added later at once, so a new container
        // is needed for alerts to work after the next login.
        mDisposable.dispose();
        mDisposable = new CompositeDisposable();
    }
}

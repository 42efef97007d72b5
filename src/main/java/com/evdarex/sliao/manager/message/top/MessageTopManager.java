/*
 * Hooks the IM kit's message listener once, in the constructor. For each qualifying private
 * message it loads the sender's user info and toasts "name：brief" on the main thread. Pending
 * lookups are held in a CompositeDisposable that logout clears, so a banner still loading is not
 * shown after logout.
 */
package com.evdarex.sliao.manager.message.top;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.sdk.IMSDKTUIKit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The in-app message banner: while the app is in the foreground and the setting is on, a private
 * message from someone else is shown at once with the sender's name.
 */
public class MessageTopManager {
    private static MessageTopManager sInstance;

    private final CompositeDisposable mDisposable = new CompositeDisposable();

    private MessageTopManager() {
        TUIKit.addIMEventListener(new IMEventListener() {
            @Override
            public void onMessageReceived(V2TIMMessage message) {
                super.onMessageReceived(message);
                // Skips the user's own messages, group messages and messages without a sender. It
                // also skips everything while the app is in the background or the banner setting
                // is off.
                if (message.isSelf() || message.getGroupID() != null || TextUtils.isEmpty(message.getSender())
                        || !AppUtils.isAppForeground() || !NotifyRepository.getInstance().isMessageTopOpen()) {
                    return;
                }
                // The IM sender id is converted to the app's user id before the lookup. If the
                // lookup fails, the error is only printed and no banner appears.
                mDisposable.add(UserRepository.getInstance().getUserInfoPreferLocal(IDConverterUtil.getUserIdByIMId(message.getSender()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(TUser::getShowName)
                        .subscribe(name -> CentralHub.getService(IToast.class).toastInfo(name + "：" + IMSDKTUIKit.getInstance().resolveMessageBrief(message)),
                                Throwable::printStackTrace));
            }
        });
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static MessageTopManager getInstance() {
        if (sInstance == null) {
            sInstance = new MessageTopManager();
        }
        return sInstance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // clear() disposes pending lookups but keeps the container usable, so banners work again
        // after the next login.
        mDisposable.clear();
    }
}

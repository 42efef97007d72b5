/*
 * Starts the Tracking SDK only once the user has agreed to the privacy terms, and reports register
 * and login user ids to it. Nothing happens until enable is called: it initializes at once if
 * privacy is already agreed, otherwise waits for a PrivacyAgreedEvent, and in both cases listens
 * for register and login events. Those events queue in a list that is flushed only once isReady is
 * set, 5000 ms after the SDK is initialized, so events that arrive earlier are reported late
 * rather than lost.
 */
package com.evdarex.sliao.manager;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IDeviceId;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.config.beans.LocalConfigBean;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.event.RegisterEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrackingIOManager
{
    /**
     * Queued in place of a LoginEvent, carrying the user id read from the locally stored self user
     * at login time.
     */
    private static final class LoginEventWrapper
    {
        private final long userId;

        private LoginEventWrapper(long userId)
        {
            this.userId = userId;
        }

        public long getUserId()
        {
            return userId;
        }
    }

    private static TrackingIOManager sInstance;

    /**
     * Pending RegisterEvent and LoginEventWrapper objects in arrival order; touched only from
     * main-thread callbacks.
     */
    private final List<Object> events = new LinkedList<>();
    /**
     * Stays false until the post-init timer finishes and is never reset.
     */
    boolean isReady = false;

    private TrackingIOManager()
    {

    }

    public static TrackingIOManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new TrackingIOManager();
        }
        return sInstance;
    }

    public void enable()
    {
        Tracking.setDebugMode(false);

        if (CommonRepository.getInstance().isPrivacyAgreed())
        {
            initThirdAfterPrivacyAgreed();
        }
        else
        {
            // The common bus is only needed while agreement is pending, to receive the
            // PrivacyAgreedEvent.
            CommonRepository.getInstance().getEventBus().register(this);
        }
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    private void initThirdAfterPrivacyAgreed()
    {
        IDeviceId service = CentralHub.getService(IDeviceId.class);
        // Each id source that fails yields an empty string, so one failure cannot stop
        // initialization; of the four, only the OAID is used.
        Single.zip(
                service.getOAID().onErrorReturnItem(""),
                service.getIMEI().onErrorReturnItem(""),
                service.getAndroidId().onErrorReturnItem(""),
                service.getMac().onErrorReturnItem(""),
                (oaid, imei, androidId, mac) -> new Object[]{oaid, imei, androidId, mac}
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (objs) -> {
                            String oaid = (String) objs[0];
                            LocalConfigBean config = CentralHub.getService(IConfigProvider.class).getLocalConfig();
                            InitParameters initParameters = new InitParameters();
                            initParameters.appKey = config.getTrackingIO().getAppKey();
                            initParameters.channelId = config.getChannelCode();
                            // An empty OAID is passed as null rather than as an empty string.
                            initParameters.oaid = TextUtils.isEmpty(oaid) ? null : oaid;
                            Tracking.initWithKeyAndChannelId(Utils.getApp(), initParameters);
                            // Duration and interval are both 5000 ms, so only onFinish matters; it
                            // opens the queue 5 seconds after init.
                            CountDownTimer countDownTimer = new CountDownTimer(5000, 5000)
                            {
                                @Override
                                public void onTick(long millisUntilFinished)
                                {

                                }

                                @Override
                                public void onFinish()
                                {
                                    isReady = true;
                                    // Reports whatever queued up while the SDK was starting.
                                    checkReportEvent();
                                }
                            };
                            countDownTimer.start();

                        },
                        CentralHub.getService(IToast.class)::toastThrowable
                );
    }

    private void addEvent(Object event)
    {
        events.add(event);
        checkReportEvent();
    }

    /**
     * Reports each queued event in order, a RegisterEvent as a registration and a wrapper as a
     * login, both by user id, then empties the queue; before ready it does nothing and events keep
     * accumulating.
     */
    final void checkReportEvent()
    {
        if (isReady && !events.isEmpty())
        {
            for (Object event : events)
            {
                if (event instanceof RegisterEvent)
                {
                    Tracking.setRegisterWithAccountID(String.valueOf(((RegisterEvent) event).getUserId()));
                }
                else if (event instanceof LoginEventWrapper)
                {
                    Tracking.setLoginSuccessBusiness(String.valueOf(((LoginEventWrapper) event).getUserId()));
                }
            }
            events.clear();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event)
    {
        initThirdAfterPrivacyAgreed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegister(RegisterEvent event)
    {
        addEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event)
    {
        TUser tUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Without a stored self user there is no id to report, so the login is skipped and not
        // queued.
        if (tUser == null)
        {
            return;
        }
        addEvent(new LoginEventWrapper(tUser.getUserId()));
    }
}

/*
 * Posts or cancels one ongoing notification under a fixed id on a low-importance channel. Login
 * and voice-room flags, and the last state numbers for call, match, call voice room and call video
 * room, come from events on seven repository buses. Each event sets its field and calls update,
 * which works out the whole condition again and reads the always-on switch from MoLiaoRepository
 * each time. The constructor takes the login state from VerifyRepository and runs update once; the
 * room, call and match fields stay false or 0 until their first events.
 */
package com.evdarex.sliao.manager;

import android.app.NotificationChannel;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.AlwaysServiceOpenedChangedEvent;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MoLiaoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoMatchStateChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomJoinedEvent;
import com.evdarex.datacenter.event.VoiceRoomLeavedEvent;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVideoRoomRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps an ongoing notification while the logged-in user has the always-on service switched on,
 * is in a voice room, a call, a call room or a match.
 */
public class ForegroundServiceManager {
    /**
     * Reusing the same ID makes each notify replace the notification shown and lets cancel remove
     * it.
     */
    private static final String CHANNEL_ID = "app_foreground";
    private static final int ID = 3;

    private static ForegroundServiceManager sInstance;

    private boolean isLogin;
    private boolean isInVoiceRoom;
    /**
     * State numbers taken from the events; any nonzero value counts as active and 0 as idle.
     */
    private int mCallState;
    private int mMatchState;
    private int mCallVoiceRoomState;
    private int mCallVideoRoomState;

    private ForegroundServiceManager() {
        isLogin = VerifyRepository.getInstance().isLogined();
        VerifyRepository.getInstance().getEventBus().register(this);
        MoLiaoRepository.getInstance().getEventBus().register(this);
        VoiceRoomRepository.getInstance().getEventBus().register(this);
        MoLiaoCallRepository.getInstance().getEventBus().register(this);
        MoLiaoMatchRepository.getInstance().getEventBus().register(this);
        MoLiaoCallVoiceRoomRepository.getInstance().getEventBus().register(this);
        MoLiaoCallVideoRoomRepository.getInstance().getEventBus().register(this);
        update();
    }

    public static ForegroundServiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new ForegroundServiceManager();
        }
        return sInstance;
    }

    private void update() {
        Context context = Utils.getApp();
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Logged out always hides the notification; logged in, any one source is enough. For
        // example, call state 2 with everything else idle shows it, and a later call event with
        // state 0 hides it unless another source is active.
        boolean show = isLogin && (MoLiaoRepository.getInstance().isAlwaysServiceOpened() || isInVoiceRoom
                || mCallState != 0 || mMatchState != 0 || mCallVoiceRoomState != 0 || mCallVideoRoomState != 0);
        if (!show) {
            manager.cancel(ID);
            return;
        }
        // Channels exist from API 26 (O); creating a channel id that already exists adds no second
        // channel, so doing it on every update keeps a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), android.app.NotificationManager.IMPORTANCE_LOW));
        }
        // The ongoing flag stops the user from swiping it away, and notifying with the same ID
        // updates the existing entry.
        manager.notify(ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.app_ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.app_foreground_running))
                .setOngoing(true)
                .build());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        isLogin = true;
        update();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        isLogin = false;
        update();
    }

    /**
     * The event's content isn't used here; update reads the switch again from MoLiaoRepository.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlwaysServiceOpenedChanged(AlwaysServiceOpenedChangedEvent event) {
        update();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomJoined(VoiceRoomJoinedEvent event) {
        isInVoiceRoom = true;
        update();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomLeaved(VoiceRoomLeavedEvent event) {
        isInVoiceRoom = false;
        update();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallStateChanged(MoLiaoCallStateChangedEvent event) {
        mCallState = event.getState();
        update();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMatchStateChanged(MoLiaoMatchStateChangedEvent event) {
        mMatchState = event.getState();
        update();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVoiceRoomStateChanged(MoLiaoCallVoiceRoomStateChangedEvent event) {
        mCallVoiceRoomState = event.getState();
        update();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVideoRoomStateChanged(MoLiaoCallVideoRoomStateChangedEvent event) {
        mCallVideoRoomState = event.getState();
        update();
    }
}

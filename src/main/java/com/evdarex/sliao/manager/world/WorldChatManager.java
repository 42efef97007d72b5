/*
 * Ties membership of the world chat group to login state. On login it reads the group id from the
 * cached config, makes sure WorldLastMessageManager exists and joins the group; on logout it quits
 * the saved group and forgets the id. Both IM calls only log their outcome through LogCallback.
 */
package com.evdarex.sliao.manager.world;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.manager.world.message.last.WorldLastMessageManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps the logged-in user in the world chat room: joins the configured group on login and quits
 * it on logout.
 */
public class WorldChatManager {
    private static final String TAG = WorldChatManager.class.getSimpleName();
    private static WorldChatManager sInstance;

    /**
     * The group joined at login, or null when there is none; null makes logout skip the quit.
     */
    private String mGroupId;

    private WorldChatManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static WorldChatManager getInstance() {
        if (sInstance == null) {
            sInstance = new WorldChatManager();
        }
        return sInstance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // The group id is read at login time, so a config change takes effect at the next login.
        mGroupId = MoLiaoRepository.getInstance().getConfigFromLocal().getWorldChatRoom();
        // Called only to create that manager before the join; the returned instance is not used.
        WorldLastMessageManager.getInstance();
        // Joins with an empty join message; success or failure is only logged.
        V2TIMManager.getGroupManager().joinGroup(mGroupId, "", new LogCallback("joinGroup"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        if (mGroupId != null) {
            V2TIMManager.getGroupManager().quitGroup(mGroupId, new LogCallback("quitGroup"));
            // The id is cleared without waiting for the quit result, so a second logout does not
            // quit again.
            mGroupId = null;
        }
    }

    /**
     * Logs each IM call under TAG with its action name, for example "joinGroup success", or
     * "quitGroup failed: " followed by the error code and description.
     */
    private static class LogCallback implements V2TIMCallback {
        private final String mAction;

        LogCallback(String action) {
            mAction = action;
        }

        @Override
        public void onSuccess() {
            CentralHub.getService(ILogger.class).i(TAG, mAction + " success");
        }

        @Override
        public void onError(int code, String desc) {
            CentralHub.getService(ILogger.class).e(TAG, mAction + " failed: " + code + " " + desc);
        }
    }
}

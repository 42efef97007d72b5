/*
 * Subscribes to the VerifyRepository and UserRepository buses when first fetched. Each level-up
 * event becomes a formatted tip passed to the inherited addTip, and logout calls clearTips.
 */
package com.evdarex.sliao.manager;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.UserIntimacyLevelUpEvent;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tells the user when the intimacy with someone reaches a new level.
 */
public class IntimacyLevelUpManager extends QueuedTipManager {
    private static IntimacyLevelUpManager sInstance;

    private IntimacyLevelUpManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
        UserRepository.getInstance().getEventBus().register(this);
    }

    public static IntimacyLevelUpManager getInstance() {
        if (sInstance == null) {
            sInstance = new IntimacyLevelUpManager();
        }
        return sInstance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        clearTips();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserIntimacyLevelUp(UserIntimacyLevelUpEvent event) {
        long userId = event.getData().getUserId();
        List<TUser> users = UserRepository.getInstance().getUserInfosNullable(Collections.singletonList(userId));
        // Falls back to the decimal user id when the local lookup gives nothing or a null entry,
        // e.g. "42" for an unknown user 42.
        String name = users.isEmpty() || users.get(0) == null ? String.valueOf(userId) : users.get(0).getNickName();
        // The format string gets the name first and the intimacy value second.
        addTip(String.format(Locale.getDefault(), Utils.getApp().getString(R.string.app_intimacy_level_up), name, event.getData().getIntimacy()));
    }
}

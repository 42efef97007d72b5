/*
 * Queues wealth and charm level changes from the event buses and shows them one dialog after
 * another on the screen that ResumedDialogManager tracks as resumed. Each notify appends a [type,
 * level] pair and calls checkShow(). The dialog's dismiss listener clears mDialog and calls
 * checkShow() again, so the queue drains in arrival order. A logout empties the queue but leaves a
 * dialog that is already showing.
 */
package com.evdarex.sliao.manager;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean;
import com.evdarex.datacenter.notify.MoLiaoMQTTCharmLevelChangedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTLevelChangedNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.ui.user.widget.UserUpLevelDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the level-up dialog for each wealth (type 0) or charm (type 1) level reached, one at a
 * time on the resumed screen.
 */
public class LevelChangedManager extends ResumedDialogManager<UserUpLevelDialog> {
    private static LevelChangedManager sInstance;

    /**
     * Pairs of type and level, in arrival order.
     */
    private final List<int[]> mLevels = new ArrayList<>();

    private LevelChangedManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    /**
     * The instance is created lazily, and bus registration happens in the constructor, so nothing
     * is received until the first getInstance() call.
     */
    public static LevelChangedManager getInstance() {
        if (sInstance == null) {
            sInstance = new LevelChangedManager();
        }
        return sInstance;
    }

    @Override
    void checkShow() {
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Nothing is shown while a dialog is up, no screen is resumed, the queue is empty or the
        // local self user is missing. In those cases the pair stays queued until the next resume
        // or notify calls this again.
        if (mDialog != null || mResumedActivity == null || mLevels.isEmpty() || self == null) {
            return;
        }
        // Takes the oldest pair. Index 0 is the type and index 1 is the level, as built in
        // onLevelChanged and onCharmLevelChanged.
        int[] level = mLevels.remove(0);
        mDialog = new UserUpLevelDialog(mResumedActivity, level[0], self, level[1], getTitle(level[0], level[1], self));
        // Clearing mDialog before calling checkShow() lets the next queued level pass the null
        // check. For example, with two pairs queued, dismissing the first dialog shows the second.
        mDialog.setOnDismissListener(d -> {
            mDialog = null;
            checkShow();
        });
        mDialog.show();
    }

    /**
     * Type 0 looks the level up in the wealth level config, and any other type uses the charm
     * config. A missing config or a missing level entry gives an empty title.
     */
    private String getTitle(int type, int level, TUser self) {
        if (type == 0) {
            ConfigsBean configsBean = CommonRepository.getInstance().getLevelConfigFromLocal();
            ConfigsBean.ExpBean expBean = configsBean == null ? null : configsBean.getLevelConfig(level);
            return expBean == null ? "" : expBean.getTitle();
        }
        com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean configsBean = CommonRepository.getInstance().getCharmLevelConfigFromLocal();
        com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean.ExpBean expBean = configsBean == null ? null : configsBean.getLevelConfig(level);
        if (expBean == null) {
            return "";
        }
        // For charm levels, gender 0 picks the woman's title and any other value picks the default
        // title.
        return self.getGender() == 0 ? expBean.getWomanTitle() : expBean.getTitle();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        mLevels.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLevelChanged(MoLiaoMQTTLevelChangedNotify notify) {
        // Type 0 marks a wealth level, which getTitle resolves through the wealth level config.
        mLevels.add(new int[]{0, notify.getData().getLevel()});
        checkShow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCharmLevelChanged(MoLiaoMQTTCharmLevelChangedNotify notify) {
        // Type 1 marks a charm level, which getTitle resolves through the charm level config and
        // the user's gender.
        mLevels.add(new int[]{1, notify.getData().getCharmLevel()});
        checkShow();
    }
}

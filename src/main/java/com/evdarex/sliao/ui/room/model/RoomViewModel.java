package com.evdarex.sliao.ui.room.model;

import com.evdarex.datacenter.notify.RoomPKPunishmentChangedNotify;
import com.evdarex.datacenter.notify.RoomPKStateChangedNotify;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The classic room with PK between the red and the blue seats.
 */
public class RoomViewModel extends NormalRoomViewModel {
    private DiffMutableLiveData<Integer> pkState;

    @Override
    protected void initProperties() {
        super.initProperties();
        pkState = new DiffMutableLiveData<>(0);
    }

    /**
     * The PK phase: 0 not open, 1 ready, 2 running, 3 punishment.
     */
    public DiffMutableLiveData<Integer> getPkState() {
        return pkState;
    }

    @Override
    protected void afterUpdateRoomDetail() {
        super.afterUpdateRoomDetail();
        updatePk();
    }

    @Override
    protected void afterRefreshRoomDetail() {
        super.afterRefreshRoomDetail();
        updatePk();
    }

    private void updatePk() {
        pkState.postDiffValue(mRoomDetail.getPk() == null ? 0 : mRoomDetail.getPk().getPhase());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomPKStateChanged(RoomPKStateChangedNotify notify) {
        if (mRoomDetail != null) {
            updatePk();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomPKPunishmentChanged(RoomPKPunishmentChangedNotify notify) {
        if (mRoomDetail != null) {
            updatePk();
        }
    }
}

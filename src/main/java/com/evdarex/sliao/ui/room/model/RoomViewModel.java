/*
 * Adds PK state to the normal room model. After each room detail update or refresh, and on PK
 * notifications from the event bus, updatePk reads the detail's PK bean and posts the phase, phase
 * name, scores, punishment text, result and countdown into LiveData. The countdown ticks once a
 * second until the phase end time. That ticker lives in mPkDisposable, which is cleared at the
 * start of each updatePk and in clearInternal, so at most one ticker runs. The four PK actions
 * pass only their Api path to operate and return its Single.
 */
package com.evdarex.sliao.ui.room.model;

import androidx.lifecycle.MutableLiveData;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.room.seat.Api;
import com.evdarex.datacenter.notify.RoomPKPunishmentChangedNotify;
import com.evdarex.datacenter.notify.RoomPKStateChangedNotify;
import com.evdarex.sliao.R;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The classic room with PK between the red and the blue seats.
 */
public class RoomViewModel extends NormalRoomViewModel {
    private DiffMutableLiveData<Integer> pkState;
    private DiffMutableLiveData<Integer> pkStateName;
    private DiffMutableLiveData<String> pkPunish;
    private DiffMutableLiveData<Long> pkStateCountdown;
    private MutableLiveData<Integer> pkResult;
    private DiffMutableLiveData<Long> pkRedScore;
    private DiffMutableLiveData<Long> pkBlueScore;
    /**
     * Holds the countdown interval subscription; it is emptied before each rebuild and when the
     * model is cleared.
     */
    private CompositeDisposable mPkDisposable;

    @Override
    protected void initProperties() {
        super.initProperties();
        // These start values match what updatePk posts when the detail has no PK bean, so
        // observers see the same "no PK" state before and after the first update.
        pkState = new DiffMutableLiveData<>(0);
        pkStateName = new DiffMutableLiveData<>(0);
        pkPunish = new DiffMutableLiveData<>("");
        pkStateCountdown = new DiffMutableLiveData<>(0L);
        // Unlike the other fields, this is a plain MutableLiveData, which notifies observers on
        // every post even when the value is equal, and it starts at null for "no result".
        pkResult = new MutableLiveData<>(null);
        pkRedScore = new DiffMutableLiveData<>(0L);
        pkBlueScore = new DiffMutableLiveData<>(0L);
        mPkDisposable = new CompositeDisposable();
    }

    @Override
    protected void clearInternal() {
        super.clearInternal();
        // Stops a running countdown ticker, so nothing keeps posting after the model is cleared.
        mPkDisposable.clear();
    }

    /**
     * The PK phase: 0 not open, 1 ready, 2 running, 3 punishment.
     */
    public DiffMutableLiveData<Integer> getPkState() {
        return pkState;
    }

    /**
     * The string resource naming the phase, 0 for none.
     */
    public DiffMutableLiveData<Integer> getPkStateName() {
        return pkStateName;
    }

    public DiffMutableLiveData<String> getPkPunish() {
        return pkPunish;
    }

    /**
     * Milliseconds left in the current phase.
     */
    public DiffMutableLiveData<Long> getPkStateCountdown() {
        return pkStateCountdown;
    }

    /**
     * -1 red wins, 0 draw, 1 blue wins; null while there is no result.
     */
    public MutableLiveData<Integer> getPkResult() {
        return pkResult;
    }

    public DiffMutableLiveData<Long> getPkRedScore() {
        return pkRedScore;
    }

    public DiffMutableLiveData<Long> getPkBlueScore() {
        return pkBlueScore;
    }

    /**
     * Each of the four PK actions passes its Api path to operate with the other three arguments
     * null.
     */
    public Single<Optional<Object>> startPKReady() {
        return operate(Api.PATH_PK_READY, null, null, null);
    }

    public Single<Optional<Object>> cancelPKReady() {
        return operate(Api.PATH_PK_READY_CANCEL, null, null, null);
    }

    public Single<Optional<Object>> startPK() {
        return operate(Api.PATH_PK_START, null, null, null);
    }

    public Single<Optional<Object>> stopPK() {
        return operate(Api.PATH_PK_STOP, null, null, null);
    }

    @Override
    protected void afterUpdateRoomDetail() {
        // Runs after the base update so that mRoomDetail already holds the new detail when the PK
        // values are derived from it.
        super.afterUpdateRoomDetail();
        updatePk();
    }

    @Override
    protected void afterRefreshRoomDetail() {
        super.afterRefreshRoomDetail();
        updatePk();
    }

    /**
     * Rebuilds every PK LiveData from mRoomDetail. It dereferences mRoomDetail directly, so it
     * needs a loaded detail; the notification handlers check for this first.
     */
    private void updatePk() {
        // Cancels the previous ticker first; otherwise an old ticker with a stale end time would
        // keep posting a competing countdown.
        mPkDisposable.clear();
        DetailBean.PkBean pk = mRoomDetail.getPk();
        // A missing PK bean counts as phase 0, with zero scores, empty punishment text and a null
        // result.
        int phase = pk == null ? 0 : pk.getPhase();
        pkRedScore.postDiffValue(pk == null ? 0L : pk.getRedScore());
        pkBlueScore.postDiffValue(pk == null ? 0L : pk.getBlueScore());
        pkPunish.postDiffValue(pk == null || pk.getPunishment() == null ? "" : pk.getPunishment());
        pkResult.postValue(pk == null ? null : pk.getResult());
        // Maps the phase to a string resource. Any phase other than 1 to 3 posts 0, which stands
        // for "no name".
        switch (phase) {
            case 1:
                pkStateName.postDiffValue(R.string.app_room_pk_state_ready);
                break;
            case 2:
                pkStateName.postDiffValue(R.string.app_room_pk_state_running);
                break;
            case 3:
                pkStateName.postDiffValue(R.string.app_room_pk_state_punish);
                break;
            default:
                pkStateName.postDiffValue(0);
                break;
        }
        pkState.postDiffValue(phase);
        // The countdown runs only while the end time is still ahead. For example, with 5,500 ms
        // left it posts 5500 now, then about 4500 and 3500. Each tick re-reads the clock instead
        // of counting down, so late ticks don't drift, and Math.max holds the value at 0 once the
        // end has passed.
        if (pk != null && pk.getEndTime() > System.currentTimeMillis()) {
            // Captured as a final local so the tick lambda keeps this end time even after the bean
            // changes.
            final long endTime = pk.getEndTime();
            pkStateCountdown.postDiffValue(endTime - System.currentTimeMillis());
            mPkDisposable.add(Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(t -> pkStateCountdown.postDiffValue(Math.max(0L, endTime - System.currentTimeMillis()))));
        } else {
            // When there is no PK, or the end time has passed, the countdown is 0 and no ticker is
            // started.
            pkStateCountdown.postDiffValue(0L);
        }
    }

    /**
     * Both handlers run on the main thread and ignore the notification's contents. They re-derive
     * everything from mRoomDetail and do nothing until a detail has been loaded.
     */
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

/*
 * Drives the random-match screen. It starts and cancels matching of one type through the match
 * repository and turns the repository's state into flags for the animation and the start and
 * cancel buttons. The constructor fills the avatar and the flags once and then registers on the
 * match and self-user event buses. Later, match-state events recompute the flags, self-user
 * changes update the avatar, and a timeout raises a flag that stays up until onTimeoutConfirmed.
 * On a successful match it opens the call room for the matched user. onCleared unregisters from
 * both buses.
 */
package com.evdarex.sliao.ui.call.model;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoMatchStateChangedEvent;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.notify.MoLiaoCallSuccessNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTMatchTimeoutNotify;
import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;
import com.evdarex.uikit.lifecycle.LifecycleToastViewModel;

import io.reactivex.Single;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallMatchViewModel extends LifecycleToastViewModel {

    /**
     * The match type is passed to start and to the router. Only the value 2 selects the video
     * room; every other value opens the voice room.
     */
    private final int mType;
    /**
     * Starts visible, and nothing in this class changes it.
     */
    private final DiffMutableLiveData<Boolean> isShowBack = new DiffMutableLiveData<>(true);
    private final DiffMutableLiveData<Boolean> isShowMatchAnimation = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<Boolean> isShowStart = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<Boolean> isShowCancel = new DiffMutableLiveData<>();
    /**
     * Raised by a match timeout and lowered only by onTimeoutConfirmed, so the timeout prompt
     * stays until the user dismisses it.
     */
    private final DiffMutableLiveData<Boolean> isShowTimeout = new DiffMutableLiveData<>(false);
    private final DiffMutableLiveData<String> avatar = new DiffMutableLiveData<>();

    public CallMatchViewModel(int type) {
        mType = type;
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // With no cached self user the avatar stays unset until a SelfUserInfoChangedEvent
        // arrives.
        if (self != null) {
            avatar.postDiffValue(self.getPortrait());
        }
        // The flags are filled before registering, so the screen reflects the current repository
        // state even if no event follows.
        updateState();
        MoLiaoMatchRepository.getInstance().getEventBus().register(this);
        SelfRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        MoLiaoMatchRepository.getInstance().getEventBus().unregister(this);
        SelfRepository.getInstance().getEventBus().unregister(this);
    }

    public DiffMutableLiveData<Boolean> getIsShowBack() {
        return isShowBack;
    }

    public DiffMutableLiveData<Boolean> getIsShowMatchAnimation() {
        return isShowMatchAnimation;
    }

    public DiffMutableLiveData<Boolean> getIsShowStart() {
        return isShowStart;
    }

    public DiffMutableLiveData<Boolean> getIsShowCancel() {
        return isShowCancel;
    }

    public DiffMutableLiveData<Boolean> getIsShowTimeout() {
        return isShowTimeout;
    }

    public DiffMutableLiveData<String> getAvatar() {
        return avatar;
    }

    public Single<Boolean> start() {
        return MoLiaoMatchRepository.getInstance().start(mType);
    }

    public Single<Boolean> cancel() {
        // When no match is running, cancel succeeds at once without asking the repository.
        if (MoLiaoMatchRepository.getInstance().getState() != MoLiaoMatchRepository.STATE_MATCHING) {
            return Single.just(true);
        }
        return MoLiaoMatchRepository.getInstance().cancel();
    }

    public void onTimeoutConfirmed() {
        isShowTimeout.postDiffValue(false);
    }

    private void updateState() {
        // The three flags always move together. While matching, the animation and cancel button
        // show and start hides; otherwise the reverse.
        boolean matching = MoLiaoMatchRepository.getInstance().getState() == MoLiaoMatchRepository.STATE_MATCHING;
        isShowMatchAnimation.postDiffValue(matching);
        isShowStart.postDiffValue(!matching);
        isShowCancel.postDiffValue(matching);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfUserInfoChanged(SelfUserInfoChangedEvent event) {
        avatar.postDiffValue(event.getData().getPortrait());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMatchStateChanged(MoLiaoMatchStateChangedEvent event) {
        updateState();
    }

    /**
     * The match has put the user in the call's room with the matched user: its screen opens, a
     * voice call for type 1, a video call for type 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallSuccess(MoLiaoCallSuccessNotify notify) {
        // The flags are refreshed before the room screen opens, so the match screen is no longer
        // in its matching state when the user comes back to it.
        updateState();
        TUser other = notify.getData().getUser();
        if (mType == 2) {
            // The matched user and the type go to the router along with 0 and true.
            RouterImpl.getInstance().toCallVideoRoom(ActivityUtils.getTopActivity(), other, mType, 0, true);
        } else {
            RouterImpl.getInstance().toCallVoiceRoom(ActivityUtils.getTopActivity(), other, mType, 0, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMQTTMatchTimeout(MoLiaoMQTTMatchTimeoutNotify notify) {
        isShowTimeout.postDiffValue(true);
    }
}

/*
 * Loads and acts on the guess game of the voice room that VoiceRoomRepository holds as current,
 * through one shared instance from getInstance. Every action goes through operate, which sends the
 * request with the current room's id and wraps the answer with that id. On the main thread it
 * keeps the answer in mDetail only while the user is still in that room. The instance registers on
 * VoiceRoomRepository's event bus, which posts the guess notifies after reloading the room, and
 * each of them triggers a fresh load. Readers take the kept game through getDetail, which hides a
 * game kept for another room.
 */
package com.evdarex.datacenter.repository;

import android.util.Log;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.event.VoiceRoomGameGuessChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameGuessLikeInfoUpdatedEvent;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.Api;
import com.evdarex.datacenter.notify.RoomGameGuessChangedNotify;
import com.evdarex.datacenter.notify.RoomGameGuessPassedNotify;
import com.evdarex.datacenter.notify.RoomGameGuessShowedNotify;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameGuessDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameOnlineBean;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import org.greenrobot.eventbus.Subscribe;

/**
 * The guess game of the current voice room. Each action answers with the game as it now is; that
 * and every reload are kept and posted as VoiceRoomGameGuessChangedEvent on the room's event bus.
 * The room's game notifies reload it.
 */
public class VoiceRoomGameGuessRepository extends BaseRepository {
    private static final String TAG = VoiceRoomGameGuessRepository.class.getSimpleName();

    /**
     * Double-checked lazy creation; volatile so other threads see the fully built instance.
     */
    private static volatile VoiceRoomGameGuessRepository sInstance;

    /**
     * Written only in operate's main-thread map. It may still hold the game of a room the user has
     * since left, which getDetail filters out.
     */
    @Nullable
    private volatile VoiceRoomGameGuessDetailBean mDetail;

    private VoiceRoomGameGuessRepository() {
        // Registered once, when the instance is built, so the @Subscribe handlers below receive
        // the room's notifies from then on.
        VoiceRoomRepository.getInstance().getEventBus().register(this);
    }

    public static VoiceRoomGameGuessRepository getInstance() {
        if (sInstance == null) {
            synchronized (VoiceRoomGameGuessRepository.class) {
                if (sInstance == null) {
                    sInstance = new VoiceRoomGameGuessRepository();
                }
            }
        }
        return sInstance;
    }

    public Single<VoiceRoomGameOnlineBean> getOnlineUsers() {
        VoiceRoomDetailBean room = VoiceRoomRepository.getInstance().getCurrentRoom();
        if (room == null) {
            return Single.error(new Throwable("Not in a room"));
        }
        return com.evdarex.datacenter.http.modules.business.voice.room.guess.Api.online(room.getRoom().getId());
    }

    /**
     * The game of the current room as last loaded; null before the first load.
     */
    @Nullable
    public VoiceRoomGameGuessDetailBean getDetail() {
        final VoiceRoomGameGuessDetailBean detail = mDetail;
        final VoiceRoomDetailBean room = VoiceRoomRepository.getInstance().getCurrentRoom();
        // Compares room ids, so after the user leaves or moves to another room this returns null
        // even though mDetail still holds the old game.
        return detail != null && room != null && room.getRoom().getId() == detail.getRoomId() ? detail : null;
    }

    public Single<VoiceRoomGameGuessDetailBean> refresh() {
        return operate(Api.PATH_DETAIL, null, null);
    }

    /**
     * Takes the seat, or with seatNo null the first free one.
     */
    public Single<VoiceRoomGameGuessDetailBean> sitDown(@Nullable Integer seatNo) {
        return operate(Api.PATH_SIT_DOWN, "seatNo", seatNo);
    }

    public Single<VoiceRoomGameGuessDetailBean> standUp() {
        return operate(Api.PATH_STAND_UP, null, null);
    }

    public Single<VoiceRoomGameGuessDetailBean> ready() {
        return operate(Api.PATH_READY, null, null);
    }

    public Single<VoiceRoomGameGuessDetailBean> cancelReady() {
        return operate(Api.PATH_READY_CANCEL, null, null);
    }

    public Single<VoiceRoomGameGuessDetailBean> like() {
        return operate(Api.PATH_LIKE, null, null)
                .map(detail -> {
                    // Runs after operate's map has stored the game and posted
                    // VoiceRoomGameGuessChangedEvent, so like listeners already see the new game.
                    VoiceRoomRepository.getInstance().getEventBus().post(new VoiceRoomGameGuessLikeInfoUpdatedEvent());
                    return detail;
                });
    }

    public Single<VoiceRoomGameGuessDetailBean> pass() {
        return operate(Api.PATH_PASS, null, null);
    }

    public Single<VoiceRoomGameGuessDetailBean> kick(long userId) {
        return operate(Api.PATH_KICK, "userId", userId);
    }

    public Single<VoiceRoomGameGuessDetailBean> modifySeats(int num) {
        return operate(Api.PATH_SEATS, "num", num);
    }

    private Single<VoiceRoomGameGuessDetailBean> operate(String path, @Nullable String key, @Nullable Object value) {
        final VoiceRoomDetailBean room = VoiceRoomRepository.getInstance().getCurrentRoom();
        if (room == null) {
            return Single.error(new Throwable(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
        }
        // Taken before the request, so the answer is tagged with the room it was asked for, not
        // with whichever room is current when it arrives.
        final long roomId = room.getRoom().getId();
        return Api.operate(path, roomId, key, value)
                .observeOn(AndroidSchedulers.mainThread())
                .map(detail -> {
                    final VoiceRoomGameGuessDetailBean bean = new VoiceRoomGameGuessDetailBean(roomId, detail);
                    final VoiceRoomDetailBean current = VoiceRoomRepository.getInstance().getCurrentRoom();
                    // An answer for a room left in the meantime is still handed to the caller, but
                    // it is neither stored nor posted.
                    if (current != null && current.getRoom().getId() == roomId) {
                        mDetail = bean;
                        VoiceRoomRepository.getInstance().getEventBus().post(new VoiceRoomGameGuessChangedEvent());
                    }
                    return bean;
                });
    }

    private void reload() {
        if (VoiceRoomRepository.getInstance().getCurrentRoom() != null) {
            // The value is dropped because operate has already stored and posted it; errors are
            // only logged.
            refresh().subscribe(Functions.emptyConsumer(), t -> Log.e(TAG, "reload exception", t));
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onRoomGameGuessChanged(RoomGameGuessChangedNotify notify) {
        // The three notifies only trigger a fresh load; their contents are not read.
        reload();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onRoomGameGuessPassed(RoomGameGuessPassedNotify notify) {
        reload();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onRoomGameGuessShowed(RoomGameGuessShowedNotify notify) {
        reload();
    }
}

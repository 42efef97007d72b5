/*
 * Keeps one shared list of local music tracks and uploads them singly or all at once, reporting
 * each track's state and progress to registered listeners. scanLocalMusic must succeed first: once
 * the storage permission is granted, it scans the device, wraps each track as IDLE with zero
 * progress, and replaces the shared list. uploadMusic and uploadAllMusic look tracks up by id in
 * that list and move them through UPLOADING to SUCCESS or ERROR. setState and setProgress write
 * each change into the list and then notify every listener.
 */
package com.evdarex.sliao.util;

import androidx.annotation.IntDef;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.datacenter.PermissionException;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MusicUploadManager {
    /**
     * This is a source-only IntDef. The default branches in uploadMusic and uploadAllMusic throw
     * for any state outside these four constants.
     */
    @IntDef(value = {UPLOAD_STATE_IDLE, UPLOAD_STATE_UPLOADING, UPLOAD_STATE_UPLOAD_ERROR, UPLOAD_STATE_UPLOAD_SUCCESS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface UploadState {
    }

    /**
     * A new instance starts with state 0, which equals UPLOAD_STATE_IDLE, and progress 0.
     */
    public static class MusicUploadInfo {
        private MusicUtil.Music music;
        private @MusicUploadManager.UploadState
        int state;
        /**
         * The fraction current/total from the upload callback; for example, 512 of 2048 gives
         * 0.25.
         */
        private float progress;

        public void setMusic(MusicUtil.Music music) {
            this.music = music;
        }

        public MusicUtil.Music getMusic() {
            return music;
        }

        public void setState(@MusicUploadManager.UploadState int state) {
            this.state = state;
        }

        public @MusicUploadManager.UploadState
        int getState() {
            return state;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        public float getProgress() {
            return progress;
        }
    }


    public static final int UPLOAD_STATE_IDLE = 0;
    public static final int UPLOAD_STATE_UPLOADING = 1;
    public static final int UPLOAD_STATE_UPLOAD_ERROR = 2;
    public static final int UPLOAD_STATE_UPLOAD_SUCCESS = 3;

    public interface MusicUploadManagerListener {
        void onStateChanged(String musicId, @UploadState int state);

        void onProgressChanged(String musicId, float percent);
    }

    /**
     * Created on the first getInstance call and never cleared.
     */
    private static MusicUploadManager sInstance;
    /**
     * Listeners are notified in the order they were added. Progress and completion updates reach
     * them on the main thread, while the UPLOADING change runs on whatever thread called
     * uploadMusic.
     */
    private final List<MusicUploadManagerListener> mListeners;
    /**
     * Empty until the first scan succeeds, and replaced as a whole by every later scan.
     */
    private List<MusicUploadInfo> mMusicList;

    private MusicUploadManager() {
        mListeners = new LinkedList<>();
        mMusicList = new ArrayList<>();
    }

    public static MusicUploadManager getInstance() {
        if (sInstance == null) {
            sInstance = new MusicUploadManager();
        }
        return sInstance;
    }

    /**
     * Null is ignored, but duplicates are not, so a listener added twice is notified twice.
     */
    public void addListener(MusicUploadManagerListener l) {
        if (l != null) {
            mListeners.add(l);
        }
    }

    public void removeListener(MusicUploadManagerListener l) {
        if (l != null) {
            mListeners.remove(l);
        }
    }

    /**
     * The create body runs on an io thread. The scan runs in onPermit on whatever thread the
     * permission manager calls it from. A refusal fails the Single with PermissionException.
     */
    public Single<List<MusicUploadInfo>> scanLocalMusic() {
        return Single.create((SingleOnSubscribe<List<MusicUploadInfo>>) emitter -> CentralHub.getService(IPermissionApplyManager.class)
                .showApplyDialog(new IPermissionApplyManager.OnPermissionChangeListener() {
                    @Override
                    public void onPermit() {
                        final List<MusicUtil.Music> musicList = MusicUtil.scanLocalMusic();
                        final List<MusicUploadInfo> list = new ArrayList<>();
                        for (MusicUtil.Music item : musicList) {
                            final MusicUploadInfo infoItem = new MusicUploadInfo();
                            infoItem.setMusic(item);
                            infoItem.setState(UPLOAD_STATE_IDLE);
                            infoItem.setProgress(0.0f);
                            list.add(infoItem);
                        }
                        emitter.onSuccess(list);
                    }

                    @Override
                    public void onRefuse() {
                        emitter.onError(new PermissionException(Utils.getApp().getString(R.string.app_permission_apply_dialog_storage_tip)));
                    }
                },
                        new PermissionApplyInfo("STORAGE",
                                true,
                                true)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(musicList -> {
                    // This runs after observeOn, so the shared list is swapped on the main thread.
                    // Each rescan brings fresh IDLE entries, so earlier upload states are not
                    // carried over.
                    mMusicList = musicList;
                    return musicList;
                });

    }

    /**
     * A linear search by id in which the first match wins. An id missing from the list fails at
     * once.
     */
    public Single<Boolean> uploadMusic(String musicId) {
        MusicUploadInfo item = null;
        final Iterator<MusicUploadInfo> iterator = mMusicList.iterator();
        while (iterator.hasNext()) {
            final MusicUploadInfo i = iterator.next();
            if (i.getMusic().id.equals(musicId)) {
                item = i;
                break;
            }
        }
        if (item == null) {
            return Single.error(new Error(Utils.getApp().getString(R.string.app_util_music_up_load_no)));
        }
        final MusicUploadInfo finalItem = item;
        // UPLOADING fails so the same track is never sent twice at once. SUCCESS returns true
        // without uploading again. IDLE and ERROR start a new attempt or a retry.
        switch (item.getState()) {
            case UPLOAD_STATE_UPLOADING:
                return Single.error(new Error(Utils.getApp().getString(R.string.app_util_music_up_loading)));
            case UPLOAD_STATE_UPLOAD_SUCCESS:
                return Single.just(true);
            case UPLOAD_STATE_IDLE:
            case UPLOAD_STATE_UPLOAD_ERROR:
                // With no current voice room, the state is left as it was, so a later call can try
                // again.
                if (VoiceRoomRepository.getInstance().getCurrentRoom() == null) {
                    return Single.error(new Error(Utils.getApp().getString(R.string.app_util_music_up_no_room)));
                }
                // Set at call time, before anyone subscribes, so a second call errors at once. The
                // item stays UPLOADING until the returned Single succeeds, fails or is disposed.
                setState(musicId, UPLOAD_STATE_UPLOADING);
                return SelfRepository
                        .getInstance()
                        .musicUpload(new UploadInfoBean(item.music.path),
                                item.music.songName,
                                item.music.singer,
                                item.music.duration,
                                (uploader, current, total) -> {
                                    // Dividing by 1.0f first makes the division floating-point
                                    // instead of integer.
                                    final float progress = current / 1.0f / total;
                                    // Posting to the UI thread keeps list updates and listener
                                    // calls on the same thread as the other state changes.
                                    ThreadUtils.runOnUiThread(() -> setProgress(finalItem.music.id, progress));
                                })
                        .map(v -> true)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess(b -> setState(musicId, UPLOAD_STATE_UPLOAD_SUCCESS))
                        .doOnError(e -> setState(musicId, UPLOAD_STATE_UPLOAD_ERROR))
                        .doOnDispose(() -> ThreadUtils.runOnUiThread(() -> {
                            // Disposed before finishing, e.g. by Single.zip after another item failed.
                            if (finalItem.getState() == UPLOAD_STATE_UPLOADING) {
                                setState(musicId, UPLOAD_STATE_UPLOAD_ERROR);
                            }
                        }));
            default:
                throw new Error("Wrong upload state: " + item.getState());
        }
    }

    /**
     * Each uploadMusic call below marks its track UPLOADING immediately, before anyone subscribes.
     * zip succeeds only when every upload succeeds. The first error fails the whole Single and
     * disposes the others, which their doOnDispose then marks as ERROR.
     */
    public Single<Boolean> uploadAllMusic() {
        final List<Single<Boolean>> singleList = new ArrayList<>();
        for (MusicUploadInfo item : mMusicList) {
            switch (item.getState()) {
                case UPLOAD_STATE_IDLE:
                case UPLOAD_STATE_UPLOAD_ERROR:
                    // This may add an error Single, for example when there is no current room, and
                    // that error then fails the whole zip.
                    singleList.add(uploadMusic(item.getMusic().id));
                    break;
                case UPLOAD_STATE_UPLOADING:
                case UPLOAD_STATE_UPLOAD_SUCCESS:
                    break;
                default:
                    throw new Error("Wrong upload state: " + item.getState());
            }
        }
        // When every track is already UPLOADING or SUCCESS, or the list is empty, this reports
        // success without starting anything.
        if (singleList.size() == 0) {
            return Single.just(true);
        }
        return Single.zip(singleList, o -> true);
    }

    /**
     * Only the first track with a matching id is updated. An unknown id changes nothing and
     * notifies no listener.
     */
    private void setState(String musicId, @UploadState int state) {
        for (MusicUploadInfo item : mMusicList) {
            if (item.getMusic().id.equals(musicId)) {
                item.setState(state);
                for (MusicUploadManagerListener l : mListeners) {
                    l.onStateChanged(musicId, state);
                }
                break;
            }
        }
    }

    /**
     * Same lookup as setState: the first match is updated and notified, and an unknown id is
     * silently ignored.
     */
    private void setProgress(String musicId, float progress) {
        for (MusicUploadInfo item : mMusicList) {
            if (item.getMusic().id.equals(musicId)) {
                item.setProgress(progress);
                for (MusicUploadManagerListener l : mListeners) {
                    l.onProgressChanged(musicId, progress);
                }
                break;
            }
        }
    }
}

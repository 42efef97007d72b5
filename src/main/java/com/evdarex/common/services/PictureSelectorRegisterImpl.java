/*
 * Stores, per activity, the result launcher wrapper that PictureSelectorUtil.register creates.
 * obtain then wraps that activity and its stored wrapper in an IPictureSelector whose calls go to
 * PictureSelectorUtil. So register must be called for an activity before obtain.
 */
package com.evdarex.common.services;

import androidx.fragment.app.FragmentActivity;

import com.evdarex.centralhub.services.pictureselector.IPictureSelectorRegister;
import com.evdarex.core.Optional;
import com.evdarex.uikit.util.PictureSelectorUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;
import java.util.WeakHashMap;

import io.reactivex.Single;

/**
 * Keeps the result launcher each activity registered, so a picker opened later from that
 * activity delivers its result.
 */
public class PictureSelectorRegisterImpl implements IPictureSelectorRegister {
    private static PictureSelectorRegisterImpl sInstance;
    /**
     * Keys are weak, so an entry goes once its activity is no longer referenced; Activity does not
     * override equals, so lookup is by identity.
     */
    private final WeakHashMap<FragmentActivity, PictureSelectorUtil.LauncherWrapper> mWrappers = new WeakHashMap<>();

    private PictureSelectorRegisterImpl() {
    }

    public static PictureSelectorRegisterImpl getInstance() {
        if (sInstance == null) {
            sInstance = new PictureSelectorRegisterImpl();
        }
        return sInstance;
    }

    @Override
    public void register(FragmentActivity activity) {
        // Registering the same activity again replaces its earlier wrapper.
        mWrappers.put(activity, PictureSelectorUtil.register(activity));
    }

    @Override
    public IPictureSelector obtain(FragmentActivity activity) {
        PictureSelectorUtil.LauncherWrapper wrapper = mWrappers.get(activity);
        if (wrapper == null) {
            // Fails fast when no wrapper is stored, for example when register was skipped or the
            // entry has been dropped.
            throw new IllegalStateException("register was not called for " + activity.getClass().getName());
        }
        // A new selector is made on each call; it holds the activity and wrapper strongly for as
        // long as the caller keeps it.
        return new IPictureSelector() {
            @Override
            public Single<Optional<LocalMedia>> selectForAvatar() {
                return PictureSelectorUtil.selectForAvatar(activity, wrapper);
            }

            @Override
            public Single<List<LocalMedia>> selectImage(int maxSelectCount) {
                return PictureSelectorUtil.selectImage(activity, wrapper, maxSelectCount);
            }
        };
    }
}

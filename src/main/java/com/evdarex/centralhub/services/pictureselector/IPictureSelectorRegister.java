package com.evdarex.centralhub.services.pictureselector;

import androidx.fragment.app.FragmentActivity;

import com.evdarex.core.Optional;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import io.reactivex.Single;

/**
 * register must run while the activity is being created, before it is started; obtain then
 * gives the picker bound to that activity.
 */
public interface IPictureSelectorRegister {
    void register(FragmentActivity activity);

    IPictureSelector obtain(FragmentActivity activity);

    interface IPictureSelector {
        Single<Optional<LocalMedia>> selectForAvatar();

        Single<List<LocalMedia>> selectImage(int maxSelectCount);
    }
}

/*
 * Forwards show and hide to the LoadingManager singleton and adds no state of its own. Callers
 * keep each show matched with one hide, as ILoading requires.
 */
package com.evdarex.common.services;

import com.evdarex.centralhub.services.ILoading;
import com.evdarex.uikit.manager.LoadingManager;

public class LoadingImpl implements ILoading {
    private static LoadingImpl sInstance;

    private LoadingImpl() {
    }

    public static LoadingImpl getInstance() {
        if (sInstance == null) {
            sInstance = new LoadingImpl();
        }
        return sInstance;
    }

    @Override
    public void showLoading() {
        LoadingManager.getInstance().showLoading();
    }

    @Override
    public void hideLoading() {
        LoadingManager.getInstance().hideLoading();
    }
}

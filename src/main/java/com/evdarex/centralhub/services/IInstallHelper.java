package com.evdarex.centralhub.services;

import io.reactivex.Single;

public interface IInstallHelper {
    /**
     * Copies the bundled files for this version once, after a fresh install or an upgrade.
     */
    Single<Boolean> install();

    /**
     * Version code of the install that ran before this process started, 0 on a first install.
     */
    int getLastInstallCode();
}

package com.evdarex.uikit.activity;

import com.evdarex.uikit.lifecycle.LifecycleToastViewModel;

/**
 * Hands its lifecycle to the ViewModel, which then shows its toasts only while this screen is in
 * front.
 */
public abstract class LifecycleToastViewModelActivity<VM extends LifecycleToastViewModel> extends ViewModelActivity<VM> {

    @Override
    protected void onViewModelCreate() {
        super.onViewModelCreate();
        getLifecycle().addObserver(getViewModel());
    }
}

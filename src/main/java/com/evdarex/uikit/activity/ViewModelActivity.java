package com.evdarex.uikit.activity;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Screen with one ViewModel. It is created once the views exist, then onViewModelCreate binds
 * them to it.
 */
public abstract class ViewModelActivity<VM extends ViewModel> extends BaseActivity {
    private VM mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mIsDestroyBeforeView || isFinishing()) {
            return;
        }
        mViewModel = new ViewModelProvider(this).get(getViewModelClass());
        onViewModelCreate();
    }

    protected abstract Class<VM> getViewModelClass();

    protected void onViewModelCreate() {
    }

    public VM getViewModel() {
        return mViewModel;
    }
}

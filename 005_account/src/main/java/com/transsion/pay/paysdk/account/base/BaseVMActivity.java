/*
 * Adds view-model wiring to the activity template: initViewModel, run from onCreate before
 * initView, registers the subclass model and forwards its loading and dialog flags to this
 * activity's ViewStateListener methods.
 */
package com.transsion.pay.paysdk.account.base;

import androidx.lifecycle.ViewModelProvider;

public abstract class BaseVMActivity extends BaseActivity implements ViewStateListener {

    public BaseViewModel viewModel;

    @Override
    public void initViewModel() {
        BaseViewModel vm =  createViewModel();
        if (vm != null){
            // On recreation the provider returns the model it already stores, and the newly
            // created vm is discarded.
            viewModel = new ViewModelProvider(this, new ViewModelFactory(vm)).get(vm.getClass());
            viewModel.application = getApplication();
            getLifecycle().addObserver(viewModel);

            viewModel.loadingLiveData.observe(this, new LoadingObserver(this));
            viewModel.dialogLiveData.observe(this, new DialogObserver(this));
        }

    }

    public abstract BaseViewModel createViewModel();

    @Override
    public void onDestroy() {
        getLifecycle().removeObserver(viewModel);

        super.onDestroy();
    }
}

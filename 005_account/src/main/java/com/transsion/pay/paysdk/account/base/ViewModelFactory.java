/*
 * Factory that ignores the requested class and always returns the single model given to its
 * constructor; the caller requests that model's own class, so the unchecked cast holds.
 */
package com.transsion.pay.paysdk.account.base;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

@SuppressWarnings("unchecked cast")
public class ViewModelFactory implements ViewModelProvider.Factory {
    public BaseViewModel viewModel;

    public ViewModelFactory(BaseViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) viewModel;
    }
}

/*
 * An empty view model for the balance screen: it adds nothing to BaseViewModel.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import com.transsion.pay.paysdk.account.base.BaseViewModel;

public class BalanceViewModel extends BaseViewModel {
}

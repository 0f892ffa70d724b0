/*
 * A BaseViewModel subclass that adds no members of its own.
 */
package com.transsion.pay.paysdk.account.viewmodel;

import com.transsion.pay.paysdk.account.base.BaseViewModel;

public class RechargeResultViewModel extends BaseViewModel {



}

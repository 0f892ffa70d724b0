/*
 * Two view-state callbacks shared by activities and view models.
 */
package com.transsion.pay.paysdk.account.base;

public interface ViewStateListener {

    void setLoading(boolean show);

    void setDialogVisible(boolean visible);

}

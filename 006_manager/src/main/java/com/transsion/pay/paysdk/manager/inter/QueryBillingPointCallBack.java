/*
 * One callback method that receives an integer status from initPayCofigureResult.
 */
package com.transsion.pay.paysdk.manager.inter;

public interface QueryBillingPointCallBack {
    public void initPayCofigureResult(int status);
}

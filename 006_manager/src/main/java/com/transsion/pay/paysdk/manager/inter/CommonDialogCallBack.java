/*
 * Reports whether a dialog was confirmed through ok or dismissed through close.
 */
package com.transsion.pay.paysdk.manager.inter;

public interface CommonDialogCallBack {

    public void ok();

    public void close();
}

/*
 * Reports the chosen alternative and its list position through ok, or a dismissal through close.
 */
package com.transsion.pay.paysdk.manager.inter;

import com.transsion.pay.paysdk.manager.entity.CommonConfigResponse;

public interface PayAppDialogCallBack {

    public void ok(int position, CommonConfigResponse.DataDTO.AlternativeListVO alternativeListVO);

    public void close();
}

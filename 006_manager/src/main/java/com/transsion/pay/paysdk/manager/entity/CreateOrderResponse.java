package com.transsion.pay.paysdk.manager.entity;

import com.transsion.pay.paysdk.manager.net.NetRsp;

/**
 * Reply of URL_UPLOAD_ORDER_INFO; code "0000" means the orders were taken.
 */
public class CreateOrderResponse extends NetRsp {
}

/*
 * Fills the given route map with one entry that links the path "/pay/paynicorn" to the
 * PayncornPayMethod class name.
 */
package com.transsion.pay.mrouter.routes;

import com.transsion.pay.mrouter.IRoute;

import java.util.Map;

public class MRouterMap_paynicorn implements IRoute {
    @Override
    public void loadInto(Map<String, String> routes) {
        routes.put("/pay/paynicorn","com.transsion.pay.paysdk.manager.paynicorn.PayncornPayMethod");
    }
}

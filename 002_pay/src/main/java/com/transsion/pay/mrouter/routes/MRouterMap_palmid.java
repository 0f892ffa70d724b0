/*
 * Registers a single route, mapping the path "/login/palmid" to the login manager's class name in
 * the supplied map.
 */
package com.transsion.pay.mrouter.routes;

import com.transsion.pay.mrouter.IRoute;

import java.util.Map;

public class MRouterMap_palmid implements IRoute {
    @Override
    public void loadInto(Map<String, String> routes) {
        routes.put("/login/palmid", "com.transsion.pay.paysdk.login.LoginManager");
    }
}

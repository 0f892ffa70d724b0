/*
 * loadInto adds this module's pair of route path and class name to the map it is given.
 */
package com.transsion.pay.mrouter.routes;

import com.transsion.pay.mrouter.IRoute;

import java.util.Map;

public class MRouterMap_account implements IRoute {
    @Override
    public void loadInto(Map<String, String> routes) {
        // The key must match the @Route path declared on AccountInfoManager.
        routes.put("/account/AccountManager", "com.transsion.pay.paysdk.account.AccountInfoManager");
    }
}

/*
 * Singleton that builds one path-to-class-name map. init loads the MRouterMap_ class for each name
 * in MODULES, casts it to IRoute and lets it fill the shared map. getRoutes then hands out that
 * map.
 */
package com.transsion.pay.mrouter;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the routes of the modules the app holds: each module ships a
 * com.transsion.pay.mrouter.routes.MRouterMap_<module>; a module that is left out is skipped.
 */
public final class MRouter {

    public static final String ROUTES_PACKAGE = "com.transsion.pay.mrouter.routes.MRouterMap_";
    public static final String[] MODULES = {"palmid", "paynicorn", "account"};

    private static final MRouter sInstance = new MRouter();

    private final Map<String, String> routes = new HashMap<>();
    /**
     * Set before the loop runs, so init loads the modules at most once, even if a module throws
     * while loading.
     */
    private boolean mInit;

    public static MRouter getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context) {
        if (mInit) {
            return;
        }
        mInit = true;
        for (String module : MODULES) {
            // The class name is ROUTES_PACKAGE plus the module, for example MRouterMap_account.
            // Other failures, such as a class that does not implement IRoute, are printed and the
            // next module still loads.
            try {
                ((IRoute) Class.forName(ROUTES_PACKAGE + module).newInstance()).loadInto(routes);
            } catch (ClassNotFoundException e) {
                // module not in this build
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Path to class name; empty until init. */
    public Map<String, String> getRoutes() {
        // Returns the live map, not a copy.
        return routes;
    }
}

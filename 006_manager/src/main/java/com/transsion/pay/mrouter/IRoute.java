/*
 * Contract MRouter calls on each module's route map class, which it finds by name and loads
 * reflectively.
 */
package com.transsion.pay.mrouter;

import java.util.Map;

/**
 * A module's route map (com.transsion.pay.mrouter.routes.MRouterMap_<module>): it puts each of
 * its @Route paths with the class that carries it.
 */
public interface IRoute {
    void loadInto(Map<String, String> routes);
}

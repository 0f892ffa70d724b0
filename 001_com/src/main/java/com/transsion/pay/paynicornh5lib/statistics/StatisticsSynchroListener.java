/*
 * Hook that hands each statistics event, an id plus a Bundle of parameters, to the host.
 */
package com.transsion.pay.paynicornh5lib.statistics;

import android.os.Bundle;

/**
 * Set by the host to receive every statistics event (payn2_*) with its parameters.
 */
public interface StatisticsSynchroListener {

    void track(String eventId, Bundle bundle);
}

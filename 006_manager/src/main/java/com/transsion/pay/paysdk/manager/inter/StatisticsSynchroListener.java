package com.transsion.pay.paysdk.manager.inter;

import android.os.Bundle;

/**
 * Statistics synchronization to big data interface
 */
public interface StatisticsSynchroListener {
    /**
     * Receives each event id with its parameters as a Bundle.
     */
    public void track(String eventId, Bundle apiParams);
}

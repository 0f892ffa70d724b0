/*
 * Holds event-name constants and a static listener slot, and starts AthenaAnalytics through
 * initStatisticsTool with the given Context; paySDKInit has an empty body.
 */
package com.transsion.pay.paysdk.manager.statistics;

import android.content.Context;

import com.transsion.ga.AthenaAnalytics;
import com.transsion.pay.paysdk.manager.inter.StatisticsSynchroListener;

public class Statistics
{
  public static final String EVENT_INIT = "init";
  public static final String EVENT_PERMISSION_SIM = "permission_sim";
  public static final String EVENT_PERMISSION_SMS = "permission_sms";
  /**
   * Static and null until assigned from outside; one slot shared by all callers.
   */
  public static StatisticsSynchroListener statisticsSynchroListener = null;
  
  public static void initStatisticsTool(Context paramContext)
  {
    AthenaAnalytics.init(paramContext, "ariesPay", 1886, false);
  }
  
  public static void paySDKInit() {}
}

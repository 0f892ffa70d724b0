/*
 * Builds analytics events for the payment flow (firebase lookup, initialisation, order creation,
 * payment, order query, cancel and deep-link return) and forwards each one to the shared static
 * listener. Every method follows the same steps: it picks an event name, fills an Android Bundle
 * with its arguments under fixed keys, writes the name and bundle to LogHelper, and then calls
 * listener.track if a listener has been set. The result methods build the name by adding a suffix,
 * chosen from the numeric result id, to a fixed prefix. Any Exception while building, logging or
 * tracking is caught and printed, so a tracking call never throws to its caller.
 */
package payn.statistics;

import android.os.Bundle;

import com.transsion.pay.paynicornh5lib.statistics.StatisticsSynchroListener;

import payn.adid.LogHelper;

public class StatisticsTracker {
    /**
     * Process-wide sink for every event, assigned from outside this class; while it is null,
     * events are only logged and not tracked.
     */
    public static StatisticsSynchroListener listener;

    //--------------------------------firebase-------------------------------------
    // 获取firebase
    public static void trackGetFirebase(String f, boolean result) {
        // Uses the fixed event payn2_get_firebase, with the string stored under network and the
        // flag under hasNet.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("network", f);
            bundle.putBoolean("hasNet", result);
            // Logging comes before the listener check, so the log line is written even when no
            // listener is set.
            LogHelper.getInstance().logInfo("statistics_getFirebase :" + "payn2_get_firebase" + "_" + bundle.toString());
            if (null != listener) {
                listener.track("payn2_get_firebase", bundle);
            }
        } catch (Exception e) {
            // Any exception from building, logging or tracking is printed and dropped, so the
            // caller carries on unaffected.
            e.printStackTrace();
        }
    }

    //--------------------------------初始化-------------------------------------
    // 初始化开始
    public static void trackConvertStart(String operator, String event) {
        // The caller supplies the event name; the operator string is stored under the key
        // netState.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("netState", operator);
            LogHelper.getInstance().logInfo("statistics_convertStart :" + event + "_" + bundle.toString());
            if (null != listener) {
                listener.track(event, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 初始化结果
    public static void trackConvertResult(int id, int orderId, String operator, String country) {
        String event = "payn2_convert_result";
        // Maps the result id to a suffix: 1001 success, 1002 fail, 1003 data_err, 1004 no_net. Any
        // other id, such as 1005, leaves the bare prefix payn2_convert_result.
        switch (id) {
            case 1001:
                event = event + "_success";
                break;
            case 1002:
                event = event + "_fail";
                break;
            case 1003:
                event = event + "_data_err";
                break;
            case 1004:
                event = event + "_no_net";
                break;
        }
        try {
            Bundle bundle = new Bundle();
            // code holds the raw id and oldCode holds the orderId argument, both as ints; operator
            // goes under message.
            bundle.putInt("code", id);
            bundle.putInt("oldCode", orderId);
            bundle.putString("country", country);
            bundle.putString("message", operator);
            LogHelper.getInstance().logInfo("statistics_convertResult :" + event + "_" + bundle.toString());
            if (null != listener) {
                listener.track(event, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 初始化请求结果
    public static void trackConvertNetResult(int id, int msg, long coseTime) {
        String event = "payn2_convert_network_result";
        // Same id-to-suffix mapping as trackConvertResult on the prefix
        // payn2_convert_network_result; for example, id 1002 gives
        // payn2_convert_network_result_fail.
        switch (id) {
            case 1001:
                event = event + "_success";
                break;
            case 1002:
                event = event + "_fail";
                break;
            case 1003:
                event = event + "_data_err";
                break;
            case 1004:
                event = event + "_no_net";
                break;
        }
        try {
            Bundle bundle = new Bundle();
            // Numbers are stored as strings here, unlike the int keys of trackConvertResult: msg
            // 200 and coseTime 350 become "200" and "350".
            bundle.putString("code", msg + "");
            bundle.putString("netCostTime", coseTime + "");
            LogHelper.getInstance().logInfo("statistics_convertNetResult :" + event + "_" + bundle.toString());
            if (null != listener) {
                listener.track(event, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //-----------------------------------创建订单--------------------------------------

    // 创建订单开始
    public static void trackPreOrderStart(String operator, String event) {
        // Same shape as trackConvertStart, with the event name chosen by the caller and operator
        // stored under netState.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("netState", operator);
            LogHelper.getInstance().logInfo("statistics_preOrderStart :" + event + "_" + bundle.toString());
            if (null != listener) {
                listener.track(event, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 创建订单请求结果
    public static void trackPreOrderNetResult(int id, int msg, String operator, String country, String base64, long coseTime) {
        String event = "payn2_preor_network_result";
        // Four-case mapping on payn2_preor_network_result; ids outside 1001 to 1004 keep the bare
        // prefix.
        switch (id) {
            case 1001:
                event = event + "_success";
                break;
            case 1002:
                event = event + "_fail";
                break;
            case 1003:
                event = event + "_data_err";
                break;
            case 1004:
                event = event + "_no_net";
                break;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("code", msg + "");
            bundle.putString("netCostTime", coseTime + "");
            // operator is stored as message, country under curreny and base64 under status; the
            // listener receives these keys exactly as written.
            bundle.putString("message", operator);
            bundle.putString("curreny", country);
            bundle.putString("status", base64);
            LogHelper.getInstance().logInfo("statistics_preOrderNetResult :" + event + "_" + bundle.toString());
            if (null != listener) {
                listener.track(event, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 跳转支付结果
    public static void trackPreOrderPayResult(int id, int orderId, String operator, String currenry) {
        String event = "payn2_pay_result";
        // Adds a fifth case, 1005 giving _pending, beyond the four in the initialisation switches;
        // unknown ids still give the bare payn2_pay_result.
        switch (id) {
            case 1001:
                event = event + "_success";
                break;
            case 1002:
                event = event + "_fail";
                break;
            case 1003:
                event = event + "_data_err";
                break;
            case 1004:
                event = event + "_no_net";
                break;
            case 1005:
                event = event + "_pending";
                break;
        }
        try {
            Bundle bundle = new Bundle();
            // The raw id is kept as an int under code, next to orderId under oldCode, so the
            // suffix and the numeric code are both reported.
            bundle.putInt("code", id);
            bundle.putInt("oldCode", orderId);
            bundle.putString("curreny", currenry);
            bundle.putString("message", operator);
            LogHelper.getInstance().logInfo("statistics_preOrderPayResult :" + event + "_" + bundle.toString());
            if (null != listener) {
                listener.track(event, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 查询支付结果
    public static void trackQueryResult(int id, int orderId, String operator, String country) {
        String event = "payn2_query_result";
        // Same five-case mapping as trackPreOrderPayResult, so id 1005 gives
        // payn2_query_result_pending.
        switch (id) {
            case 1001:
                event = event + "_success";
                break;
            case 1002:
                event = event + "_fail";
                break;
            case 1003:
                event = event + "_data_err";
                break;
            case 1004:
                event = event + "_no_net";
                break;
            case 1005:
                event = event + "_pending";
                break;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("code", id);
            bundle.putInt("oldCode", orderId);
            // The country argument is placed under the key orderNum.
            bundle.putString("orderNum", country);
            bundle.putString("message", operator);
            LogHelper.getInstance().logInfo("statistics_queryResult :" + event + "_" + bundle.toString());
            if (null != listener) {
                listener.track(event, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 查询订单开始
    public static void trackQueryOrderStart(String operator, String event, String orderNum) {
        // Adds the order number alongside netState; the event name comes from the caller.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("netState", operator);
            bundle.putString("orderNum", orderNum);
            LogHelper.getInstance().logInfo("statistics_queryOrderStart :" + event + "_" + bundle.toString());
            if (null != listener) {
                listener.track(event, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 查询订单请求结果
    public static void trackQueryOrderNetResult(int id, int msg, String operator, String country, long coseTime, String base64) {
        String event = "payn2_query_network_result";
        // Four-case mapping with no pending case, so id 1005 yields the plain
        // payn2_query_network_result.
        switch (id) {
            case 1001:
                event = event + "_success";
                break;
            case 1002:
                event = event + "_fail";
                break;
            case 1003:
                event = event + "_data_err";
                break;
            case 1004:
                event = event + "_no_net";
                break;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("code", msg + "");
            bundle.putString("netCostTime", coseTime + "");
            bundle.putString("message", operator);
            // country is stored under orderNum and base64 under result, with msg and coseTime
            // turned into strings as in the other network results.
            bundle.putString("orderNum", country);
            bundle.putString("result", base64);
            LogHelper.getInstance().logInfo("statistics_queryOrderNetResult :" + event + "_" + bundle.toString());
            if (null != listener) {
                listener.track(event, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 用户取消支付
    public static void trackPayCancel(String msg) {
        // The event name is fixed as payn2_back_chorm, and the log line carries only the bundle,
        // not the event name.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("orderNum", msg);
            LogHelper.getInstance().logInfo("statistics_payCancel :" + bundle.toString());
            if (null != listener) {
                listener.track("payn2_back_chorm", bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 支付中心支付结果
    public static void trackPayChormBackWithResult(String msg, String result) {
        // Tracks the fixed event payn2_back_deeplink with the order number and the given status
        // string.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("orderNum", msg);
            bundle.putString("status", result);
            LogHelper.getInstance().logInfo("payChormBackWithResult :" + bundle.toString());
            if (null != listener) {
                listener.track("payn2_back_deeplink", bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

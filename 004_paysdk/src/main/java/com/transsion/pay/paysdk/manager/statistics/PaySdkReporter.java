/*
 * Builds analytics events for the payment flow and sends them to the optional
 * StatisticsSynchroListener under an aries_-prefixed name. All but the H5 preorder report also
 * submit to AthenaCust under a fixed event id. Each report starts from StatisticsEntity.toBundle
 * and adds its own fields. fillCommonFields then adds timestamp, mcc, mnc, code, message and
 * network type, reading the device context from GlobalCache. Every report method returns at once
 * while the enabled flag is false.
 */
package com.transsion.pay.paysdk.manager.statistics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.transsion.athenacust.AthenaCust;
import com.transsion.ga.AthenaAnalytics;
import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.SimSmsHelper;
import com.transsion.pay.paysdk.manager.inter.StatisticsSynchroListener;
import com.transsion.pay.paysdk.manager.utils.NetworkUtils;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

import java.util.Map;

public class PaySdkReporter {
	/**
	 * Checked first by every report method. It is false by default and package-private, so only
	 * code in this package can turn reporting on.
	 */
	static boolean enabled = false;
	/**
	 * Optional copy target for events. When it is null, only AthenaCust receives events, and the
	 * H5 preorder report sends nothing.
	 */
	public static StatisticsSynchroListener listener;

	/**
	 * Initialises AthenaAnalytics with this SDK's app name and numeric id.
	 */
	public static void init(Context context) {
		AthenaAnalytics.init(context, "ariesPay", 1886, false);
	}

	/**
	 * The listener event name is "aries_" + event + code; for example, event "pay_result" with
	 * code 112 gives "aries_pay_result112". Entries in additiaonal are copied last, so they
	 * overwrite any same-named key from toBundle or the common fields. A null map throws
	 * NullPointerException.
	 */
	public static void reportCommon(StatisticsEntity o, String event, int code, Map<String, String> additiaonal) {
		if (!enabled) {
			return;
		}

		Bundle bundle = o.toBundle();
		fillCommonFields(bundle, code);
		for (Map.Entry<String, String> entry : additiaonal.entrySet()) {
			bundle.putString(entry.getKey(), entry.getValue());
		}

		if (listener != null) {
			listener.track("aries_" + event + code, bundle);
		}

		// AthenaCust receives the bare event name, without prefix or code.
		new AthenaCust(event, 743160000001L).trackCommon(bundle, null).submit();
	}

	public static void reportStartPay(StatisticsEntity o) {
		if (!enabled) {
			return;
		}

		Bundle bundle = o.toBundle();
		// ordernum comes from o.orderNum and replaces any ordernum already set by o.toBundle.
		bundle.putString("ordernum", o.orderNum);
		bundle.putString("fgid", o.getFgid());
		bundle.putString("billingpoint", o.getBillPoint());
		// Concatenating with an empty string stores money as text, whatever its numeric type.
		bundle.putString("money", o.money + "");
		// Starting a payment always reports code 0, which messageForCode turns into "Success".
		fillCommonFields(bundle, 0);

		if (listener != null) {
			listener.track("aries_start_pay", bundle);
		}

		new AthenaCust("start_pay", 743160000002L).trackCommon(bundle, null).submit();
	}

	public static void reportPermissionSim(StatisticsEntity o, int code, String status) {
		if (!enabled) {
			return;
		}

		String event = "permission_sim";
		Bundle bundle = o.toBundle();
		bundle.putString("ordernum", o.orderNum);
		bundle.putString("fgid", o.getFgid());
		bundle.putString("billingpoint", o.getBillPoint());
		bundle.putString("money", o.money + "");
		// status must be a decimal integer string. Anything else throws NumberFormatException out
		// of this method, since nothing here catches it.
		bundle.putInt("status", Integer.parseInt(status));
		fillCommonFields(bundle, code);

		if (listener != null) {
			listener.track("aries_" + event + code, bundle);
		}

		new AthenaCust(event, 743160000003L).trackCommon(bundle, null).submit();
	}

	public static void reportPermissionSms(StatisticsEntity o, int code, String status) {
		if (!enabled) {
			return;
		}

		String event = "permission_sms";
		Bundle bundle = o.toBundle();
		bundle.putString("ordernum", o.orderNum);
		bundle.putString("fgid", o.getFgid());
		bundle.putString("billingpoint", o.getBillPoint());
		bundle.putString("money", o.money + "");
		// Same parsing as the SIM report: a non-numeric status throws.
		bundle.putInt("status", Integer.parseInt(status));
		fillCommonFields(bundle, code);

		if (listener != null) {
			listener.track("aries_" + event + code, bundle);
		}

		new AthenaCust(event, 743160000004L).trackCommon(bundle, null).submit();
	}

	public static void reportPayCheck(StatisticsEntity o, int code, String spId) {
		if (!enabled) {
			return;
		}

		Bundle bundle = o.toBundle();
		bundle.putString("ordernum", o.orderNum);
		bundle.putString("spid", spId);
		bundle.putString("fgid", o.getFgid());
		bundle.putString("billingpoint", o.getBillPoint());
		bundle.putString("money", o.money + "");
		// The slot index is zero-based in SimSmsHelper and reported one-based, so slot 0 becomes
		// "sim1".
		bundle.putString("simindex", "sim" + (SimSmsHelper.simSlotIndex + 1) + "");
		fillCommonFields(bundle, code);

		if (listener != null) {
			listener.track("aries_pay_check" + code, bundle);
		}

		new AthenaCust("pay_check", 743160000005L).trackCommon(bundle, null).submit();
	}


	/**
	 * Maps SDK result codes to fixed English messages. Codes not listed, such as 109 or 113, get
	 * the default text.
	 */
	@SuppressWarnings("Duplicates")
	private static String messageForCode(int code) {
		String message;
		switch (code) {
			case 0:
				message = "Success";
				break;
			case 100:
				message = "The method is not excuted on the main thread";
				break;
			case 101:
				message = "Payment times exceed the daily or monthly limit";
				break;
			case 102:
				message = "Invalid IMSI,please insert a valid sim card";
				break;
			case 103:
				message = "Invalid AP_ID";
				break;
			case 104:
				message = "Invalid CP_ID";
				break;
			case 105:
				message = "Invalid API_KEY";
				break;
			case 106:
				message = "Countries and operators are mismatched";
				break;
			case 107:
				message = "Invalid payment amount";
				break;
			case 108:
				message = "Previous payment is not completed yet";
				break;
			case 110:
				message = "Please grand the READ_PHONE_STATE permssion to make payment，Thank you.";
				break;
			case 111:
				message = "Please grand the SEND_SMS permssion to make payment，Thank you.";
				break;
			case 112:
				message = "Payment Fail";
				break;
			case 114:
				message = "Payment Canceled";
				break;
			case 115:
				message = " Sending SMS timeout，Please try again";
				break;
			case 116:
				message = "Payment configuration error";
				break;
			case 117:
				message = "Payments too frequent";
				break;
			default:
				message = "Unknow wrong";
		}

		return message;
	}

	/**
	 * The operator code is split into a three-digit mcc and the rest as mnc; for example, "62130"
	 * gives mcc "621" and mnc "30". A three-character code gives only an mcc, and a missing or
	 * shorter one leaves both as empty strings. If the lookup throws, the empty-string defaults
	 * inside the same try are skipped, so mcc and mnc may be absent.
	 */
	private static void fillCommonFields(Bundle bundle, int code) {
		if (bundle == null) {
			return;
		}

		try {
			bundle.putString("timestamp", System.currentTimeMillis() + "");
			String operatorCode = SimSmsHelper.getOperatorCode(GlobalCache.getInstance().mContext, SimSmsHelper.simSlotIndex);
			if (!TextUtils.isEmpty(operatorCode) && operatorCode.length() >= 3) {
				bundle.putString("mcc", operatorCode.substring(0, 3));
			}
			if (!TextUtils.isEmpty(operatorCode) && operatorCode.length() > 3) {
				bundle.putString("mnc", operatorCode.substring(3));
			}
			if (!bundle.containsKey("mcc")) {
				bundle.putString("mcc", "");
			}
			if (!bundle.containsKey("mnc")) {
				bundle.putString("mnc", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// code, message and network are written after the try, so they are present even when the
		// operator lookup fails.
		bundle.putInt("code", code);
		bundle.putString("message", messageForCode(code));
		// The integer network type is stored as text.
		int networkType = NetworkUtils.getNetworkState(GlobalCache.getInstance().mContext);
		bundle.putString("network", networkType + "");
	}

	/**
	 * The log line is written before the enabled check, so it appears even when reporting is off.
	 * Unlike the other reports this one only goes to the listener, and any exception is caught and
	 * printed.
	 */
	public static void reportPaynicornH5PreOrder(StatisticsEntity o, int code, String message) {
		try {
			PaySDKLogUtil.logI("AriesBroadcastReceiver", "------------------staticPaynicornH5PreOrder:" + code);
			if (!enabled) {
				return;
			}

			Bundle bundle = o.toBundle();
			bundle.putString("ordernum", o.orderNum);
			bundle.putString("fgid", o.getFgid());
			bundle.putString("billingpoint", o.getBillPoint());
			bundle.putString("money", o.money + "");
			fillCommonFields(bundle, code);
			// code is written again with the same value, but message replaces the messageForCode
			// text with the caller's own.
			bundle.putInt("code", code);
			bundle.putString("message", message);

			if (listener != null) {
				listener.track("aries_pay_paynicorn_h5_preorder" + code, bundle);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Event classes whose toBundle methods flatten their public fields into the Bundles submitted by
 * PaySdkStatistics. BaseEvent carries the order context, and its subclasses call super.toBundle
 * and then add status, timing, number, webview or return fields. CurrencyConvertEvent, InitEvent,
 * PreOrderEvent and SmsPayEvent build their own bundles from scratch. Most string fields pass
 * through sanitize, so null or empty values go out as empty strings.
 */
package com.transsion.pay.paysdk.manager.statistics;

import android.os.Bundle;

import com.transsion.pay.paysdk.pay.config.SdkConfig;
import com.transsion.pay.paysdk.pay.json.StringUtils;

public class StatisticsBundles {
    @SuppressWarnings("Duplicates")
    public static String sanitize(String value) {
        if (StringUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }

    /**
     * Uses the short keys cc, cur and result; PaySdkStatistics sends it as the USD-to-local event.
     */
    public static class CurrencyConvertEvent {
        public String countryCode;
        public String currency;
        public String result;

        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            // The catch is empty, so a failing put stops filling silently and the partly filled
            // bundle is still returned.
            try {
                bundle.putString("cc", sanitize(countryCode));
                bundle.putString("cur", sanitize(currency));
                bundle.putString("result", sanitize(result));
            } catch (Exception e) {
            }
            return bundle;
        }
    }

    /**
     * Here sdk_ver is whatever the caller set, not SdkConfig.version as in BaseEvent and
     * PreOrderEvent.
     */
    public static class InitEvent {
        public String appKey;
        public String sdkVersion;
        public String apId;
        public String cpId;
        public String cusId;
        public String initResult;

        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            try {
                bundle.putString("appkey", sanitize(appKey));
                bundle.putString("sdk_ver", sanitize(sdkVersion));
                bundle.putString("ap_id", sanitize(apId));
                bundle.putString("cp_id", sanitize(cpId));
                bundle.putString("cus_id", sanitize(cusId));
                bundle.putString("init_result", sanitize(initResult));
            } catch (Exception e) {
            }
            return bundle;
        }
    }

    public static class BaseEvent {
        public String orderNum;
        public String payMode;
        public String appKey;
        public String cpId;
        public String cusId;
        public String apId;
        public String amount;
        public String currency;
        public String payMethod;
        public String cpOrderNum;
        public String country;
        public String mccMnc;
        /**
         * Sent as ordernum_seq; it stays 0 unless set.
         */
        public int ordernumSeq;

        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            try {
                bundle.putString("ordernum", sanitize(orderNum));
                // The same cpodernum key appears in PreOrderEvent and SmsPayEvent, so the three
                // events line up on it.
                bundle.putString("cpodernum", sanitize(cpOrderNum));
                bundle.putString("amt", sanitize(amount));
                bundle.putString("cp_id", sanitize(cpId));
                bundle.putString("appkey", sanitize(appKey));
                bundle.putString("cur", sanitize(currency));
                bundle.putString("paymethod", sanitize(payMethod));
                bundle.putString("paymode", sanitize(payMode));
                // sdk_ver is taken from SdkConfig.version rather than a field, so every BaseEvent
                // carries the running SDK's version.
                bundle.putString("sdk_ver", SdkConfig.version);
                bundle.putString("ap_id", sanitize(apId));
                bundle.putString("cus_id", sanitize(cusId));
                bundle.putString("country", sanitize(country));
                // mccMnc is put without sanitize, so a null value is stored as null rather than as
                // an empty string.
                bundle.putString("mccmnc", mccMnc);
                bundle.putInt("ordernum_seq", ordernumSeq);
            } catch (Exception e) {
            }
            return bundle;
        }
    }

    /**
     * Adds an int status after the base fields. StatusOnlyEvent and ConfirmPaymentEvent write the
     * same key the same way.
     */
    public static class StatusEvent extends BaseEvent {
        public int status;

        @Override
        public Bundle toBundle() {
            Bundle bundle = super.toBundle();
            bundle.putInt("status", status);
            return bundle;
        }
    }

    /**
     * Adds an int number; PaySdkStatistics uses it for the cashier display event.
     */
    public static class NumberEvent extends BaseEvent {
        public int number;

        @Override
        public Bundle toBundle() {
            Bundle bundle = super.toBundle();
            bundle.putInt("number", number);
            return bundle;
        }
    }

    /**
     * Builds the same bundle as StatusEvent but is a separate class, so a TimedStatusEvent cannot
     * be passed where this type is expected.
     */
    public static class StatusOnlyEvent extends BaseEvent {
        public int status;

        @Override
        public Bundle toBundle() {
            Bundle bundle = super.toBundle();
            bundle.putInt("status", status);
            return bundle;
        }
    }

    /**
     * Bundle order is the base fields, then status from StatusEvent, then past as a long.
     */
    public static class TimedStatusEvent extends StatusEvent {
        public long past;

        @Override
        public Bundle toBundle() {
            Bundle bundle = super.toBundle();
            bundle.putLong("past", past);
            return bundle;
        }
    }

    /**
     * url is not sanitized and is stored under the upper-case key URL.
     */
    public static class WebviewEvent extends BaseEvent {
        public int type;
        public String url;

        @Override
        public Bundle toBundle() {
            Bundle bundle = super.toBundle();
            bundle.putInt("type", type);
            bundle.putString("URL", url);
            return bundle;
        }
    }

    /**
     * Keeps type and URL from WebviewEvent, then adds status and past; PaySdkStatistics uses it
     * for both finish and error events.
     */
    public static class WebviewFinishEvent extends WebviewEvent {
        public int status;
        public long past;

        @Override
        public Bundle toBundle() {
            Bundle bundle = super.toBundle();
            bundle.putInt("status", status);
            bundle.putLong("past", past);
            return bundle;
        }
    }

    /**
     * back_method is an int, while status here is an unsanitized String rather than the int used
     * by other subclasses. The status key therefore carries different types across events.
     */
    public static class BackToSdkEvent extends BaseEvent {
        public int backMethod;
        public String status;

        @Override
        public Bundle toBundle() {
            Bundle bundle = super.toBundle();
            bundle.putInt("back_method", backMethod);
            bundle.putString("status", status);
            return bundle;
        }
    }

    public static class ConfirmPaymentEvent extends BaseEvent {
        public int status;

        @Override
        public Bundle toBundle() {
            Bundle bundle = super.toBundle();
            bundle.putInt("status", status);
            return bundle;
        }
    }

    /**
     * Adds status, reason and past after the base fields; all three are 0 unless set.
     */
    public static class QueryFinishEvent extends BaseEvent {
        public int status;
        public int reason;
        public long past;

        @Override
        public Bundle toBundle() {
            Bundle bundle = super.toBundle();
            bundle.putInt("status", status);
            bundle.putInt("reason", reason);
            bundle.putLong("past", past);
            return bundle;
        }
    }

    /**
     * Stands alone rather than extending BaseEvent, so it has no country or mccmnc. It adds
     * paynicornorder, a String status, message and past.
     */
    public static class PreOrderEvent {
        public String appKey;
        public String cpId;
        public String cusId;
        public String apId;
        public String orderNum;
        public String cpOrderNum;
        public String amount;
        public String currency;
        public String payMethod;
        public String payMode;
        public String payNicornOrder;
        public String status;
        public String message;
        public long past;
        public int ordernumSeq;

        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            try {
                bundle.putString("status", sanitize(status));
                bundle.putString("cp_id", sanitize(cpId));
                bundle.putString("appkey", sanitize(appKey));
                bundle.putString("message", sanitize(message));
                bundle.putString("amt", sanitize(amount));
                bundle.putString("cur", sanitize(currency));
                bundle.putString("paymethod", sanitize(payMethod));
                bundle.putString("paymode", sanitize(payMode));
                bundle.putString("ordernum", sanitize(orderNum));
                bundle.putString("cpodernum", sanitize(cpOrderNum));
                bundle.putString("paynicornorder", sanitize(payNicornOrder));
                bundle.putString("sdk_ver", SdkConfig.version);
                bundle.putString("ap_id", sanitize(apId));
                bundle.putString("cus_id", sanitize(cusId));
                bundle.putLong("past", past);
                bundle.putInt("ordernum_seq", ordernumSeq);
            } catch (Exception e) {
            }
            return bundle;
        }
    }

    /**
     * paymethod is fixed to "SMS" and paymode to "1" whatever the caller sets. These equal
     * StartPayEntity.PAY_METHOD_SMS and PAY_MODE_SMS.
     */
    public static class SmsPayEvent {
        public String orderNum;
        public String cpOrderNum;
        public String appKey;
        public String cpId;
        public String cusId;
        public String apId;
        public String amount;
        public String currency;
        public String status;

        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            try {
                bundle.putString("ordernum", sanitize(orderNum));
                bundle.putString("cpodernum", sanitize(cpOrderNum));
                bundle.putString("amt", sanitize(amount));
                bundle.putString("cp_id", sanitize(cpId));
                bundle.putString("appkey", sanitize(appKey));
                bundle.putString("cur", sanitize(currency));
                bundle.putString("paymethod", "SMS");
                bundle.putString("paymode", "1");
                bundle.putString("status", sanitize(status));
                bundle.putString("sdk_ver", SdkConfig.version);
                bundle.putString("ap_id", sanitize(apId));
                bundle.putString("cus_id", sanitize(cusId));
            } catch (Exception e) {
            }
            return bundle;
        }
    }

    /**
     * Adds mccmnc, keyword, shortcode and spid, each sanitized, after the parent's fields. It is
     * accepted wherever an SmsPayEvent is.
     */
    public static class SmsPayDetailEvent extends SmsPayEvent {
        public String mccMnc;
        public String keyword;
        public String shortCode;
        public String spid;

        @Override
        public Bundle toBundle() {
            Bundle bundle = super.toBundle();
            bundle.putString("mccmnc", sanitize(mccMnc));
            bundle.putString("keyword", sanitize(keyword));
            bundle.putString("shortcode", sanitize(shortCode));
            bundle.putString("spid", sanitize(spid));
            return bundle;
        }
    }
}

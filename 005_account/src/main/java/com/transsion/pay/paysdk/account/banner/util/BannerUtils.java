/*
 * Helpers used by the banner and the account screens, of three kinds. The first maps looping
 * positions and converts dp to pixels. The second starts account activities: each builds an Intent
 * with named string extras, then starts it either directly or for a result with a fixed request
 * code that the caller's onActivityResult receives. The third converts "yyyy-MM-dd HH:mm:ss" text
 * between UTC, the device's default zone and epoch millis. The month-boundary helpers chain
 * formatUtcDate into parseUtcToMillis, and every date helper creates its own SimpleDateFormat, so
 * no formatter state is shared between calls.
 */
package com.transsion.pay.paysdk.account.banner.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;

import com.transsion.pay.paysdk.account.activity.BalanceActivity;
import com.transsion.pay.paysdk.account.activity.BindAccountActivity;
import com.transsion.pay.paysdk.account.activity.BindAccountSmsCodeActivity;
import com.transsion.pay.paysdk.account.activity.CheckFriendResultActivity;
import com.transsion.pay.paysdk.account.activity.CheckPaymentActivity;
import com.transsion.pay.paysdk.account.activity.FixPwActivity;
import com.transsion.pay.paysdk.account.activity.LoginActivity;
import com.transsion.pay.paysdk.account.activity.MainActivity;
import com.transsion.pay.paysdk.account.activity.MyFriendsActivity;
import com.transsion.pay.paysdk.account.activity.SelectCountryActivity;
import com.transsion.pay.paysdk.account.activity.SetPayPwOneActivity;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class BannerUtils {
    // Maps an adapter position to a data index when one extra item is placed at each end for looping
    public static int wrapIndex(boolean isInfinite, int position, int realCount) {
        // When isInfinite is false the position is already a data index and is returned unchanged.
        if (isInfinite) {
            // With realCount 3 there are adapter positions 0 to 4: 0 maps to 2, 4 maps to 0, and 1
            // to 3 map to 0 to 2.
            if (position == 0) {
                position = realCount - 1;
            } else if (position == realCount + 1) {
                position = 0;
            } else {
                position = position - 1;
            }
        }

        return position;
    }

    public static int dpToPx(float value) {
        // Resources.getSystem() needs no Context and uses the system display metrics. The int cast
        // truncates, so 5 dp at density 2.75 gives 13.75 and then 13.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().getDisplayMetrics());
    }
    public static void startActivity(Context context, Class cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }
    /**
     * Uses request code 666, the same code startLoginActivity uses, so results from both arrive
     * under one code.
     */
    public static void startActivityForResult(Activity context, Class cls) {
        Intent intent = new Intent(context, cls);
        context.startActivityForResult(intent, 666);
    }
    public static void startLoginActivity(Activity activity) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), 666);
    }
    /**
     * The receiving activity must read these three exact keys. Request code 444 is also used by
     * the bind-account, SMS-code and pay-password starters below.
     */
    public static void startCheckPaymentActivity(Activity activity, String inputAmount, int walletAmountType, String countryCodeFromGetStores) {
        Intent intent=new Intent(activity, CheckPaymentActivity.class);
        intent.putExtra("rechargeAmount",inputAmount);
        intent.putExtra("KEY_RECHARGE_WALLET_AMOUNT_TYPE",walletAmountType);
        intent.putExtra("key_country_code",countryCodeFromGetStores);
        activity.startActivityForResult(intent, 444);
    }
    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from any Context, including one that is not an
     * Activity.
     */
    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    public static void startBalanceActivity(Activity mActivity, String txnId) {
        Intent balanceIntent = new Intent(mActivity, BalanceActivity.class);
        balanceIntent.putExtra("txnId", txnId);
        mActivity.startActivity(balanceIntent);
    }
    /**
     * Unlike startCheckPaymentActivity, this passes only txnId and does not wait for a result.
     */
    public static void startCheckPaymentWithTxn(Activity mActivity, String txnId) {
        Intent checkPaymentIntetn = new Intent(mActivity, CheckPaymentActivity.class);
        checkPaymentIntetn.putExtra("txnId", txnId);
        mActivity.startActivity(checkPaymentIntetn);
    }

    /**
     * Setting the class on an empty Intent is the same as using the two-argument constructor. The
     * result comes back under request code 1002.
     */
    public static void startSelectCountryActivity(Activity activity) {
        Intent selectCountry = new Intent();
        selectCountry.setClass(activity, SelectCountryActivity.class);
        activity.startActivityForResult(selectCountry, 1002);
    }

    public static void startFixPwActivity(Activity activity, String type, String whereToLogin) {
        Intent fixPwIntent = new Intent(activity, FixPwActivity.class);
        fixPwIntent.putExtra("fixPwType", type);
        fixPwIntent.putExtra("sp_key_from_where_to_login", whereToLogin);
        activity.startActivity(fixPwIntent);
    }

    public static void startCheckFriendResultActivity(Activity activity, String checkResult) {
        Intent intent =new Intent(activity, CheckFriendResultActivity.class);
        intent.putExtra("key_check_friends_result",checkResult);
        activity.startActivity(intent);
    }


    public static void startMyFriendsActivity(Activity activity, String response) {
        Intent intent =new Intent(activity, MyFriendsActivity.class);
        intent.putExtra("key_to_friends",response);
        activity.startActivity(intent);
    }


    public static void startBindAccountActivity(Activity activity, String type) {
        Intent bindAccountIntent =new Intent(activity,BindAccountActivity.class);
        bindAccountIntent.putExtra("key_from_where_to_where",type);
        activity.startActivityForResult(bindAccountIntent, 444);
    }

    /**
     * The first five keys are the same ones startSetPayPwOneActivity uses, so phone, area code,
     * currency, origin type and the no-input flag can be passed on unchanged to the next step.
     */
    public static void startBindAccountSmsCodeActivity(Activity activity, String originPhone, int originAreacode, String originCurrency, String fromType, boolean isNoInputPhone,
                                                       int mImgX, int mImgY, String mRequestId,boolean mPhoneIsBinded) {
        Intent BindAccountSmsCodeMentIntent = new Intent(activity, BindAccountSmsCodeActivity.class);
        BindAccountSmsCodeMentIntent.putExtra("sms_code_phone", originPhone);
        BindAccountSmsCodeMentIntent.putExtra("sms_code_areacode", originAreacode);
        BindAccountSmsCodeMentIntent.putExtra("sms_code_currency", originCurrency);
        BindAccountSmsCodeMentIntent.putExtra("sms_code_fromtype", fromType);
        BindAccountSmsCodeMentIntent.putExtra("sms_code_no_input_phone", isNoInputPhone);
        BindAccountSmsCodeMentIntent.putExtra("sms_code_img_x", mImgX);
        BindAccountSmsCodeMentIntent.putExtra("sms_code_img_y", mImgY);
        BindAccountSmsCodeMentIntent.putExtra("sms_code_img_requestid", mRequestId);
        BindAccountSmsCodeMentIntent.putExtra("sms_code_phone_isbinded", mPhoneIsBinded);
        activity.startActivityForResult(BindAccountSmsCodeMentIntent, 444);
    }

    /**
     * Reuses the five shared sms_code_ keys, adds the SMS code and its no-input flag, and waits
     * for a result under request code 444.
     */
    public static void startSetPayPwOneActivity(Activity activity, String originPhone, int originAreacode, String originCurrency,
                                                String fromType, boolean isNoInputPhone, String originSmsCode, boolean isMiniCheckNoInputSms) {
        Intent SetPayPwStepOne=new Intent(activity, SetPayPwOneActivity.class);
        SetPayPwStepOne.putExtra("sms_code_phone", originPhone);
        SetPayPwStepOne.putExtra("sms_code_areacode", originAreacode);
        SetPayPwStepOne.putExtra("sms_code_currency", originCurrency);
        SetPayPwStepOne.putExtra("sms_code_fromtype", fromType);
        SetPayPwStepOne.putExtra("sms_code_no_input_phone", isNoInputPhone);
        SetPayPwStepOne.putExtra("sms_code_sms", originSmsCode);
        SetPayPwStepOne.putExtra("sms_code_no_input_sms", isMiniCheckNoInputSms);
        activity.startActivityForResult(SetPayPwStepOne, 444);
    }
    /**
     * The output is always in UTC, whatever the device zone: an instant at 09:30 local time in
     * UTC+2 formats with 07:30:00.
     */
    public static String formatUtcDate(Date myDate) {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateformat.format(myDate);
    }
    /**
     * Null or empty input returns "". On a ParseException, date stays null, so date.getTime()
     * throws, the outer catch returns "", and any other failure ends the same way. Otherwise the
     * same instant is written in the default zone: text ending 08:00:00 gives 11:00:00 in a UTC+3
     * zone.
     */
    public static String convertUtcToLocal(String utcTime) {
        try {
            if (TextUtils.isEmpty(utcTime)) {
                return "";
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = null;
            try {
                date = sdf.parse(utcTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat localFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            localFormat.setTimeZone(TimeZone.getDefault());
            return localFormat.format(date.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * The formatter keeps the default zone, so the same text yields different millis from
     * parseUtcToMillis. In UTC+3 the result is 10800000 smaller. Only a ParseException is turned
     * into "".
     */
    public static String parseToMillis(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dateFormat = formatter.parse(date);
            return String.valueOf(dateFormat.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * Reads the text as UTC; the two month helpers use it to turn formatUtcDate's output back into
     * millis.
     */
    private static String parseUtcToMillis(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return String.valueOf(formatter.parse(date).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * Sets the day to 1 and keeps the time of day. The UTC text is then read back as UTC,
     * so the returned millis match the computed instant to the second. Any exception gives
     * "".
     */
    public static String getFirstDayOfMonth(Date date) {
        try {
            // The Calendar uses the device's default zone and locale, so the first day is
            // determined in that zone. The hour, minute and second of the input are kept rather
            // than set to midnight.
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
            Date start = cal.getTime();
            PaySDKLogUtil.logE("","dateResult:"+start);
            String dateResult = formatUtcDate(start);
            String resultDate = parseUtcToMillis(dateResult);
            return resultDate;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    public static String getLastDayOfMonth(Date date) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // getActualMaximum gives the length of the input's month, such as 30 for a 30-day
            // month, or 28 or 29 for February. As in getFirstDayOfMonth, the time of day is kept,
            // and the UTC text round trip drops milliseconds. Any exception returns "".
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date end = cal.getTime();
            PaySDKLogUtil.logE("","dateResult:"+end);

            String dateResult = formatUtcDate(end);
            String resultDate = parseUtcToMillis(dateResult);
            return resultDate;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

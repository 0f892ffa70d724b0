/*
 * Resolves the device's country, currency code and MCC string from three index-aligned tables,
 * trying the MCC prefix first and the locale's country second. load hands the work to a background
 * task, which first calls isCacheStale to load any cached server config into the tables, then
 * calls fetchCountryConfig when that cache is not from today, then calls resolveCountryCurrency.
 * Server config replaces the built-in tables through parseConfig and is stored with the day it was
 * fetched. All three tables share one index, so one position gives a matching MCC, country and
 * currency.
 */
package com.transsion.pay.paysdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.utils.DateUtil;
import com.transsion.pay.paysdk.manager.utils.PreferenceUtil;
import com.transsion.pay.paysdk.pay.PaySdkHelper;
import com.transsion.pay.paysdk.pay.json.StringUtils;
import com.transsion.pay.paysdk.pay.net.urlhttp.HttpClient;
import com.transsion.pay.paysdk.pay.net.urlhttp.ResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryCurrencyManager {
	
	/**
	 * Receives the result of load: null when neither the MCC nor the locale matched a table entry,
	 * otherwise data with currency, countryCode and mcc set, plus usdRate when a rate was found.
	 */
	public static interface CountryCurrencyCallback {
		public void onResult(CountryCurrencyData data);
	}
	
	/**
	 * Created lazily by load before the task is submitted; the task calls getRate on it, so it
	 * must be non-null by the time the task runs.
	 */
	RateCenter countryService;
	
	/**
	 * Returns after submitting; the lookups, any fetch and the callback happen inside the
	 * submitted task. mContext is used only for the rate request, while the lookups read
	 * GlobalCache's context.
	 */
	public void load(Context mContext, final CountryCurrencyCallback callback) {
		if (countryService == null) {
			countryService = new RateCenter();
		}
		
		GlobalCache.cachedExecutor.submit(new CountryCurrencyTask(this, callback, mContext));
	}
	
	/**
	 * MCC wins over locale: if getMccPrefix returns "234" the result is GB even when the locale
	 * country is FR. Null comes back only when both lookups miss.
	 */
	final CountryCurrencyData resolveCountryCurrency() {
		CountryCurrencyData data = null;
		data = lookupByMcc(GlobalCache.getInstance().context);
		if (data != null) {
			return data;
		}
		data = lookupByLocale(GlobalCache.getInstance().context);
		return data;
	}
	
	/**
	 * Indexed together with countryCodes and currencyCodes: position i of each table describes one
	 * entry, so all three must keep the same length and order. Values repeat, and the lookups only
	 * ever reach the first occurrence. parseConfig may replace all three with server data.
	 */
	int[] mccCodes = {
		202, 204, 204, 206, 208, 212, 213, 214, 214, 216, 219, 220,
		222, 225, 228, 230, 231, 232, 234, 234, 234, 234, 234, 238,
		240, 242, 244, 246, 247, 248, 250, 255, 257, 259, 260,
		262, 266, 268, 268, 268, 270, 272, 274, 276, 278,
		280, 284, 286, 288, 290, 292, 293, 294, 295,
		297, 302, 310, 330, 332, 332, 332, 332, 334,
		338, 3401, 342, 344, 346, 348, 348, 348, 350,
		352, 354, 356, 356, 358, 360, 360, 362, 362,
		362, 362, 362, 362, 363, 364, 365, 366, 370,
		372, 374, 376, 401, 402, 404, 410, 412, 413, 414,
		415, 416, 418, 419, 420, 421, 422, 424, 425, 426,
		427, 428, 429, 430, 431, 440, 450, 452, 454,
		455, 456, 457, 460, 466, 470, 472, 502, 505,
		5085, 510, 5105, 5133, 514, 5148, 5148, 5148, 5148, 5148, 5148,
		515, 520, 5222, 525, 528, 530, 534, 534, 534, 534, 535, 537,
		539, 540, 541, 542, 543, 544, 545, 546, 547, 547, 548, 549, 550,
		550, 550, 550, 550, 551, 552, 602, 603, 604, 605, 606, 607, 608,
		609, 610, 611, 612, 613, 614, 615, 616, 617, 618, 619, 620, 621,
		622, 623, 624, 625, 627, 628, 629, 632, 633, 635, 636, 638, 639,
		640, 641, 642, 643, 645, 647, 648, 649, 650, 651, 652, 653, 654,
		655, 657, 702, 704, 706, 708, 710, 712, 714, 716, 722, 724, 730,
		732, 734, 736, 738, 740, 742, 744, 748, 405
	};
	
	String[] countryCodes = {
		"GR", "NL", "NL", "BE", "FR", "MC", "AD", "ES", "ES", "HU", "HR", "RS",
		"IT", "VA", "CH", "CZ", "SK", "AT", "GB", "GB", "GB", "GB", "GB", "DK", 
		"SE", "NO", "FI", "LT", "LV", "EE", "RU", "UA", "BY", "MD", "PL", "DE", 
		"GI", "PT", "PT", "PT", "LU", "IE", "IS", "AL", "MT", "CY", "BG", "TR",
		"FO", "GL", "SM", "SI", "MK", "LI", "ME", "CA", "US", "PR", "VI", "VI",
		"VI", "VI", "MX", "JM", "MQ", "BB", "AG", "KY", "VG", "VG", "VG", "BM",
		"GD", "MS", "KN", "KN", "LC", "VC", "VC", "AN", "AN", "AN",
		"AN", "AN", "AN", "AW", "BS", "AI", "DM", "DO", "HT", "TT", "TC",
		"KZ", "BT", "IN", "PK", "AF", "LK", "MM", "LB", "JO", "IQ", "KW", "SA",
		"YE", "OM", "AE", "IL", "BH", "QA", "MN", "NP", "AE", "AE", "JP", "KR",
		"VN", "HK", "MO", "KH", "LA", "CN", "TW", "BD", "MV", "MY", "AU", "GG",
		"ID", "JE", "YT", "TL", "AN", "AN", "AN", "AN", "AN", "AN", "PH", "TH",
		"TV", "SG", "BN", "NZ", "MP", "MP", "MP", "MP", "GU", "PG", "TO", "SB",
		"VU", "FJ", "WF", "AS", "KI", "NC", "PF", "PF", "CK", "WS", "FM", "FM",
		"FM", "FM", "FM", "MH", "PW", "EG", "DZ", "MA", "TN", "LY", "GM", "SN",
		"MR", "ML", "GN", "CI", "BF", "NE", "TG", "BJ", "MU", "LR", "SL", "GH", 
		"NG", "TD", "CF", "CM", "CV", "GQ", "GA", "CG", "GW", "SC", "RW", "ET",
		"DJ", "KE", "TZ", "UG", "BI", "MZ", "ZM", "RE", "ZW", "NA", "MW", "LS",
		"BW", "SZ", "KM", "ZA", "ER", "BZ", "GT", "SV", "HN", "NI", "CR", "PA", 
		"PE", "AR", "BR", "CL", "CO", "VE", "BO", "GY", "EC", "GF", "PY", "UY",
		"IN"
	};
	
	String[] currencyCodes = {
		"EUR", "EUR", "EUR", "EUR", "EUR", "EUR", "EUR", "EUR", "EUR", "HUF", "EUR", "EUR", 
		"EUR", "EUR", "CHF", "CZK", "SKK", "EUR", "GBP", "GBP", "GBP", "GBP", "GBP", "DKK",
		"SEK", "NOK", "EUR", "LTL", "LVL", "EEK", "RUB", "UAH", "BYR", "MDL", "PLN", "EUR",
		"GIP", "EUR", "EUR", "EUR", "EUR", "EUR", "ISK", "EUR", "EUR", "EUR", "EUR", "TRY",
		"DKK", "DKK", "EUR", "EUR", "EUR", "CHF", "EUR", "CAD", "USD", "USD", "USD", "USD",
		"USD", "USD", "MXN", "JMD", "EUR", "BBD", "XCD", "KYD", "USD", "USD", "USD", "BMD",
		"XCD", "XCD", "XCD", "XCD", "XCD", "XCD", "XCD", "ANG", "ANG", "ANG", "ANG", "ANG",
		"ANG", "AWG", "BSD", "XCD", "XCD", "DOP", "HTG", "TTD", "USD", "KZT", "BTN", "INR",
		"PKR", "USD", "LKR", "MMK", "USD", "JOD", "IQD", "KWD", "SAR", "YER", "OMR", "AED",
		"ILS", "BHD", "QAR", "MNT", "NPR", "AED", "AED", "JPY", "KRW", "VND", "HKD", "MOP",
		"USD", "LAK", "CNY", "TWD", "BDT", "MVR", "MYR", "AUD", "GBP", "IDR", "GBP", "EUR",
		"USD", "ANG", "ANG", "ANG", "ANG", "ANG", "ANG", "PHP", "THB", "AUD", "SGD", "BND",
		"NZD", "USD", "USD", "USD", "USD", "USD", "PGK", "TOP", "SBD", "VUV", "FJD", "XPF",
		"USD", "AUD", "XPF", "XPF", "XPF", "NZD", "WST", "USD", "USD", "USD", "USD", "USD",
		"USD", "USD", "EGP", "DZD", "MAD", "TND", "LYD", "GMD", "XOF", "MRO", "XOF", "GNF",
		"XOF", "XOF", "XOF", "XOF", "XOF", "MUR", "LRD", "SLL", "GHS", "NGN", "XAF", "XAF",
		"XAF", "CVE", "XAF", "XAF", "XAF", "XOF", "SCR", "RWF", "ETB", "DJF", "KES", "TZS",
		"UGX", "BIF", "MZN", "ZMK", "EUR", "ZWD", "NAD", "MWK", "LSL", "BWP", "SZL", "USD",
		"ZAR", "ERN", "BZD", "GTQ", "USD", "HNL", "NIO", "CRC", "PAB", "PEN", "ARS", "BRL",
		"CLP", "COP", "VEB", "BOB", "GYD", "USD", "EUR", "PYG", "UYU", "INR"
	};
	
	
	/**
	 * Linear scan that returns the first index holding value, or -1. With 234 stored at indices 18
	 * to 22 it returns 18.
	 */
	private int indexOfInt(int[] data, int value) {
		for (int i = 0; i < data.length; i++) {
			if (data[i] == value) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * The same first-match scan for strings. The match is case-sensitive, so a country must be
	 * given exactly as stored, such as GB.
	 */
	private int indexOfString(String[] data, String value) {
		for (int i = 0; i < data.length; i++) {
			if (data[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}
	
	private CountryCurrencyData lookupByLocale(Context mContext) {
		// Only the country part of the configuration locale is used. Example: GB is first found at
		// index 18, which gives currency GBP and mcc "234".
		String locale = mContext.getResources().getConfiguration().locale.getCountry();
		
		int cidx = indexOfString(countryCodes, locale);
		if (-1 != cidx) {
			CountryCurrencyData ret = new CountryCurrencyData();
			ret.currency = currencyCodes[cidx];
			ret.countryCode = locale;
			// The locale carries no MCC, so the one stored at the same index is reported; a
			// country listed several times resolves to its first row.
			ret.mcc = "" + mccCodes[cidx];
			return ret;
		}
		
		return null;
	}
	
	private CountryCurrencyData lookupByMcc(Context mContext) {
		String mcc = PaySdkHelper.getMccPrefix(mContext);
		// An empty prefix returns null at once, so resolveCountryCurrency falls back to the
		// locale.
		if (StringUtils.isEmpty(mcc)) {
			return null; 
		}
		
		int cidx = -1;
		try {
			// A prefix that is not a whole number throws here; the empty catch leaves cidx at -1
			// and the method returns null.
			int mccvalue = Integer.parseInt(mcc);
			cidx = indexOfInt(mccCodes, mccvalue);
		} catch (Exception e) {
		}
		
		if (-1 != cidx) {
			CountryCurrencyData ret = new CountryCurrencyData();
			ret.currency = currencyCodes[cidx];
			ret.countryCode = countryCodes[cidx];
			// The reported mcc is the prefix string as read, not the table value: a prefix such as
			// "0234" matches 234 but is reported as "0234".
			ret.mcc = mcc;
			return ret;
		}
		
		return null;
	}
	
	/**
	 * Loads the cached country config and tells whether it has to be fetched again:
	 * true when it was not fetched today or the cached config could not be parsed.
	 */
	final boolean isCacheStale() {
		// Both keys are written together by fetchCountryConfig on success and cleared together
		// below when parsing fails.
		String lastDate = PreferenceUtil.getValue(GlobalCache.getInstance().context, "DATA_TAG_LAST_NET_DATE_COUNTRY_CURRENCY", "");
		String cacheData = PreferenceUtil.getValue(GlobalCache.getInstance().context, "DATA_TAG_COUNTRY_INFO", "");
		
		// A plain string comparison with DateUtil's today value, so any stored date other than
		// today's counts as stale.
		boolean stale = !TextUtils.equals(lastDate, getToday());
		// An empty or "{}" cache is not parsed and leaves the tables as they are; staleness then
		// rests on the date alone.
		if (!StringUtils.isEmpty(cacheData) && !"{}".equals(cacheData)) {
			try {
				// Besides checking, this loads the cached tables into the fields. parseConfig
				// throws only when a key is missing or not an array; empty or mismatched arrays
				// and conversion failures are handled inside it, so they do not mark the cache
				// stale.
				parseConfig(new JSONObject(cacheData));
			} catch (Exception e) {
				// Clearing both keys means later calls skip the unparseable config instead of
				// failing on it again.
				stale = true;
				PreferenceUtil.putValue(GlobalCache.getInstance().context, "DATA_TAG_COUNTRY_INFO", "");
				PreferenceUtil.putValue(GlobalCache.getInstance().context, "DATA_TAG_LAST_NET_DATE_COUNTRY_CURRENCY", "");
			}
		}
		
		return stale;
	}
	
	/**
	 * Requests the config from the server and, only on a success code, applies it to the tables
	 * and stores it with today's date. Nothing is returned; the result takes effect through the
	 * fields and the preferences.
	 */
	final void fetchCountryConfig() {

		HttpClient.get("https://api.example/aries-data/basic/mcc-cfg", new ResponseHandler.StringResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				// An empty body is ignored without touching the tables or the stored date.
				if (StringUtils.isEmpty(response)) {
					return;
				}
				
				try {
					JSONObject obj = new JSONObject(response);
					// Any code other than "0000" is ignored; a missing code or config key throws
					// into the catch below, which only prints the trace.
					if (obj.getString("code").equals("0000")) {
						String config = obj.getString("config");
						// Parsing comes before both writes, so a config that throws is never saved
						// and the stored date stays as it was. A config that parseConfig ignores
						// without throwing, such as one with mismatched array lengths, is still
						// saved with today's date.
						parseConfig(new JSONObject(config));
						PreferenceUtil.putValue(GlobalCache.getInstance().context, "DATA_TAG_COUNTRY_INFO", config);
						PreferenceUtil.putValue(GlobalCache.getInstance().context, "DATA_TAG_LAST_NET_DATE_COUNTRY_CURRENCY", getToday());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// A failed request leaves the tables and the stored date untouched.
			@Override
			public void onFailure(int code, String error) {
			}
		});
	}

	private String getToday() {
		return DateUtil.getToday();
	}

	/**
	 * Copies each element as a string and throws if an element cannot be read that way;
	 * parseConfig's catch turns that into a reset to the built-in tables.
	 */
	private String[] toStringArray(JSONArray array) throws Exception{
		String[] arr=new String[array.length()];
		for(int i=0;i<arr.length;i++){
			arr[i]=array.getString(i);
		}
		return arr;
	}
	
	/**
	 * Integer counterpart for the mcckey array; a non-numeric element throws and triggers the same
	 * reset.
	 */
	private int[] toIntArray(JSONArray array) throws Exception{
		int[] arr=new int[array.length()];
		for(int i=0;i<arr.length;i++){
			arr[i]=array.getInt(i);
		}
		return arr;
	}
	
	private void parseConfig(JSONObject cfg) throws Exception {
		// These lookups sit outside the try below, so a missing or non-array key reaches the
		// caller: isCacheStale then clears the cache, and fetchCountryConfig drops the response.
		JSONArray isArray_coutry = cfg.getJSONArray("countrycode");
		JSONArray isArray_currency = cfg.getJSONArray("currencyvalue");
		JSONArray isArray_mcc = cfg.getJSONArray("mcckey");
		
		// Empty arrays return without change, keeping whatever tables are in place.
		if (isArray_coutry.length() <= 0 ) return;
		if (isArray_currency.length() <= 0 ) return;
		if (isArray_mcc.length() <= 0 ) return;
		// All three arrays must be the same length, since the lookups read one index across all of
		// them; a mismatch leaves the current tables untouched.
		if ((isArray_coutry.length() != isArray_currency.length()) || (isArray_currency.length() != isArray_mcc.length()) || (isArray_mcc.length() != isArray_coutry.length())) return;
		
		try {
			// The tables are assigned one at a time, so a failure converting countrycode or
			// currencyvalue comes after mccCodes has already been replaced.
			mccCodes = toIntArray(isArray_mcc);
			countryCodes = toStringArray(isArray_coutry);
			currencyCodes = toStringArray(isArray_currency);
		} catch (Exception e) {
			// restore the built-in tables when the config cannot be converted
            mccCodes = new int[]{
                    202, 204, 204, 206, 208, 212, 213, 214, 214, 216, 219, 220,
                    222, 225, 228, 230, 231, 232, 234, 234, 234, 234, 234, 238,
                    240, 242, 244, 246, 247, 248, 250, 255, 257, 259, 260,
                    262, 266, 268, 268, 268, 270, 272, 274, 276, 278,
                    280, 284, 286, 288, 290, 292, 293, 294, 295,
                    297, 302, 310, 330, 332, 332, 332, 332, 334,
                    338, 3401, 342, 344, 346, 348, 348, 348, 350,
                    352, 354, 356, 356, 358, 360, 360, 362, 362,
                    362, 362, 362, 362, 363, 364, 365, 366, 370,
                    372, 374, 376, 401, 402, 404, 410, 412, 413, 414,
                    415, 416, 418, 419, 420, 421, 422, 424, 425, 426,
                    427, 428, 429, 430, 431, 440, 450, 452, 454,
                    455, 456, 457, 460, 466, 470, 472, 502, 505,
                    5085, 510, 5105, 5133, 514, 5148, 5148, 5148, 5148, 5148, 5148,
                    515, 520, 5222, 525, 528, 530, 534, 534, 534, 534, 535, 537,
                    539, 540, 541, 542, 543, 544, 545, 546, 547, 547, 548, 549, 550,
                    550, 550, 550, 550, 551, 552, 602, 603, 604, 605, 606, 607, 608,
                    609, 610, 611, 612, 613, 614, 615, 616, 617, 618, 619, 620, 621,
                    622, 623, 624, 625, 627, 628, 629, 632, 633, 635, 636, 638, 639,
                    640, 641, 642, 643, 645, 647, 648, 649, 650, 651, 652, 653, 654,
                    655, 657, 702, 704, 706, 708, 710, 712, 714, 716, 722, 724, 730,
                    732, 734, 736, 738, 740, 742, 744, 748, 405
            };

            // All three tables are reset, not only the one that failed, so they stay aligned by
            // index. The result is the built-in data, not whatever tables were loaded before this
            // call.
            countryCodes = new String[]{
                    "GR", "NL", "NL", "BE", "FR", "MC", "AD", "ES", "ES", "HU", "HR", "RS",
                    "IT", "VA", "CH", "CZ", "SK", "AT", "GB", "GB", "GB", "GB", "GB", "DK",
                    "SE", "NO", "FI", "LT", "LV", "EE", "RU", "UA", "BY", "MD", "PL", "DE",
                    "GI", "PT", "PT", "PT", "LU", "IE", "IS", "AL", "MT", "CY", "BG", "TR",
                    "FO", "GL", "SM", "SI", "MK", "LI", "ME", "CA", "US", "PR", "VI", "VI",
                    "VI", "VI", "MX", "JM", "MQ", "BB", "AG", "KY", "VG", "VG", "VG", "BM",
                    "GD", "MS", "KN", "KN", "LC", "VC", "VC", "AN", "AN", "AN",
                    "AN", "AN", "AN", "AW", "BS", "AI", "DM", "DO", "HT", "TT", "TC",
                    "KZ", "BT", "IN", "PK", "AF", "LK", "MM", "LB", "JO", "IQ", "KW", "SA",
                    "YE", "OM", "AE", "IL", "BH", "QA", "MN", "NP", "AE", "AE", "JP", "KR",
                    "VN", "HK", "MO", "KH", "LA", "CN", "TW", "BD", "MV", "MY", "AU", "GG",
                    "ID", "JE", "YT", "TL", "AN", "AN", "AN", "AN", "AN", "AN", "PH", "TH",
                    "TV", "SG", "BN", "NZ", "MP", "MP", "MP", "MP", "GU", "PG", "TO", "SB",
                    "VU", "FJ", "WF", "AS", "KI", "NC", "PF", "PF", "CK", "WS", "FM", "FM",
                    "FM", "FM", "FM", "MH", "PW", "EG", "DZ", "MA", "TN", "LY", "GM", "SN",
                    "MR", "ML", "GN", "CI", "BF", "NE", "TG", "BJ", "MU", "LR", "SL", "GH",
                    "NG", "TD", "CF", "CM", "CV", "GQ", "GA", "CG", "GW", "SC", "RW", "ET",
                    "DJ", "KE", "TZ", "UG", "BI", "MZ", "ZM", "RE", "ZW", "NA", "MW", "LS",
                    "BW", "SZ", "KM", "ZA", "ER", "BZ", "GT", "SV", "HN", "NI", "CR", "PA",
                    "PE", "AR", "BR", "CL", "CO", "VE", "BO", "GY", "EC", "GF", "PY", "UY",
                    "IN"
            };

            currencyCodes = new String[]{
                    "EUR", "EUR", "EUR", "EUR", "EUR", "EUR", "EUR", "EUR", "EUR", "HUF", "EUR", "EUR",
                    "EUR", "EUR", "CHF", "CZK", "SKK", "EUR", "GBP", "GBP", "GBP", "GBP", "GBP", "DKK",
                    "SEK", "NOK", "EUR", "LTL", "LVL", "EEK", "RUB", "UAH", "BYR", "MDL", "PLN", "EUR",
                    "GIP", "EUR", "EUR", "EUR", "EUR", "EUR", "ISK", "EUR", "EUR", "EUR", "EUR", "TRY",
                    "DKK", "DKK", "EUR", "EUR", "EUR", "CHF", "EUR", "CAD", "USD", "USD", "USD", "USD",
                    "USD", "USD", "MXN", "JMD", "EUR", "BBD", "XCD", "KYD", "USD", "USD", "USD", "BMD",
                    "XCD", "XCD", "XCD", "XCD", "XCD", "XCD", "XCD", "ANG", "ANG", "ANG", "ANG", "ANG",
                    "ANG", "AWG", "BSD", "XCD", "XCD", "DOP", "HTG", "TTD", "USD", "KZT", "BTN", "INR",
                    "PKR", "USD", "LKR", "MMK", "USD", "JOD", "IQD", "KWD", "SAR", "YER", "OMR", "AED",
                    "ILS", "BHD", "QAR", "MNT", "NPR", "AED", "AED", "JPY", "KRW", "VND", "HKD", "MOP",
                    "USD", "LAK", "CNY", "TWD", "BDT", "MVR", "MYR", "AUD", "GBP", "IDR", "GBP", "EUR",
                    "USD", "ANG", "ANG", "ANG", "ANG", "ANG", "ANG", "PHP", "THB", "AUD", "SGD", "BND",
                    "NZD", "USD", "USD", "USD", "USD", "USD", "PGK", "TOP", "SBD", "VUV", "FJD", "XPF",
                    "USD", "AUD", "XPF", "XPF", "XPF", "NZD", "WST", "USD", "USD", "USD", "USD", "USD",
                    "USD", "USD", "EGP", "DZD", "MAD", "TND", "LYD", "GMD", "XOF", "MRO", "XOF", "GNF",
                    "XOF", "XOF", "XOF", "XOF", "XOF", "MUR", "LRD", "SLL", "GHS", "NGN", "XAF", "XAF",
                    "XAF", "CVE", "XAF", "XAF", "XAF", "XOF", "SCR", "RWF", "ETB", "DJF", "KES", "TZS",
                    "UGX", "BIF", "MZN", "ZMK", "EUR", "ZWD", "NAD", "MWK", "LSL", "BWP", "SZL", "USD",
                    "ZAR", "ERN", "BZD", "GTQ", "USD", "HNL", "NIO", "CRC", "PAB", "PEN", "ARS", "BRL",
                    "CLP", "COP", "VEB", "BOB", "GYD", "USD", "EUR", "PYG", "UYU", "INR"
            };
		}
	}

	
}

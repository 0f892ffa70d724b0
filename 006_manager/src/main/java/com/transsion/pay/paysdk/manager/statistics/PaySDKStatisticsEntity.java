/*
 * Defines event records whose public fields the caller fills in before calling toBundle, which
 * copies them into an android Bundle of string, int, long and boolean entries under fixed keys.
 * Nothing here sends the bundle. Eight classes build a fresh bundle themselves: ConnectEntity,
 * ConvertEntity, DNSLookupEntity, InitEntity, PreOrder and the three bases StartPayEntity,
 * PaynicornEntity and PermissionCheck. Every subclass that overrides toBundle calls super.toBundle
 * first and then adds its own keys, so a chain such as StartPayResultEntity over
 * StartPayFailEntity over StartPayEntity stacks keys level by level. String fields passed through
 * getValue become "" when null or empty; fields put directly keep a null as null.
 */
package com.transsion.pay.paysdk.manager.statistics;

import android.os.Bundle;
import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.utils.Configure;

public class PaySDKStatisticsEntity
{
  /**
   * TextUtils.isEmpty is true for both null and a zero-length string, so getValue(null) and
   * getValue("") both give "", while getValue("NG") returns the same string unchanged; this keeps
   * absent text out of the bundle as a null entry.
   */
  public static String getValue(String paramString)
  {
    if (TextUtils.isEmpty(paramString)) {
      return "";
    }
    return paramString;
  }
  
  /**
   * Adds the int type under "back_method" and the text status under "status" after all
   * StartPayEntity keys; status is put without getValue, so a null status stays null.
   */
  public static class BackToSDKEntity
    extends PaySDKStatisticsEntity.StartPayEntity
  {
    public int type;
    public String status;
    
    public Bundle toBundle()
    {
      Bundle localBundle = super.toBundle();
      localBundle.putInt("back_method", this.type);
      localBundle.putString("status", this.status);
      return localBundle;
    }
  }
  
  /**
   * Bundle holds the StartPayEntity keys followed by seven ints; num is written under "number",
   * the same key StartPayShowEntity uses for its num field.
   */
  public static class BannerEntity
    extends PaySDKStatisticsEntity.StartPayEntity
  {
    public int num;
    public int sms;
    public int online;
    public int ahacoins;
    public int banner;
    public int status;
    public int dplinktype;
    
    public Bundle toBundle()
    {
      Bundle localBundle = super.toBundle();
      localBundle.putInt("number", this.num);
      localBundle.putInt("sms", this.sms);
      localBundle.putInt("online", this.online);
      localBundle.putInt("ahacoins", this.ahacoins);
      localBundle.putInt("banner", this.banner);
      localBundle.putInt("status", this.status);
      localBundle.putInt("dplinktype", this.dplinktype);
      return localBundle;
    }
  }
  
  /**
   * Adds one int under "status" to the StartPayEntity keys; CancelReasonEntity builds on this
   * bundle.
   */
  public static class CancelPayEntity
    extends PaySDKStatisticsEntity.StartPayEntity
  {
    public int status;
    
    public Bundle toBundle()
    {
      Bundle localBundle = super.toBundle();
      localBundle.putInt("status", this.status);
      return localBundle;
    }
  }
  
  /**
   * Because it extends CancelPayEntity, its bundle gets the StartPayEntity keys, then status, then
   * past as a long and reason as a raw string, so a null reason stays null; the fields being
   * declared after the method changes nothing in Java.
   */
  public static class CancelReasonEntity
    extends PaySDKStatisticsEntity.CancelPayEntity
  {
    public Bundle toBundle()
    {
      Bundle localBundle = super.toBundle();
      localBundle.putLong("past", this.past);
      localBundle.putString("reason", this.reason);
      return localBundle;
    }
    
    public long past;
    public String reason;
  }
  
  /**
   * Adds classification and paynicornpay as ints after the StartPayEntity keys.
   */
  public static class CheckPayEntity
    extends PaySDKStatisticsEntity.StartPayEntity
  {
    public int classification;
    public int paynicornpay;
    
    public Bundle toBundle()
    {
      Bundle localBundle = super.toBundle();
      localBundle.putInt("classification", this.classification);
      localBundle.putInt("paynicornpay", this.paynicornpay);
      return localBundle;
    }
  }
  
  /**
   * Same shape as CancelPayEntity: the StartPayEntity keys plus one int under "status".
   */
  public static class ConfirmClickEntity
    extends PaySDKStatisticsEntity.StartPayEntity
  {
    public int status;
    
    public Bundle toBundle()
    {
      Bundle localBundle = super.toBundle();
      localBundle.putInt("status", this.status);
      return localBundle;
    }
  }
  
  /**
   * Builds its own bundle rather than extending a base; the identity strings go through getValue,
   * but ip and path are put directly, so a null ip or path stays null under "IP" and "url", and
   * the int type is written under "source".
   */
  public static class ConnectEntity
  {
    public String cp;
    public String appkey;
    public String ap_id;
    public String custid;
    public String country;
    public String mccmnc;
    public int type;
    public String ip;
    public String path;
    public boolean isHttps;
    
    public Bundle toBundle()
    {
      Bundle localBundle = new Bundle();
      try
      {
        localBundle.putString("cp_id", PaySDKStatisticsEntity.getValue(this.cp));
        localBundle.putString("appkey", PaySDKStatisticsEntity.getValue(this.appkey));
        // sdk_ver is read from Configure.SDK_VERSION at call time, not from a field, so the caller
        // cannot set it on this record.
        localBundle.putString("sdk_ver", Configure.SDK_VERSION);
        localBundle.putString("ap_id", PaySDKStatisticsEntity.getValue(this.ap_id));
        localBundle.putString("cus_id", PaySDKStatisticsEntity.getValue(this.custid));
        localBundle.putString("country", PaySDKStatisticsEntity.getValue(this.country));
        localBundle.putString("mccmnc", PaySDKStatisticsEntity.getValue(this.mccmnc));
        localBundle.putInt("source", this.type);
        localBundle.putString("IP", this.ip);
        localBundle.putString("url", this.path);
        localBundle.putBoolean("isHttps", this.isHttps);
      }
      catch (Exception localException) {}
      // If any put inside the try throws, the catch ends the filling early and the bundle with the
      // keys added so far is still returned, so the caller gets no error; the other standalone and
      // base toBundle methods handle failures the same way.
      return localBundle;
    }
  }
  
  /**
   * Each of the three strings is normalised with getValue, so a record with nothing set yields
   * "cc", "cur" and "result" all equal to "".
   */
  public static class ConvertEntity
  {
    public String cc;
    public String cur;
    public String result;
    
    public Bundle toBundle()
    {
      Bundle localBundle = new Bundle();
      try
      {
        localBundle.putString("cc", PaySDKStatisticsEntity.getValue(this.cc));
        localBundle.putString("cur", PaySDKStatisticsEntity.getValue(this.cur));
        localBundle.putString("result", PaySDKStatisticsEntity.getValue(this.result));
      }
      catch (Exception localException) {}
      return localBundle;
    }
  }
  
  /**
   * Uses the same identity keys and "source" mapping as ConnectEntity, then writes the elapsed
   * time as a long under "past" and the int result under "status", not under "result".
   */
  public static class DNSLookupEntity
  {
    public String cp;
    public String appkey;
    public String ap_id;
    public String custid;
    public String country;
    public String mccmnc;
    public int type;
    public long past;
    public int result;
    
    public Bundle toBundle()
    {
      Bundle localBundle = new Bundle();
      try
      {
        localBundle.putString("cp_id", PaySDKStatisticsEntity.getValue(this.cp));
        localBundle.putString("appkey", PaySDKStatisticsEntity.getValue(this.appkey));
        localBundle.putString("sdk_ver", Configure.SDK_VERSION);
        localBundle.putString("ap_id", PaySDKStatisticsEntity.getValue(this.ap_id));
        localBundle.putString("cus_id", PaySDKStatisticsEntity.getValue(this.custid));
        localBundle.putString("country", PaySDKStatisticsEntity.getValue(this.country));
        localBundle.putString("mccmnc", PaySDKStatisticsEntity.getValue(this.mccmnc));
        localBundle.putInt("source", this.type);
        localBundle.putLong("past", this.past);
        localBundle.putInt("status", this.result);
      }
      catch (Exception localException) {}
      return localBundle;
    }
  }
  
  /**
   * Adds classification and select as ints after the StartPayEntity keys.
   */
  public static class DownloadTipsEntity
    extends PaySDKStatisticsEntity.StartPayEntity
  {
    public int classification;
    public int select;
    
    public Bundle toBundle()
    {
      Bundle localBundle = super.toBundle();
      localBundle.putInt("classification", this.classification);
      localBundle.putInt("select", this.select);
      return localBundle;
    }
  }
  
  /**
   * Adds status and reason as ints and past as a long after the StartPayEntity keys; reason here
   * is numeric, unlike the string reason in CancelReasonEntity.
   */
  public static class FinishQueryEntity
    extends PaySDKStatisticsEntity.StartPayEntity
  {
    public int status;
    public int reason;
    public long past;
    
    public Bundle toBundle()
    {
      Bundle localBundle = super.toBundle();
      localBundle.putInt("status", this.status);
      localBundle.putInt("reason", this.reason);
      localBundle.putLong("past", this.past);
      return localBundle;
    }
  }
  
  /**
   * Starts from the PaynicornEntity keys; the order, game and package strings are put without
   * getValue, so any left null stay null, and status is an int.
   */
  public static class GameCheckEntity
    extends PaySDKStatisticsEntity.PaynicornEntity
  {
    public String ordernum;
    public String cpodernum;
    public String gamename;
    public String packagename;
    public int status;
    
    public Bundle toBundle()
    {
      Bundle localBundle = super.toBundle();
      localBundle.putString("ordernum", this.ordernum);
      localBundle.putString("cpodernum", this.cpodernum);
      localBundle.putString("gamename", this.gamename);
      localBundle.putString("packagename", this.packagename);
      localBundle.putInt("status", this.status);
      return localBundle;
    }
  }
  
  /**
   * Adds only the two order strings, put raw, to the PaynicornEntity keys.
   */
  public static class GameCloseEntity
    extends PaySDKStatisticsEntity.PaynicornEntity
  {
    public String ordernum;
    public String cpodernum;
    
    public Bundle toBundle()
    {
      Bundle localBundle = super.toBundle();
      localBundle.putString("ordernum", this.ordernum);
      localBundle.putString("cpodernum", this.cpodernum);
      return localBundle;
    }
  }
  
  /**
   * Adds the two raw order strings and the ints gamenumber and displaynumber to the
   * PaynicornEntity keys.
   */
  public static class GameShowEntity
    extends PaySDKStatisticsEntity.PaynicornEntity
  {
    public String ordernum;
    public String cpodernum;
    public int gamenumber;
    public int displaynumber;
    
    public Bundle toBundle()
    {
      Bundle localBundle = super.toBundle();
      localBundle.putString("ordernum", this.ordernum);
      localBundle.putString("cpodernum", this.cpodernum);
      localBundle.putInt("gamenumber", this.gamenumber);
      localBundle.putInt("displaynumber", this.displaynumber);
      return localBundle;
    }
  }
  
  /**
   * Adds paynicornpay and select as ints and cardid as a raw string after the PaynicornEntity
   * keys.
   */
  public static class GiftcardClickEntity
    extends PaySDKStatisticsEntity.PaynicornEntity
  {
    public int paynicornpay;
    public String countrycode;
    public String cardid;
    public int select;
    
    public Bundle toBundle()
    {
      Bundle localBundle = super.toBundle();
      localBundle.putInt("paynicornpay", this.paynicornpay);
      localBundle.putString("cardid", this.cardid);
      localBundle.putInt("select", this.select);
      return localBundle;
    }
  }
  
  /**
   * Adds a raw cardid and four ints (select, dplinktype, status, location) after the
   * PaynicornEntity keys.
   */
  public static class GiftcardDeeplinkEntity
    extends PaySDKStatisticsEntity.PaynicornEntity
  {
    public String cardid;
    public int select;
    public int dplinktype;
    public int status;
    public int location;
    
    public Bundle toBundle()
    {
      Bundle localBundle = super.toBundle();
      localBundle.putString("cardid", this.cardid);
      localBundle.putInt("select", this.select);
      localBundle.putInt("dplinktype", this.dplinktype);
      localBundle.putInt("status", this.status);
      localBundle.putInt("location", this.location);
      return localBundle;
    }
  }
  
  /**
   * Adds paynicornpay, a raw cardid and displaynumber after the PaynicornEntity keys.
   */
  public static class GiftcardShowEntity
    extends PaySDKStatisticsEntity.PaynicornEntity
  {
    public int paynicornpay;
    public String cardid;
    public int displaynumber;
    
    public Bundle toBundle()
    {
      Bundle localBundle = super.toBundle();
      localBundle.putInt("paynicornpay", this.paynicornpay);
      localBundle.putString("cardid", this.cardid);
      localBundle.putInt("displaynumber", this.displaynumber);
      return localBundle;
    }
  }
  
  /**
   * Declares no fields and does not override toBundle, so its bundle is exactly the StartPayEntity
   * bundle.
   */
  public static class HomeClickEntity
    extends PaySDKStatisticsEntity.StartPayEntity
  {}
  
  /**
   * Unlike the other records, sdk_ver here comes from a field through getValue rather than from
   * Configure, so a caller that leaves it null gets "" under "sdk_ver"; isNewUser is the only
   * non-string entry.
   */
  public static class InitEntity
  {
    public String mcc;
    public String countryCode;
    public String appkey;
    public String sdk_ver;
    public String ap_id;
    public String cp_id;
    public String cus_id;
    public String init_result;
    public boolean isNewUser;
    
    public Bundle toBundle()
    {
      Bundle localBundle = new Bundle();
      try
      {
        localBundle.putString("appkey", PaySDKStatisticsEntity.getValue(this.appkey));
        localBundle.putString("sdk_ver", PaySDKStatisticsEntity.getValue(this.sdk_ver));
        localBundle.putString("ap_id", PaySDKStatisticsEntity.getValue(this.ap_id));
        localBundle.putString("cp_id", PaySDKStatisticsEntity.getValue(this.cp_id));
        localBundle.putString("cus_id", PaySDKStatisticsEntity.getValue(this.cus_id));
        localBundle.putString("init_result", PaySDKStatisticsEntity.getValue(this.init_result));
        localBundle.putBoolean("isNewUser", this.isNewUser);
        localBundle.putString("countryCode", PaySDKStatisticsEntity.getValue(this.countryCode));
        localBundle.putString("mcc", PaySDKStatisticsEntity.getValue(this.mcc));
      }
      catch (Exception localException) {}
      return localBundle;
    }
  }
  
  /**
   * Adds paynicornpay, a raw cardid and select after the PaynicornEntity keys.
   */
  public static class PayQuitDialogClickEntity
    extends PaySDKStatisticsEntity.PaynicornEntity
  {
    public int paynicornpay;
    public int select;
    public String cardid;
    
    public Bundle toBundle()
    {
      Bundle localBundle = super.toBundle();
      localBundle.putInt("paynicornpay", this.paynicornpay);
      localBundle.putString("cardid", this.cardid);
      localBundle.putInt("select", this.select);
      return localBundle;
    }
  }
  
  /**
   * Adds paynicornpay and a raw cardid after the PaynicornEntity keys.
   */
  public static class PayQuitDialogShowEntity
    extends PaySDKStatisticsEntity.PaynicornEntity
  {
    public int paynicornpay;
    public String cardid;
    
    public Bundle toBundle()
    {
      Bundle localBundle = super.toBundle();
      localBundle.putInt("paynicornpay", this.paynicornpay);
      localBundle.putString("cardid", this.cardid);
      return localBundle;
    }
  }
  
  /**
   * Adds status, a raw cardid and select after the PaynicornEntity keys.
   */
  public static class PayResultActivityClickEntity
    extends PaySDKStatisticsEntity.PaynicornEntity
  {
    public int status;
    public String cardid;
    public int select;
    
    public Bundle toBundle()
    {
      Bundle localBundle = super.toBundle();
      localBundle.putInt("status", this.status);
      localBundle.putString("cardid", this.cardid);
      localBundle.putInt("select", this.select);
      return localBundle;
    }
  }
  
  /**
   * Adds status and a raw cardid after the PaynicornEntity keys.
   */
  public static class PayResultActivityShowEntity
    extends PaySDKStatisticsEntity.PaynicornEntity
  {
    public int status;
    public String cardid;
    
    public Bundle toBundle()
    {
      Bundle localBundle = super.toBundle();
      localBundle.putInt("status", this.status);
      localBundle.putString("cardid", this.cardid);
      return localBundle;
    }
  }
  
  /**
   * Base for the game, gift card, quit dialog and pay result records; the identity strings go
   * through getValue and custid is written under "cus_id", but countrycode is put directly, so a
   * null countrycode stays null.
   */
  public static class PaynicornEntity
  {
    public String appkey;
    public String mccmnc;
    public String ap_id;
    public String custid;
    public String cp_id;
    public String countrycode;
    
    public Bundle toBundle()
    {
      Bundle localBundle = new Bundle();
      try
      {
        localBundle.putString("appkey", PaySDKStatisticsEntity.getValue(this.appkey));
        localBundle.putString("sdk_ver", Configure.SDK_VERSION);
        localBundle.putString("ap_id", PaySDKStatisticsEntity.getValue(this.ap_id));
        localBundle.putString("cp_id", PaySDKStatisticsEntity.getValue(this.cp_id));
        localBundle.putString("cus_id", PaySDKStatisticsEntity.getValue(this.custid));
        localBundle.putString("mccmnc", PaySDKStatisticsEntity.getValue(this.mccmnc));
        localBundle.putString("countrycode", this.countrycode);
      }
      catch (Exception localException) {}
      return localBundle;
    }
  }
  
  /**
   * Base for the three SMS records; all nine string fields go through getValue, and "paymethod"
   * and "paymode" are fixed to "SMS" and "1" here, since no field feeds them.
   */
  public static class PermissionCheck
  {
    public String orderNum;
    public String cporderNum;
    public String amt;
    public String cp;
    public String appkey;
    public String cur;
    public String status;
    public String ap_id;
    public String custid;
    
    public Bundle toBundle()
    {
      Bundle localBundle = new Bundle();
      try
      {
        localBundle.putString("ordernum", PaySDKStatisticsEntity.getValue(this.orderNum));
        localBundle.putString("cpodernum", PaySDKStatisticsEntity.getValue(this.cporderNum));
        localBundle.putString("amt", PaySDKStatisticsEntity.getValue(this.amt));
        localBundle.putString("cp_id", PaySDKStatisticsEntity.getValue(this.cp));
        localBundle.putString("appkey", PaySDKStatisticsEntity.getValue(this.appkey));
        localBundle.putString("cur", PaySDKStatisticsEntity.getValue(this.cur));
        localBundle.putString("paymethod", "SMS");
        localBundle.putString("paymode", "1");
        localBundle.putString("status", PaySDKStatisticsEntity.getValue(this.status));
        localBundle.putString("sdk_ver", Configure.SDK_VERSION);
        localBundle.putString("ap_id", PaySDKStatisticsEntity.getValue(this.ap_id));
        localBundle.putString("cus_id", PaySDKStatisticsEntity.getValue(this.custid));
      }
      catch (Exception localException) {}
      return localBundle;
    }
  }
  
  /**
   * Standalone record: all thirteen string fields go through getValue, PayMethod is written under
   * lower-case "paymethod", seq under "ordernum_seq", and past and subType as long and int.
   */
  public static class PreOrder
  {
    public String status;
    public String cp;
    public String appkey;
    public String message;
    public String PayMethod;
    public String paymode;
    public String orderNum;
    public String cporderNum;
    public String paynicornorder;
    public String amt;
    public String cur;
    public String ap_id;
    public String custid;
    public long past;
    public int seq;
    public int subType;
    
    public Bundle toBundle()
    {
      Bundle localBundle = new Bundle();
      try
      {
        localBundle.putString("status", PaySDKStatisticsEntity.getValue(this.status));
        localBundle.putString("cp_id", PaySDKStatisticsEntity.getValue(this.cp));
        localBundle.putString("appkey", PaySDKStatisticsEntity.getValue(this.appkey));
        localBundle.putString("message", PaySDKStatisticsEntity.getValue(this.message));
        localBundle.putString("amt", PaySDKStatisticsEntity.getValue(this.amt));
        localBundle.putString("cur", PaySDKStatisticsEntity.getValue(this.cur));
        localBundle.putString("paymethod", PaySDKStatisticsEntity.getValue(this.PayMethod));
        localBundle.putString("paymode", PaySDKStatisticsEntity.getValue(this.paymode));
        localBundle.putString("ordernum", PaySDKStatisticsEntity.getValue(this.orderNum));
        localBundle.putString("cpodernum", PaySDKStatisticsEntity.getValue(this.cporderNum));
        localBundle.putString("paynicornorder", PaySDKStatisticsEntity.getValue(this.paynicornorder));
        localBundle.putString("sdk_ver", Configure.SDK_VERSION);
        localBundle.putString("ap_id", PaySDKStatisticsEntity.getValue(this.ap_id));
        localBundle.putString("cus_id", PaySDKStatisticsEntity.getValue(this.custid));
        localBundle.putLong("past", this.past);
        localBundle.putInt("ordernum_seq", this.seq);
        localBundle.putInt("subType", this.subType);
      }
      catch (Exception localException) {}
      return localBundle;
    }
  }
  
  /**
   * The chain runs PermissionCheck, then SMSConfirmShowEntity, then this class, so the bundle gets
   * the PermissionCheck keys, then mccmnc and subType, then the int type last.
   */
  public static class SMSConfirmClickEntity
    extends PaySDKStatisticsEntity.SMSConfirmShowEntity
  {
    public int type;
    
    public Bundle toBundle()
    {
      Bundle localBundle = super.toBundle();
      localBundle.putInt("type", this.type);
      return localBundle;
    }
  }
  
  /**
   * Adds mccmnc without getValue, so a null stays null, and subType as an int after the
   * PermissionCheck keys.
   */
  public static class SMSConfirmShowEntity
    extends PaySDKStatisticsEntity.PermissionCheck
  {
    public String mccmnc;
    public int subType;
    
    public Bundle toBundle()
    {
      Bundle localBundle = super.toBundle();
      localBundle.putString("mccmnc", this.mccmnc);
      localBundle.putInt("subType", this.subType);
      return localBundle;
    }
  }
  
  /**
   * Unlike SMSConfirmShowEntity, normalises its strings with getValue before adding them to the
   * PermissionCheck keys; shortCode is written under lower-case "shortcode", followed by number
   * and subType as ints.
   */
  public static class SMSSendResult
    extends PaySDKStatisticsEntity.PermissionCheck
  {
    public String shortCode;
    public String keyword;
    public String mccmnc;
    public String spid;
    public int number;
    public int subType;
    
    public Bundle toBundle()
    {
      Bundle localBundle = super.toBundle();
      localBundle.putString("mccmnc", PaySDKStatisticsEntity.getValue(this.mccmnc));
      localBundle.putString("keyword", PaySDKStatisticsEntity.getValue(this.keyword));
      localBundle.putString("shortcode", PaySDKStatisticsEntity.getValue(this.shortCode));
      localBundle.putString("spid", PaySDKStatisticsEntity.getValue(this.spid));
      localBundle.putInt("number", this.number);
      localBundle.putInt("subType", this.subType);
      return localBundle;
    }
  }
  
  /**
   * Base for fourteen classes here, reached directly or through CancelPayEntity,
   * StartPayFailEntity or StartPayLoadWAEntity; every string except mccmnc goes through getValue,
   * so a null mccmnc stays null, seq goes under "ordernum_seq", and isNewUser is stored as a
   * boolean.
   */
  public static class StartPayEntity
  {
    public String orderNum;
    public String cporderNum;
    public String amt;
    public String cp;
    public String appkey;
    public String cur;
    public String paymode;
    public String PayMethod;
    public String ap_id;
    public String custid;
    public String country;
    public String mccmnc;
    public int seq;
    public int subType;
    public boolean isNewUser;
    
    public Bundle toBundle()
    {
      Bundle localBundle = new Bundle();
      try
      {
        localBundle.putString("ordernum", PaySDKStatisticsEntity.getValue(this.orderNum));
        localBundle.putString("cpodernum", PaySDKStatisticsEntity.getValue(this.cporderNum));
        localBundle.putString("amt", PaySDKStatisticsEntity.getValue(this.amt));
        localBundle.putString("cp_id", PaySDKStatisticsEntity.getValue(this.cp));
        localBundle.putString("appkey", PaySDKStatisticsEntity.getValue(this.appkey));
        localBundle.putString("cur", PaySDKStatisticsEntity.getValue(this.cur));
        localBundle.putString("paymethod", PaySDKStatisticsEntity.getValue(this.PayMethod));
        localBundle.putString("paymode", PaySDKStatisticsEntity.getValue(this.paymode));
        localBundle.putString("sdk_ver", Configure.SDK_VERSION);
        localBundle.putString("ap_id", PaySDKStatisticsEntity.getValue(this.ap_id));
        localBundle.putString("cus_id", PaySDKStatisticsEntity.getValue(this.custid));
        localBundle.putString("country", PaySDKStatisticsEntity.getValue(this.country));
        localBundle.putString("mccmnc", this.mccmnc);
        localBundle.putInt("ordernum_seq", this.seq);
        localBundle.putInt("subType", this.subType);
        localBundle.putBoolean("isNewUser", this.isNewUser);
      }
      catch (Exception localException) {}
      return localBundle;
    }
  }
  
  /**
   * The int code is stored under "status", so StartPayResultEntity, which extends this class, also
   * reports its code under that key.
   */
  public static class StartPayFailEntity
    extends PaySDKStatisticsEntity.StartPayEntity
  {
    public int code;
    
    public Bundle toBundle()
    {
      Bundle localBundle = super.toBundle();
      localBundle.putInt("status", this.code);
      return localBundle;
    }
  }
  
  /**
   * Adds type, url under upper-case "URL" and index after the StartPayEntity keys; url is put raw,
   * so null stays null.
   */
  public static class StartPayLoadWAEntity
    extends PaySDKStatisticsEntity.StartPayEntity
  {
    public int type;
    public String url;
    public int index;
    
    public Bundle toBundle()
    {
      Bundle localBundle = super.toBundle();
      localBundle.putInt("type", this.type);
      localBundle.putString("URL", this.url);
      localBundle.putInt("index", this.index);
      return localBundle;
    }
  }
  
  /**
   * Bundle order: StartPayEntity keys, then type, "URL" and index from StartPayLoadWAEntity, then
   * status as an int and past as a long.
   */
  public static class StartPayLoadWAFinishEntity
    extends PaySDKStatisticsEntity.StartPayLoadWAEntity
  {
    public int status;
    public long past;
    
    public Bundle toBundle()
    {
      Bundle localBundle = super.toBundle();
      localBundle.putInt("status", this.status);
      localBundle.putLong("past", this.past);
      return localBundle;
    }
  }
  
  /**
   * Bundle order: StartPayEntity keys, code under "status" from StartPayFailEntity, then past as a
   * long.
   */
  public static class StartPayResultEntity
    extends PaySDKStatisticsEntity.StartPayFailEntity
  {
    public long past;
    
    public Bundle toBundle()
    {
      Bundle localBundle = super.toBundle();
      localBundle.putLong("past", this.past);
      return localBundle;
    }
  }
  
  /**
   * Adds six ints to the StartPayEntity keys, with num under "number" and index under "index".
   */
  public static class StartPayShowEntity
    extends PaySDKStatisticsEntity.StartPayEntity
  {
    public int num;
    public int index;
    public int sms;
    public int online;
    public int ahacoins;
    public int banner;
    
    public Bundle toBundle()
    {
      Bundle localBundle = super.toBundle();
      localBundle.putInt("number", this.num);
      localBundle.putInt("index", this.index);
      localBundle.putInt("sms", this.sms);
      localBundle.putInt("online", this.online);
      localBundle.putInt("ahacoins", this.ahacoins);
      localBundle.putInt("banner", this.banner);
      return localBundle;
    }
  }
}

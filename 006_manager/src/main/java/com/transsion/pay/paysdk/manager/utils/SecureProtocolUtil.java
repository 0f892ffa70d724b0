/*
 * Builds the JSON body for requests whose data is AES-encrypted with a key kept in
 * SharedPreferences, and offers byte-array concatenation and MD5 hex helpers. getEncryptRequest
 * reads the stored seId and AES key through SPUtils with the GlobalCache context. Both must have
 * been saved there beforehand for the payload to be included.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.GlobalCache;
import com.transsion.pay.paysdk.manager.entity.Request;
import com.transsion.pay.paysdk.manager.inter.SecureProtocolCallBack;
import com.transsion.pay.paysdk.manager.pay.PayUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecureProtocolUtil {
    public static class SingleTonHoler {
        /**
         * In this holder idiom, the instance is created when getInstance first touches the holder,
         * and JVM class initialization makes that creation happen once.
         */
        public static SecureProtocolUtil instance = new SecureProtocolUtil();
    }

    public static SecureProtocolUtil getInstance() {
        return SingleTonHoler.instance;
    }

    public void getProtocol(String orderId, final SecureProtocolCallBack callBack) {
    }

    public String getEncryptRequest(String data) {
        Request.BaseRequest request = new Request.BaseRequest();

        String seId = SPUtils.getParam(
                GlobalCache.getInstance().mContext, "ACCESS_SECURE_PROTOCOL_SEID", "");

        String aesKey = SPUtils.getParam(
                GlobalCache.getInstance().mContext, "ACCESS_SECURE_PROTOCOL_AESKEY", "");

        // If either stored value is empty, data is dropped and the request is serialized without
        // seId or content being set.
        if (!TextUtils.isEmpty(aesKey) && !TextUtils.isEmpty(seId)) {
            request.seId = seId;

            String encryptData = AESUtil.encrypt(data, aesKey);
            request.content = encryptData;
        }

        return PayUtil.toJson(request);
    }

    public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        // Concatenates the arrays in order, e.g. {1,2} and {3} give {1,2,3}.
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);

        return bt3;
    }

    public static String md5(String s) {
        byte[] digest;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }

        StringBuilder hexString = new StringBuilder(2 * digest.length);
        for (byte b : digest) {
            // Masking turns a signed byte into 0..255, so -1 becomes 255 and prints ff. Values
            // under 16 get a leading zero, which keeps every byte at two characters and the whole
            // digest at 32.
            int i = (0xFF & b);
            if (i < 0x10) {
                hexString.append('0');
            }
            hexString.append(Integer.toHexString(i));
        }

        return hexString.toString();
    }
}

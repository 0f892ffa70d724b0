/*
 * Symmetric string encryption helpers. Any key material is hashed with SHA-256, and the 32-byte
 * digest becomes the AES key for ECB mode with PKCS5 padding. Ciphertext travels as Base64 without
 * line breaks, and every encrypt or decrypt failure is logged and returned as null rather than
 * thrown.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.annotation.SuppressLint;
import android.util.Base64;
import android.util.Log;

import com.transsion.pay.paysdk.manager.GlobalCache;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    public static final String KEY_ALGORITHMS = "AES";

    /**
     * Returns the Base64 of the SHA-256 digest of data, so the same input always gives the same
     * 44-character string.
     */
    public static String generateKey(byte[] data) throws Exception {
        SecretKeySpec secretKeySpec = deriveKeySpec(data);
        return Base64.encodeToString(secretKeySpec.getEncoded(), Base64.NO_WRAP);
    }

    /**
     * Input of any length maps to a 32-byte key; a null array throws NullPointerException before
     * hashing.
     */
    public static SecretKeySpec deriveKeySpec(byte[] dataInput) throws NoSuchAlgorithmException {
        MessageDigest messageDigest =  MessageDigest.getInstance("SHA-256");
        messageDigest.update(dataInput, 0, dataInput.length);
        byte[] realKey = messageDigest.digest();

        return new SecretKeySpec(realKey, KEY_ALGORITHMS);
    }
	
    /**
     * The key string is UTF-8 encoded and hashed, so decrypt must be given the same string to
     * recover info.
     */
    public static String encrypt(String info, String key) {
        try {
            SecretKeySpec secretKeySpec = deriveKeySpec(key.getBytes(StandardCharsets.UTF_8));
            @SuppressLint("GetInstance") Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] encryptBytes = cipher.doFinal(info.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encryptBytes, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.w("encrypt fail", e);
            return null;
        }
    }

    /**
     * Takes its key string from the value stored under ACCESS_SECURE_PROTOCOL_AESKEY via SPUtils.
     * Input that is not valid Base64, or was encrypted under another key, ends in the catch and
     * returns null.
     */
    public static String decrypt(String info) {
        try {
            SecretKeySpec secretKeySpec = deriveKeySpec(SPUtils
            .getParam(GlobalCache.getInstance().mContext, "ACCESS_SECURE_PROTOCOL_AESKEY", "").getBytes(StandardCharsets.UTF_8));
            @SuppressLint("GetInstance") Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte[] decryptBytes = cipher.doFinal(Base64.decode(info, Base64.NO_WRAP));
            return new String(decryptBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.w("decrypt fail", e);
            return null;
        }
    }
	
    /**
     * Same as the one-argument form, but with the key passed in, mirroring encrypt.
     */
    public static String decrypt(String info, String key) {
        try {
            SecretKeySpec secretKeySpec = deriveKeySpec(key.getBytes(StandardCharsets.UTF_8));
            @SuppressLint("GetInstance") Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte[] decryptBytes = cipher.doFinal(Base64.decode(info, Base64.NO_WRAP));
            return new String(decryptBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.w("decrypt fail", e);
            return null;
        }
    }
}

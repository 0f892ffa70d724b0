/*
 * RSA encryption and decryption of short strings with ECB and PKCS#1 v1.5 padding. Keys arrive as
 * Base64 text: an X.509 public key for encrypt and a PKCS#8 private key for decrypt. Ciphertext
 * travels as unwrapped Base64, and any failure inside the try blocks returns null.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {
   public static final String ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding";

    public static String encrypt(String content, String publicKey) {
       RSAPublicKey pubKey = null;
       // This decode sits outside the try, so malformed Base64 key text throws
       // IllegalArgumentException instead of returning null; the same holds for both decodes in
       // decrypt.
       byte[] decoded = Base64.decode(publicKey, Base64.NO_WRAP);
       try {
           pubKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decoded));

           Cipher rsa = Cipher.getInstance(ECB_PKCS1_PADDING);
           rsa.init(Cipher.ENCRYPT_MODE, pubKey);

           // PKCS#1 padding limits input to the key size in bytes minus 11, e.g. 245 UTF-8 bytes
           // for a 2048-bit key; longer content fails in doFinal and returns null.
           return Base64.encodeToString(rsa.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);

       } catch (Exception e) {
           return null;
       }
    }

    public static String decrypt(String content, String privateKey) {
       RSAPrivateKey priKey = null;

        byte[] inputByte = Base64.decode(content, Base64.NO_WRAP);

        byte[] decoded = Base64.decode(privateKey, Base64.NO_WRAP);
        try {
            priKey = (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(decoded));

            Cipher rsa = Cipher.getInstance(ECB_PKCS1_PADDING);
            rsa.init(Cipher.DECRYPT_MODE, priKey);
            return new String(rsa.doFinal(inputByte));

        } catch (Exception e) {
           return null;
        }
    }
}

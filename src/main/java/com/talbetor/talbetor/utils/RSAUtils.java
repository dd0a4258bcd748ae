package com.talbetor.talbetor.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts with the RSA public key that the server hands out (Base64 of its X.509 encoding);
 * the result is Base64 (RSA/ECB/PKCS1Padding).
 */
public class RSAUtils {
    private static PublicKey publicKey;

    public static void loadPublicKey(String publicKeyStr) throws Exception {
        byte[] encoded = Base64.decode(publicKeyStr, Base64.DEFAULT);
        publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    public static String encryptWithRSA(String plainText) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}

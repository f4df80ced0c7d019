package com.mivalia.move2.utils;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The database file kept on a gateway is AES-256/CBC/PKCS5 encrypted: the key is the SHA-256 of
 * the mesh id (UTF-8), the first 16 bytes of the file are the IV and the rest the cipher text of
 * the UTF-8 JSON. DetailGatewayActivity encrypts what it backs up; ImportDBFragment decrypts it.
 */
public final class SecurityUtils {

    private static final int IV_LENGTH = 16;

    public static String aesDecrypt(String key, byte[] data) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
                new IvParameterSpec(data, 0, IV_LENGTH));
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), "UTF-8");
    }

    /**
     * The inverse of aesDecrypt: a random IV, then the cipher text of the UTF-8 text.
     */
    public static byte[] aesEncrypt(String key, String text) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
        byte[] data = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, data, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, data, IV_LENGTH, encrypted.length);
        return data;
    }

    private SecurityUtils() {}
}

package com.mivalia.move2.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The database file kept on a gateway is AES-256/CBC/PKCS5 encrypted: the key is the SHA-256 of
 * the mesh id (UTF-8), the first 16 bytes of the file are the IV and the rest the cipher text of
 * the UTF-8 JSON. Only decryption is here: the app's one uploader,
 * GatewayDialog.backupDatabaseInGateway, sends the bytes it is given and has no caller, so
 * nothing in the app encrypts.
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

    private SecurityUtils() {}
}

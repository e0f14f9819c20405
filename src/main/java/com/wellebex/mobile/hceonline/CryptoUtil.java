package com.wellebex.mobile.hceonline;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption agreed with the calling app: two-key triple DES (DESede/ECB/PKCS5Padding) with a key
 * given as 32 hex digits; plain text in UTF-8, cipher text as upper-case hex.
 */
final class CryptoUtil {

    private CryptoUtil() {
    }

    static byte[] hexStringToBytes(String hexString) {
        return HexTlvUtil.hexStringToBytes(hexString);
    }

    /** Null when the key is not 32 hex digits. */
    static String encode(String plain, String key) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return HexTlvUtil.bytesToHexString(out);
        } catch (Exception e) {
            return null;
        }
    }

    /** Null when the text was not encoded with this key. */
    static String decode(String cipherHex, String key) {
        try {
            byte[] in = hexStringToBytes(cipherHex);
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        if (key == null || !key.matches("[0-9a-fA-F]{32}")) {
            throw new IllegalArgumentException("key must be 32 hex digits");
        }
        byte[] k = hexStringToBytes(key);
        byte[] k3 = new byte[24];
        System.arraycopy(k, 0, k3, 0, 16);
        System.arraycopy(k, 0, k3, 16, 8);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k3, "DESede"));
        return cipher;
    }
}

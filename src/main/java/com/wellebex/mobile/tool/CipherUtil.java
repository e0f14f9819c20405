package com.wellebex.mobile.tool;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the local copies of manifest resources; the app alone writes and reads them.
 */
public final class CipherUtil {

	private static final byte[] KEY = "wlbx.local.cache".getBytes();

	private static byte[] run(int mode, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(KEY, "AES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * @return the encrypted bytes, or null on failure
	 */
	public static byte[] encryptMode(byte[] data) {
		return run(Cipher.ENCRYPT_MODE, data);
	}

	/**
	 * @return the decrypted bytes, or null on failure
	 */
	public static byte[] decryptMode(byte[] data) {
		return run(Cipher.DECRYPT_MODE, data);
	}
}

package com.wellebex.mobile.tool;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES (DESede/ECB/PKCS5Padding) with three 8-character keys as K1, K2, K3. Text is UTF-8, the
 * cipher text is hex. A missing key counts as empty; keys are cut or zero-padded to 8 bytes. Bad
 * input throws IllegalArgumentException.
 */
public final class CryptoUtil {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private static byte[] run(int mode, byte[] data, String k1, String k2, String k3) {
		try {
			return cipher(mode, k1, k2, k3).doFinal(data);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static Cipher cipher(int mode, String k1, String k2, String k3) throws Exception {
		byte[] key = new byte[24];
		String[] keys = { k1, k2, k3 };
		for (int i = 0; i < 3; i++) {
			if (keys[i] != null) {
				byte[] b = keys[i].getBytes(UTF_8);
				System.arraycopy(b, 0, key, i * 8, Math.min(8, b.length));
			}
		}
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key, "DESede"));
		return c;
	}

	public static String encrypt3DesEncode(String data, String k1, String k2, String k3) {
		byte[] out = run(Cipher.ENCRYPT_MODE, data.getBytes(UTF_8), k1, k2, k3);
		StringBuilder sb = new StringBuilder();
		for (byte b : out)
			sb.append(String.format("%02X", b & 0xff));
		return sb.toString();
	}

	public static String decrypt3DesEncode(String data, String k1, String k2, String k3) {
		byte[] in = new byte[data.length() / 2];
		for (int i = 0; i < in.length; i++)
			in[i] = (byte) Integer.parseInt(data.substring(i * 2, i * 2 + 2), 16);
		return new String(run(Cipher.DECRYPT_MODE, in, k1, k2, k3), UTF_8);
	}
}

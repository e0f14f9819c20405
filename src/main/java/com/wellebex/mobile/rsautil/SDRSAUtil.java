/*
 * Encrypts a string with RSA and PKCS#1 v1.5 padding and returns the ciphertext as uppercase hex.
 * encrypt rebuilds the public key from the hex modulus and exponent on every call, encrypts the
 * string's bytes in the platform default charset, and hex-encodes the result with byte2hex.
 */
package com.wellebex.mobile.rsautil;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * SDRSAUtil: SD格式是RSA算法(PKCS1填充)加密后转十六进制
 * 
 * 
 */
public class SDRSAUtil implements Encryptor {

	private String modulus;
	private String exponent;

	public SDRSAUtil(String modulus, String exponent) {
		this.modulus = modulus;
		this.exponent = exponent;
	}

	public String byte2hex(byte[] b) {
		String hs = "";
		for (int n = 0; n < b.length; n++) {
			String stmp = Integer.toHexString(b[n] & 0xFF);
			hs = (stmp.length() == 1) ? hs + "0" + stmp : hs + stmp;
		}

		return hs.toUpperCase();
	}

	/**
	 * Bad hex key strings are parsed outside the try and propagate as NumberFormatException. Any
	 * later failure, such as input longer than the modulus length minus 11 bytes, is rethrown
	 * wrapped in RuntimeException.
	 */
	@Override
	public String encrypt(String str) {
		BigInteger bigIntModulus = new BigInteger(modulus, 16);
		BigInteger bigIntPrivateExponent = new BigInteger(exponent, 16);
		RSAPublicKeySpec keySpec = new RSAPublicKeySpec(bigIntModulus,
				bigIntPrivateExponent);
		KeyFactory keyFactory;
		byte[] c = null;
		try {
			keyFactory = KeyFactory.getInstance("RSA");
			PublicKey publicKey = keyFactory.generatePublic(keySpec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			c = cipher.doFinal(str.getBytes());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		String result = byte2hex(c);
		return result;
	}

}

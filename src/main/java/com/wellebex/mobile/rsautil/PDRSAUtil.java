/*
 * Turns a string into an RSA-encrypted uppercase hex string, using a hand-built 128-byte block and
 * raw RSA. encrypt hex-encodes the input's bytes with encode and lays them into a 256-hex-digit
 * block with fillPkcs1. It then turns that block back into bytes with hexStringToBytes and
 * encrypts them in getPWD2hex, using a public key built from the constructor's hex modulus and
 * exponent. Any failure on that path is printed, and encrypt then returns a single space instead
 * of a ciphertext.
 */
package com.wellebex.mobile.rsautil;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * PDRSAUtil: PD格式
 * 
 * 
 */
public class PDRSAUtil implements Encryptor {

	/**
	 * Hex alphabet in which each character's index equals its nibble value; encode and decode look
	 * digits up here.
	 */
	private String hexString = "0123456789ABCDEF";

	private String modulus;
	private String exponent;

	public PDRSAUtil(String modulus, String exponent) {
		this.modulus = modulus;
		this.exponent = exponent;
	}

	/**
	 * Returns the nibble value of an uppercase hex digit; any other character gets indexOf's -1,
	 * which casts to (byte) 0xFF.
	 */
	private byte charToByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * Masks each signed byte to 0-255 and left-pads single digits, so every byte yields exactly
	 * two characters; 0x0A becomes "0A".
	 */
	public String byte2hex(byte[] b) {
		String hs = "";
		for (int n = 0; n < b.length; n++) {
			String stmp = Integer.toHexString(b[n] & 0xFF);
			hs = (stmp.length() == 1) ? hs + "0" + stmp : hs + stmp;
		}

		return hs.toUpperCase();
	}

	/**
	 * Reverses encode: reads uppercase digit pairs and decodes the bytes with the platform default
	 * charset. An odd-length string makes the last charAt(i + 1) throw.
	 */
	public String decode(String data) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length() / 2);

		String aa = "";

		for (int i = 0; i < data.length(); i += 2) {

			baos.write((hexString.indexOf(data.charAt(i)) << 4 | hexString.indexOf(data.charAt(i + 1))));
		}

		byte[] b = baos.toByteArray();
		aa = new String(b);

		return aa;
	}

	/**
	 * Writes each byte of data, taken in the platform default charset, as two uppercase hex
	 * digits, high nibble first; byte 0xC3 gives "C3".
	 */
	public String encode(String data) {
		StringBuilder sb = new StringBuilder();

		byte[] b = data.getBytes();
		sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {

			sb.append(hexString.charAt((b[i] & 0xf0) >> 4));

			sb.append(hexString.charAt((b[i] & 0x0f) >> 0));

		}
		return sb.toString();
	}

	/**
	 * Example: "A" encodes to "41", fillPkcs1 right-aligns "0041" at the end of the block, and the
	 * 128 resulting bytes are encrypted. Every exception, including over-long input, is caught
	 * here, so a single space is the failure value seen by callers.
	 */
	@Override
	public String encrypt(String inputInfo) {
		String result = " ";
		try {
			char[] passData = encode(inputInfo).toCharArray();
			char[] pwdPlain = this.fillPkcs1(passData).toCharArray();
			result = getPWD2hex(hexStringToBytes(new String(pwdPlain)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds a 256-digit hex block (128 bytes): "0002", then F up to digit 20, then 32 random
	 * digits at positions 20-51, more F, and finally "00" plus data ending at position 255. Only
	 * the first 256 of the 2048 scratch chars are returned. The 202-digit limit keeps the
	 * "00"+data run starting at position 52 or later.
	 */
	public String fillPkcs1(char[] data) {

		char[] pdata = new char[2048];
		char[] pdatadec = new char[256];
		char[] sjs = new char[33];
		char[] asc = new char[9];
		asc = "123456789".toCharArray();

		// 数据在第 52 位之后才不覆盖随机数；更长的数据无法填充，不做无填充加密
		if (data.length <= 202) {

			for (int i = 0; i < pdata.length; i++) {
				pdata[i] = 'F';
			}

			pdata[0] = '0';
			pdata[1] = '0';
			pdata[2] = '0';
			pdata[3] = '2';

			for (int i = 0; i < sjs.length; i++) {
				sjs[i] = '\0';
			}

			Random rd = new SecureRandom();

			for (int i = 0; i < 32; i++) {
				// Digits are drawn only from 1-9, so each byte formed from two of them is never
				// zero.
				sjs[i] = asc[rd.nextInt(9)];
				pdata[i + 20] = sjs[i];
			}

			char[] paddedData = ("00" + new String(data)).toCharArray();

			System.arraycopy(paddedData, 0, pdata, 256 - paddedData.length,
					paddedData.length);

			System.arraycopy(pdata, 0, pdatadec, 0, pdatadec.length);

			return new String(pdatadec);

		} else

			throw new IllegalArgumentException("data too long to pad");

	}

	/**
	 * No padding is added here, so the block from fillPkcs1 is encrypted exactly as given. Each
	 * exception is printed, and a null result is then turned into IllegalStateException.
	 */
	public String getPWD2hex(byte[] srcData) {
		byte[] c = null;
		try {
			PublicKey pk = getPublicKey(modulus,
					this.exponent);

			Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, pk);
			c = cipher.doFinal(srcData);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (c == null)
			throw new IllegalStateException("RSA encryption failed");
		return byte2hex(c);
	}

	/**
	 * Both strings are parsed as base-16 BigIntegers, so they must be bare hex digits; a bad digit
	 * throws NumberFormatException.
	 */
	public PublicKey getPublicKey(String modulus, String exponent)
			throws NoSuchAlgorithmException, InvalidKeySpecException {

		BigInteger bigIntModulus = new BigInteger(modulus, 16);
		BigInteger bigIntPrivateExponent = new BigInteger(exponent, 16);
		RSAPublicKeySpec keySpec = new RSAPublicKeySpec(bigIntModulus,
				bigIntPrivateExponent);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");

		return keyFactory.generatePublic(keySpec);
	}

	/**
	 * Returns null for null or empty input. Uppercasing first lets charToByte accept lowercase
	 * digits, and a trailing odd digit is ignored because hexlen rounds down.
	 */
	public byte[] hexStringToBytes(String inHex) {
		byte[] result;

		if (inHex == null || inHex.equals(""))
			return null;
		inHex = inHex.toUpperCase();
		int hexlen = inHex.length() / 2;
		char[] hexChars = inHex.toCharArray();
		result = new byte[hexlen];

		for (int i = 0; i < result.length; i++) {
			int offset = i * 2;
			result[i] = (byte) (charToByte(hexChars[offset]) << 4 | charToByte(hexChars[offset + 1]));

		}
		return result;
	}

}

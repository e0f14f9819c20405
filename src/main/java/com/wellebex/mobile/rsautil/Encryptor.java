package com.wellebex.mobile.rsautil;

/**
 * 密码加密器：实现类需有 (String modulus, String exponent) 构造函数，参数为十六进制.
 */
public interface Encryptor {
	String encrypt(String plain);
}

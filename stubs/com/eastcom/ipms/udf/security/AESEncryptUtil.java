/*
 * Stand-in for the customer's AES utility, which no registry serves. It does real AES with
 * a fixed key of its own, in ECB mode so that the same text always encrypts to the same
 * result (the customer-group lookup matches the encrypted number); output is Base64.
 */
package com.eastcom.ipms.udf.security;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESEncryptUtil {

	private static final SecretKeySpec KEY = new SecretKeySpec(
			"xdr-stand-in-key".getBytes(StandardCharsets.UTF_8), "AES");

	public static String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, KEY);
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	public static String decrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, KEY);
		return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}
}

/*
 * Computes the MD5 digest of a string's bytes in the platform default charset and returns it as
 * lowercase hexadecimal, two characters per byte, so the result is 32 characters long. If MD5 is
 * unavailable, the stack trace is printed and the empty string is returned.
 */
package com.beltatix.core.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	private MD5() {

	}

	public static String getMD5Hash(String string) {
		String md5Hash = "";
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			m.update(string.getBytes());
			byte[] digest = m.digest();

			StringBuffer hexString = new StringBuffer();

			for (int i = 0; i < digest.length; i++) {
				// Masking with 0xFF turns the signed byte into 0..255. toHexString drops leading
				// zeros, so byte 0x0A gives "a", which the loop pads to "0a".
				String hex = Integer.toHexString(0xFF & digest[i]);
				while (hex.length() < 2) {
					hex = "0" + hex;
				}
				hexString.append(hex);
			}
			md5Hash = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return md5Hash;

	}

}

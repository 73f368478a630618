/*
 * Computes MD5 digests of strings, either as raw bytes or as lowercase hex text. Both methods
 * return null if the digest cannot be computed.
 */
package com.valravia.common.utils;

import java.security.MessageDigest;

public class MD5 {
	
	public static String getMD5(String string) {
		String md5 = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform's default charset, so non-ASCII input hashes according to
			// that charset.
			digest.update(string.getBytes());
			md5 = getHashString(digest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return md5;
	}
	
	public static byte[] getMD5Bytes(String string){
		byte[] md5 = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(string.getBytes());
			md5 = digest.digest();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return md5;
	}

	private static String getHashString(MessageDigest digest) {
		StringBuilder builder = new StringBuilder();
		for (byte b : digest.digest()) {
			// Each byte becomes two hex digits, high nibble first, so leading zeros are kept: 0x0A
			// gives "0a", -1 gives "ff", and a 16-byte digest gives 32 characters.
			builder.append(Integer.toHexString((b >> 4) & 0xf));
			builder.append(Integer.toHexString(b & 0xf));
		}
		return builder.toString();
	}
}

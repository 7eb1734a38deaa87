/*
 * Turns a string into the 32-character lower-case hex text of its MD5 digest, hashing the string's
 * UTF-8 bytes.
 */
package com.taltario.mifi.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Tool {

	/**
	 * Lower-case hex MD5 of the string's UTF-8 bytes, as the device's digest login expects.
	 */
	public static String GetMD5Code(String strObj) {
		StringBuilder ret = new StringBuilder();
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(strObj.getBytes("UTF-8"));
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0 to 255, and %02x pads it to two
				// digits, so byte 0x0a gives "0a", not "a".
				ret.append(String.format("%02x", b & 0xff));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// If either exception is caught, nothing has been appended yet, so a failure returns an
		// empty string instead of throwing.
		return ret.toString();
	}
}

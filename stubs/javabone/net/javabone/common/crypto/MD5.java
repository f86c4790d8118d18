/*
 * Stand-in for net.javabone.common (no registry serves it): written from this project's callers only.
 */
package net.javabone.common.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5 {

	public static byte[] encryptMD5(byte[] data) throws NoSuchAlgorithmException {
		return MessageDigest.getInstance("MD5").digest(data);
	}
}

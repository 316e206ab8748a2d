package com.belrarix.hands;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The protocol's decryption of the full screen ad: Base64 of a 12-byte IV followed by AES-GCM
 * cipher text, under the first 16 bytes of SHA-256 of the seed and the device id.
 */
public class AlpSecurityUtil {

	public static String decrypt(String encrypted, long seed, String deviceId) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest((seed + ":" + deviceId).getBytes("UTF-8"));
		byte[] data = Base64.decode(encrypted, Base64.DEFAULT);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"), new GCMParameterSpec(128, data, 0, 12));
		return new String(cipher.doFinal(data, 12, data.length - 12), "UTF-8");
	}
}

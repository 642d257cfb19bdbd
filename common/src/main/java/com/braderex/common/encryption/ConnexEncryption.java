package com.braderex.common.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts values stored encrypted, such as the password in a server install's init file.
 *
 * Format: AES (ECB, PKCS5 padding) under the first 16 bytes of the SHA-256 digest of the UTF-8
 * bytes of the key text; the cipher text is given as bytes or as Base64 text, the clear text is
 * UTF-8.
 */
public final class ConnexEncryption
{
	private ConnexEncryption()
	{
	}

	/**
	 * The clear text of encrypted (a byte[] or Base64 text) under key.
	 *
	 * @throws GeneralSecurityException when encrypted was not made with key
	 * @throws IllegalArgumentException when encrypted is neither bytes nor Base64 text
	 */
	public static String decryptToString(Object encrypted, String key) throws GeneralSecurityException
	{
		byte[] cipherText;
		if (encrypted instanceof byte[])
		{
			cipherText = (byte[]) encrypted;
		}
		else if (encrypted instanceof String)
		{
			cipherText = Base64.getDecoder().decode(((String) encrypted).trim());
		}
		else
		{
			throw new IllegalArgumentException("Cannot decrypt a " + (encrypted == null ? "null" : encrypted.getClass().getName()));
		}
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(digest, 0, 16, "AES"));
		return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
	}
}

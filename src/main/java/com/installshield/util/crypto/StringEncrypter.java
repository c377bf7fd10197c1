package com.installshield.util.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import java.util.Base64;

/**
 * DESede string cipher. encrypt() returns Base64 text that decrypt() turns back into the original
 * string.
 */
public final class StringEncrypter {

	// must be at least 24 characters; only the first 24 bytes are used by DESede
	private static final String DEFAULT_IS_ENCRYPTION_KEY = "ENCRYPTION_KEY_PLACEHOLDER_000";

	private static final String DESEDE_ENCRYPTION_SCHEME = "DESede";
	private static final String UNICODE_FORMAT = "UTF8";
	/**
	 * These fields are static but assigned in the constructor, so building an instance replaces
	 * the key and cipher seen by every instance.
	 */
	private static KeySpec keySpec;
	private static SecretKeyFactory keyFactory;
	private static Cipher cipher;
	private static StringEncrypter encrypter;

	private StringEncrypter(String encryptionKey) throws EncryptionException {

		if (encryptionKey == null)
			throw new IllegalArgumentException("Encryption key cannot be null");

		// 24 characters encode to at least 24 UTF-8 bytes, the minimum DESedeKeySpec accepts. A
		// shorter array would raise InvalidKeyException.
		if (encryptionKey.trim().length() < 24)
			throw new IllegalArgumentException("Encryption key cannot be less than 24 characters");

		try {
			byte[] keyAsBytes = encryptionKey.getBytes(UNICODE_FORMAT);
			keySpec = new DESedeKeySpec(keyAsBytes);
			keyFactory = SecretKeyFactory.getInstance(DESEDE_ENCRYPTION_SCHEME);
			// "DESede" alone leaves mode and padding to the provider default, so text must be
			// decrypted with the same transformation it was encrypted with.
			cipher = Cipher.getInstance(DESEDE_ENCRYPTION_SCHEME);
		} catch (UnsupportedEncodingException uee) {
			throw new EncryptionException(uee);
		} catch (InvalidKeyException ike) {
			throw new EncryptionException(ike);
		} catch (java.security.NoSuchAlgorithmException nsae) {
			throw new EncryptionException(nsae);
		} catch (javax.crypto.NoSuchPaddingException nspe) {
			throw new EncryptionException(nspe);
		}
	}

	// decodes with the same charset that encrypt() uses to get the bytes
	private String bytes2String(byte[] bytes) throws UnsupportedEncodingException {
		return new String(bytes, UNICODE_FORMAT);
	}

	/**
	 * The MIME decoder ignores line breaks and other non-Base64 characters, so wrapped input still
	 * decodes. encrypt() emits unwrapped Base64.
	 */
	public String decrypt(String encryptedString) throws EncryptionException {

		if (encryptedString == null)
			throw new IllegalArgumentException("Encrypted string cannot be null");

		// init() runs on every call, so the one Cipher can alternate between decrypting and
		// encrypting.
		try {
			// Use key to create a SecretKey
			SecretKey key = keyFactory.generateSecret(keySpec);

			// Initialize the cipher from JCE
			cipher.init(Cipher.DECRYPT_MODE, key);

			// decode with base64 to get bytes
			byte[] encryptedWithoutB64 = Base64.getMimeDecoder().decode(encryptedString);

			// Decrypt the string contained as a byte array
			byte[] plainTextBytes = cipher.doFinal(encryptedWithoutB64);

			return bytes2String(plainTextBytes);

		} catch (Exception e) {
			// Bad Base64, a wrong key or bad padding all surface here as EncryptionException.
			throw new EncryptionException(e);
		}

	}

	public String encrypt(String plainString) throws EncryptionException {

		if (plainString == null)
			throw new IllegalArgumentException("Unencrypted string cannot be null");

		try {
			// Use key to create a SecretKey
			SecretKey key = keyFactory.generateSecret(keySpec);

			// Initialize the same cipher for encryption
			cipher.init(Cipher.ENCRYPT_MODE, key);

			// Use string getBytes() method to get an array of bytes
			// representing the string to be encrypted
			byte[] plainTextBytes = plainString.getBytes(UNICODE_FORMAT);

			// Encrypt the array of bytes
			byte[] encryptedBytes = cipher.doFinal(plainTextBytes);

			// Encode with BASE64 encoder and return string
			return Base64.getEncoder().encodeToString(encryptedBytes);

		} catch (Exception e) {
			throw new EncryptionException(e);
		}

	}

	/**
	 * Built on the first call with the default key; later calls return the same instance.
	 */
	public static StringEncrypter getStringEncrypter() {
		if (encrypter == null) {
			encrypter = new StringEncrypter(DEFAULT_IS_ENCRYPTION_KEY);
		}

		return encrypter;
	}
}

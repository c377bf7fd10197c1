/*
 * Checks that StringEncrypter turns text with a non-ASCII character into a different string and
 * decrypts it back exactly. Decrypting a string it did not produce must throw EncryptionException.
 */
package com.installshield.util.crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class StringEncrypterTest {

	@Test
	void encryptsAndDecryptsBack() {
		StringEncrypter e = StringEncrypter.getStringEncrypter();
		String secret = e.encrypt("s3cr\u00e9t value");
		assertNotEquals("s3cr\u00e9t value", secret);
		assertEquals("s3cr\u00e9t value", e.decrypt(secret));
		assertThrows(EncryptionException.class, () -> e.decrypt("not encrypted"));
	}
}

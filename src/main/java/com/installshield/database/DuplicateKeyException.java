package com.installshield.database;

/**
 * Thrown when a key is already used by another entry of the same table (and category).
 */
public class DuplicateKeyException extends ISDatabaseException {

	/**
	 * @param	key			the key that is taken
	 */
	public DuplicateKeyException(String key) {
		super("duplicate key: " + key);
	}

	/**
	 * @param	category	category the key is unique in
	 * @param	key			the key that is taken
	 */
	public DuplicateKeyException(String category, String key) {
		// Example: key "Control1" in category "Control" gives "duplicate key: Control1 in
		// Control".
		super("duplicate key: " + key + " in " + category);
	}
}

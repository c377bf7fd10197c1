/*
 * Exposes one row of the Variable table, found by the variable name this object holds, through SQL
 * run by the inherited query and update helpers. Each getter and setter runs its own statement
 * with the current name as the last parameter, so only the name is kept in memory. Values of
 * secret rows are stored encrypted: setValue(String) encrypts before writing and getValue decrypts
 * after reading, and the typed setters and getters all pass through these two. getValueInternal
 * and setValueInternal work on the raw stored text, and resetValue uses them to bring that text in
 * line with the secret flag.
 */
package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;
import com.installshield.database.DuplicateKeyException;
import com.installshield.database.IllegalKeyNameException;
import com.installshield.database.SQLProcessor;
import com.installshield.database.runtime.ISVariable;
import com.installshield.exception.UnexpectedException;
import com.installshield.util.crypto.EncryptionException;
import com.installshield.util.crypto.StringEncrypter;

/**
 * Wraps access and operations on ISVariable data.
 */
public class ISVariableDef extends SQLProcessor implements ISVariable {

	/**
	 * Key of the row this object reads and writes; it fills every WHERE clause and changes only
	 * through setName.
	 */
	private String variable; // var name


	ISVariableDef(ConnectionDef connectionDef, String variable) {
		super(connectionDef);
		this.variable = variable;
	}


	public String getDescription() {
		return queryString(SQL.GET_DESCRIPTION, pack(variable));
	}


	public String getName() {
		return variable;
	}


	/**
	 * Reads the raw text and, when the row is flagged secret, returns its decryption; any
	 * exception, such as a failed decryption, leaves the raw text as the result.
	 */
	public String getValue() {
		String value = getValueInternal();
		
		// do decryption if necessary; on failure the stored value is returned
		try { 
			if (isSecret()) {
				StringEncrypter encrypter = StringEncrypter.getStringEncrypter();
				value = encrypter.decrypt(value);
			}
		}
		catch (Exception e) {
		}

		return value;
	}


	public boolean getValueAsBoolean() {
		// Boolean.valueOf gives true only for "true" in any letter case, and false for null or any
		// other text, so values written by setValue(boolean) read back unchanged.
		return Boolean.valueOf(getValue()).booleanValue();
	}


	public int getValueAsInt() {
		// Throws NumberFormatException when the value is null or not a decimal int, e.g. "12a".
		return Integer.parseInt(getValue());
	}


	public long getValueAsLong() {
		return Long.parseLong(getValue());
	}

	
	/**
	 * Raw column text with no decryption, the counterpart of setValueInternal.
	 */
	String getValueInternal() {
		return queryString(SQL.GET_VALUE, pack(variable));
	}


	public boolean isGlobal() {
		return queryBoolean(SQL.GET_GLOBAL, pack(variable));
	}


	public boolean isPersisted() {
		return queryBoolean(SQL.GET_PERSISTED, pack(variable));
	}


	public boolean isSecret() {
		return queryBoolean(SQL.GET_SECRET, pack(variable));
	}


	public boolean isValueNull() {
		// Goes through getValue, so it also runs the secret-flag query and any decryption.
		return getValue() == null;
	}


	/**
	 * Resets the stored value into its encrypted or decrypted version.
	 */
	public void resetValue() {
		// Each call converts the stored text once, so it belongs exactly once after setSecret
		// changes the flag: two calls on a secret row would encrypt the text twice.
		String value = getValueInternal();

		// do encryption or decryption if necessary
		try {
			if (isSecret()) {
				StringEncrypter encrypter = StringEncrypter.getStringEncrypter();
				String encrypted = encrypter.encrypt(value);
				setValueInternal(encrypted);
			}
			else {
				StringEncrypter decrypter = StringEncrypter.getStringEncrypter();
				String decrypted = decrypter.decrypt(value);
				setValueInternal(decrypted);
			}
		}
		catch (EncryptionException e) {
			// On failure the error is reported and the raw text is written back as it was.
			UnexpectedException.report(e);
			setValueInternal(value);
		}
	}


	public void setDescription(String description) {
		update(SQL.SET_DESCRIPTION, pack(description, variable));
	}


	public void setGlobal(boolean global) {
		update(SQL.SET_GLOBAL, pack(global, variable));
	}


	public void setName(String name) throws DuplicateKeyException,
			IllegalKeyNameException {
		// Renaming to the current name does nothing, which also keeps the duplicate count below
		// from finding this row itself.
		if (variable.equals(name)) {
			return;
		}

		validate(name); // verify that its a valid key

		// Counts rows already using the new name; any match throws DuplicateKeyException before
		// anything is written.
		int variables = queryInt(SQL.COUNT_VARIABLES, pack(name));
		if (variables > 0) {
			throw new DuplicateKeyException(name);
		}

		// The row is updated while still matched by the old name, and only then does the field
		// switch, so later queries find the renamed row.
		update(SQL.SET_NAME, pack(name, variable));

		variable = name;
	}


	public void setPersisted(boolean persisted) {
		update(SQL.SET_PERSISTED, pack(persisted, variable));
	}


	/**
	 * Only the flag changes; the stored text stays as it is until resetValue converts it.
	 */
	public void setSecret(boolean secret) {
		update(SQL.SET_SECRET, pack(secret, variable));
	}


	public void setValue(int value) {
		setValue(Integer.toString(value));
	}


	public void setValue(long value) {
		setValue(Long.toString(value));
	}


	public void setValue(String value) {
		// do encryption if necessary
		if (isSecret()) {
			StringEncrypter encrypter = StringEncrypter.getStringEncrypter();
			value = encrypter.encrypt(value);
		}

		setValueInternal(value);
	}


	public void setValue(boolean value) {
		// Writes "true" or "false" so getValueAsBoolean reads back the same value.
		setValue(value ? "true" : "false");
	}


	void setValueInternal(String value) {
		update(SQL.SET_VALUE, pack(value, variable));
	}


	public String toString() {
		return variable;
	}


	/**
	 * Statements on the Variable table; each takes the variable name as its last parameter, after
	 * any new value.
	 */
	private static class SQL extends ISTableConst {

		private final static String COUNT_VARIABLES = "SELECT COUNT(*) FROM Variable "
			+ "WHERE Variable=? ";

		private final static String SET_NAME = "UPDATE Variable "
			+ "SET Variable=? "
			+ " WHERE Variable=? ";

		private final static String SET_VALUE = "UPDATE Variable "
			+ "SET Value=? "
			+ " WHERE Variable=? ";

		private final static String GET_VALUE = "SELECT Value "
			+ "FROM Variable "
			+ "WHERE Variable=? ";

		private final static String GET_DESCRIPTION = "SELECT Description "
			+ "FROM Variable "
			+ "WHERE Variable=? ";

		private final static String SET_DESCRIPTION = "UPDATE Variable "
			+ "SET Description=? "
			+ " WHERE Variable=? ";

		private final static String GET_SECRET = "SELECT Secret "
			+ "FROM Variable "
			+ "WHERE Variable=? ";

		private final static String SET_SECRET = "UPDATE Variable "
			+ "SET Secret=? "
			+ " WHERE Variable=? ";

		private final static String GET_GLOBAL = "SELECT GlobalVar "
			+ "FROM Variable "
			+ "WHERE Variable=? ";

		private final static String SET_GLOBAL = "UPDATE Variable "
			+ "SET GlobalVar=? "
			+ " WHERE Variable=? ";

		private final static String GET_PERSISTED = "SELECT Persisted "
			+ "FROM Variable "
			+ "WHERE Variable=? ";

		private final static String SET_PERSISTED = "UPDATE Variable "
			+ "SET Persisted=? "
			+ " WHERE Variable=? ";

		SQL() {
		}
	}

}

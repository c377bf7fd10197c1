/*
 * Stand-in for com.jxml.quick.QPE of the Quick XML binding engine, whose plug-ins
 * (com.installshield.product.qjml) are kept but which is not rebuilt: QJML binds the
 * definitions through java.beans XML instead. The exception a plug-in throws when it cannot
 * bind, with the context it happened in.
 */
package com.jxml.quick;

public class QPE extends Exception {

	public QPE(String message, QContext context) {
		super(message);
	}

	public QPE(Exception cause, QContext context) {
		super(cause.getMessage(), cause);
	}
}

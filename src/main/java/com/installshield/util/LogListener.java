package com.installshield.util;

/**
 * Notified of each event logged through the wizard services.
 */
public interface LogListener {

	/**
	 * Gets the same arguments as Log.logEvent.
	 */
	public void eventLogged(Object source, String type, Object message);
}

package com.installshield.util;

/**
 * Receives log events: a source, an event type such as "err", "wrn", "msg1" or "dbg", and a
 * message or exception.
 */
public interface Log {

	/**
	 * The message may be a text or a Throwable.
	 */
	public void logEvent(Object source, String type, Object message);
}

package com.installshield.wizard.service;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Decides which log events of a wizard are written. An event type is a name such as "err",
 * "wrn", "msg1", "msg2" or "dbg", or a subclass of one such as "dbg.jvm"; a subclass is logged
 * when its own name or its base type is.
 */
public class WizardLog {

	private Vector eventTypes = new Vector();

	/**
	 * Logs errors, warnings and the first level of messages; debug events too when the is.debug
	 * system property is set.
	 */
	public WizardLog() {
		// Only whether is.debug is set matters, not its value.
		this(System.getProperty("is.debug") != null ? "err,wrn,msg1,dbg" : "err,wrn,msg1");
	}

	/**
	 * @param eventTypes the event types to log, separated by commas
	 */
	public WizardLog(String eventTypes) {
		// Commas and spaces both separate, so "err, wrn" gives two types; an empty string logs
		// nothing.
		StringTokenizer st = new StringTokenizer(eventTypes, ", ");
		while (st.hasMoreTokens()) {
			this.eventTypes.addElement(st.nextToken());
		}
	}

	public boolean isEventLogged(String eventType) {
		if (eventTypes.contains(eventType)) {
			return true;
		}
		// Only the part before the first dot is tried. "dbg.jvm.x" is logged if "dbg.jvm.x" or
		// "dbg" is listed, but not for "dbg.jvm".
		int dot = eventType.indexOf('.');
		return dot != -1 && eventTypes.contains(eventType.substring(0, dot));
	}

	/**
	 * Returns the name of a subclass of an event type, e.g. "dbg.jvm".
	 */
	public static String subclassEvent(String type, String subclass) {
		return type + "." + subclass;
	}
}

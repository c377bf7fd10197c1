package com.installshield.product;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The disk space an install needs, in bytes per directory (the location where the bytes go).
 * Tables add up: the bytes of each directory are summed.
 */
public class RequiredBytesTable {

	/**
	 * Hashtable keeps no order, so the locations vector records the order in which locations were
	 * first added.
	 */
	private Hashtable bytes = new Hashtable();
	private Vector locations = new Vector();

	/**
	 * Adds bytes needed at the location; a null location counts as "".
	 */
	public void addBytes(String location, long n) {
		// Hashtable rejects null keys, so null is stored under "".
		String key = location != null ? location : "";
		Long old = (Long)bytes.get(key);
		if (old == null) {
			// Only a location's first add records it, so the vector holds each location once.
			locations.addElement(key);
		}
		// Amounts add up, e.g. adding 1024 and then 10 at "/opt/app" leaves 1034 there.
		bytes.put(key, new Long((old != null ? old.longValue() : 0) + n));
	}

	/**
	 * Adds the bytes of every location of the other table.
	 */
	public void addBytes(RequiredBytesTable table) {
		for (int i = 0; i < table.locations.size(); i++) {
			String location = (String)table.locations.elementAt(i);
			// Every listed location has a value, so the cast never meets null.
			addBytes(location, ((Long)table.bytes.get(location)).longValue());
		}
	}

	/**
	 * Returns the bytes needed at the location.
	 */
	public long getBytes(String location) {
		Long n = (Long)bytes.get(location != null ? location : "");
		return n != null ? n.longValue() : 0;
	}

	/**
	 * Returns the locations that need bytes, in the order they were first added.
	 */
	public Enumeration locations() {
		return locations.elements();
	}

	/**
	 * Returns the bytes needed at all locations together.
	 */
	public long getTotalBytes() {
		long total = 0;
		for (Enumeration e = bytes.elements(); e.hasMoreElements();) {
			total += ((Long)e.nextElement()).longValue();
		}
		return total;
	}

	/**
	 * Lists each location with its bytes, e.g. "{/opt/app=1024, /tmp=10}".
	 */
	public String toString() {
		StringBuffer s = new StringBuffer("{");
		for (int i = 0; i < locations.size(); i++) {
			if (i > 0) {
				s.append(", ");
			}
			String location = (String)locations.elementAt(i);
			s.append(location).append('=').append(bytes.get(location));
		}
		return s.append('}').toString();
	}
}

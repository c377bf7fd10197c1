/*
 * Keeps the legacy registry as an in-memory Vector of Entry objects, in file order, with new
 * records appended at the end. Callers are expected to call initializeRegistry first, then query
 * and change entries, then call finalizeRegistry. Lookups go through find, which picks either the
 * exact instance or the newest one. The changed flag is set by the registry methods when they
 * alter an entry, and finalizeRegistry writes only when it is set. Changes made through an Entry's
 * own setters leave changed as it is. Text values pass through value before they are stored, so
 * that format and parse agree.
 */
package com.installshield.product.service.legacyregistry;

import com.installshield.boot.CoreFileUtils;
import com.installshield.product.LegacySoftwareObject;
import com.installshield.product.LegacySoftwareObjectReference;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareObjectReference;
import com.installshield.product.SoftwareVersion;
import com.installshield.product.service.product.UninstallerInfo;
import com.installshield.util.OperationRejectedException;
import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.ServiceException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Vector;

/**
 * The legacy registry on Java alone: the software objects recorded in the file vpd.properties
 * (the implementor property "vpdFileName", by default in the user's home directory), one a line:
 * <pre>
 * uid|version|instance=name|displayName|description|installLocation|installStatus|uninstaller|vendor|parents|required
 * </pre>
 * where parents and required list the keys of the parents and of what the object requires as
 * uid:version:instance, separated by spaces; required may be left out. Lines that
 * start with # are comments. initializeRegistry reads the file, finalizeRegistry writes it back
 * if anything changed.
 */
public class PureJavaLegacyRegistryServiceImpl extends AbstractServiceImplementor implements LegacyRegistryServiceImplementor {

	/**
	 * A software object recorded in vpd.properties.
	 */
	static class Entry implements LegacySoftwareObject {
		/**
		 * Replaced with a parsed key by parse, and with a cloned key by setSoftwareObject.
		 */
		SoftwareObjectKey key = new SoftwareObjectKey();
		String name = "";
		String displayName = "";
		String description = "";
		String installLocation = "";
		/**
		 * Default only; parse overwrites it from field 4.
		 */
		int installStatus = INSTALLED;
		String uninstaller = "";
		String vendor = "";
		/**
		 * Elements are SoftwareObjectKey. contains, removeElement and indexOf on these lists match
		 * by equals, not by equalsWithInstance.
		 */
		Vector parents = new Vector();
		Vector required = new Vector();
		/**
		 * The active flags are not written by format, so every entry read from the file starts
		 * active.
		 */
		boolean active = true;
		boolean activeForUninstall = true;

		public SoftwareVersion[] getCompatibleVersions() {
			return new SoftwareVersion[0];
		}

		public Date getDateBuilt() {
			// The file records no build date, so the epoch is returned.
			return new Date(0);
		}

		public String getDescription() {
			return description;
		}

		public String getDisplayName() {
			return displayName;
		}

		public int getInstallFailureOption() {
			return CONTINUE;
		}

		public String getInstallLocation() {
			return installLocation;
		}

		public int getInstallStatus() {
			return installStatus;
		}

		public SoftwareObjectKey getKey() {
			return key;
		}

		public String getLocale() {
			return null;
		}

		public String getName() {
			return name;
		}

		public SoftwareObjectKey[] getParents() {
			// A new array on each call; its elements are the stored keys themselves, not clones.
			SoftwareObjectKey[] keys = new SoftwareObjectKey[parents.size()];
			parents.copyInto(keys);
			return keys;
		}

		public String getProductNumber() {
			return null;
		}

		public int getRemoveOption() {
			return DEFAULT;
		}

		public int getReplaceFailureOption() {
			return CONTINUE;
		}

		public int getReplaceOption() {
			return DEFAULT;
		}

		public LegacySoftwareObjectReference[] getRequired() {
			// Each reference is built fresh and carries only the key.
			LegacySoftwareObjectReference[] refs = new LegacySoftwareObjectReference[required.size()];
			for (int i = 0; i < refs.length; i++) {
				refs[i] = new LegacySoftwareObjectReference();
				refs[i].setKey((SoftwareObjectKey)required.elementAt(i));
			}
			return refs;
		}

		public String[] getSources() {
			return new String[0];
		}

		public String getUninstaller() {
			return uninstaller;
		}

		public String getVendor() {
			return vendor;
		}

		public String getVendorWebsite() {
			return null;
		}

		public boolean isActive() {
			return active;
		}

		public boolean isActiveForUninstall() {
			return activeForUninstall;
		}

		public boolean isPubliclyShareable() {
			return false;
		}

		public void setActive(boolean active) {
			this.active = active;
		}

		public void setActiveForUninstall(boolean active) {
			this.activeForUninstall = active;
		}

		public void setInstallStatus(int newStatus) {
			installStatus = newStatus;
		}
	}

	private Vector entries = new Vector();
	/**
	 * Set by the registry's mutators and cleared by initializeRegistry and by a successful
	 * finalizeRegistry.
	 */
	private boolean changed = false;

	public void addParentSoftwareObjects(SoftwareObjectKey key, SoftwareObjectKey[] parentKeys) throws ServiceException {
		Entry e = find(key);
		// The e != null test ends the loop at once, so an unknown key leaves the registry
		// unchanged and raises no error.
		for (int i = 0; e != null && i < parentKeys.length; i++) {
			// Keys already listed are skipped, so repeating a call does not grow the line.
			if (!e.parents.contains(parentKeys[i])) {
				e.parents.addElement(parentKeys[i]);
				changed = true;
			}
		}
	}

	public void addRequiredSoftwareObjects(SoftwareObjectKey key, SoftwareObjectReference[] requiredReferences) throws ServiceException {
		Entry e = find(key);
		for (int i = 0; e != null && i < requiredReferences.length; i++) {
			if (!e.required.contains(requiredReferences[i].getKey())) {
				e.required.addElement(requiredReferences[i].getKey());
				changed = true;
			}
		}
	}

	/**
	 * Writes vpd.properties if anything changed.
	 */
	public void finalizeRegistry() throws ServiceException {
		// With nothing changed the file is not touched, not even created.
		if (!changed) {
			return;
		}
		try {
			// The file is rewritten from scratch, so comment lines and lines that parse rejected
			// are not kept.
			PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(getVPDFileName()), "UTF-8"));
			try {
				for (int i = 0; i < entries.size(); i++) {
					out.println(format((Entry)entries.elementAt(i)));
				}
				// PrintWriter hides write errors; checkError flushes and reports them here, so a
				// failed write is raised instead of lost.
				if (out.checkError()) {
					throw new IOException("cannot write " + getVPDFileName());
				}
			}
			finally {
				out.close();
			}
			// Cleared only after a good write, so a failed finalizeRegistry can be called again.
			changed = false;
		}
		catch (IOException e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * Returns the entry of the key: with an instance, that one; without, the newest instance of
	 * its uid and version.
	 */
	private Entry find(SoftwareObjectKey key) {
		Entry found = null;
		for (int i = 0; i < entries.size(); i++) {
			Entry e = (Entry)entries.elementAt(i);
			// Example: entries u/1.0 with instances 1, 3, 2 and a key of instance 0 give 1, then 3
			// (3 > 1), and 2 is skipped (2 < 3), so the result is 3. A key with instance 2 matches
			// exactly that entry.
			boolean match = key.getInstance() != 0 ? e.key.equalsWithInstance(key) : (e.key.equals(key) && (found == null || e.key.getInstance() > found.key.getInstance()));
			if (match) {
				found = e;
			}
		}
		return found;
	}

	private static String format(Entry e) {
		// The field order must match the indexes parse reads, fields 0 to 8.
		return e.key.getUID() + "|" + e.key.getVersion() + "|" + e.key.getInstance() + "=" + e.name + "|" + e.displayName + "|" + e.description + "|"
				+ e.installLocation + "|" + e.installStatus + "|" + e.uninstaller + "|" + e.vendor + "|" + format(e.parents) + "|" + format(e.required);
	}

	/**
	 * Gives the keys as uid:version:instance, separated by spaces.
	 */
	private static String format(Vector keys) {
		StringBuffer list = new StringBuffer();
		for (int i = 0; i < keys.size(); i++) {
			SoftwareObjectKey k = (SoftwareObjectKey)keys.elementAt(i);
			// Example: keys (a, v1, 2) and (b, v2, 1) give "a:v1:2 b:v2:1".
			list.append(i > 0 ? " " : "").append(k.getUID()).append(':').append(k.getVersion()).append(':').append(k.getInstance());
		}
		return list.toString();
	}

	public String[] getAllSoftwareObjectUIDs() throws ServiceException {
		Vector uids = new Vector();
		for (int i = 0; i < entries.size(); i++) {
			String uid = ((Entry)entries.elementAt(i)).key.getUID();
			// Each uid is kept once, in the order it is first seen.
			if (!uids.contains(uid)) {
				uids.addElement(uid);
			}
		}
		String[] result = new String[uids.size()];
		uids.copyInto(result);
		return result;
	}

	/**
	 * Returns the instance of the key's uid and version installed at the location, or -1.
	 */
	public int getInstalledInstance(SoftwareObjectKey key, String location) throws ServiceException {
		for (int i = 0; i < entries.size(); i++) {
			Entry e = (Entry)entries.elementAt(i);
			// Returns the first match in list order.
			if (e.key.equals(key) && CoreFileUtils.comparePaths(e.installLocation, location)) {
				return e.key.getInstance();
			}
		}
		return -1;
	}

	public int getNewestInstance(SoftwareObjectKey key) throws ServiceException {
		// With Integer.MAX_VALUE as the bound every instance qualifies, so the result is the
		// newest instance, or -1 if there is none.
		return getNextNewestInstance(key, Integer.MAX_VALUE);
	}

	/**
	 * Returns the newest version of the uid (its newest instance), or null.
	 */
	public LegacySoftwareObject getNewestSoftwareObject(String uid) throws ServiceException {
		return newestBelow(uid, null);
	}

	/**
	 * Returns the newest instance of the key's uid and version below the given one, or -1.
	 */
	public int getNextNewestInstance(SoftwareObjectKey key, int instance) throws ServiceException {
		int newest = -1;
		for (int i = 0; i < entries.size(); i++) {
			Entry e = (Entry)entries.elementAt(i);
			// Example: instances 1, 3 and 5 with instance 5 give 3; with instance 1 they give -1.
			if (e.key.equals(key) && e.key.getInstance() < instance && e.key.getInstance() > newest) {
				newest = e.key.getInstance();
			}
		}
		return newest;
	}

	public LegacySoftwareObject getNextNewestSoftwareObject(LegacySoftwareObject softwareObject) throws ServiceException {
		// The object's own key is the upper bound, compared as a whole key by newestBelow.
		return newestBelow(softwareObject.getKey().getUID(), softwareObject.getKey());
	}

	public LegacySoftwareObject getSoftwareObject(SoftwareObjectKey key) throws ServiceException {
		// Returns the live Entry, so its setters change the registry but do not set changed.
		return find(key);
	}

	/**
	 * Returns the object of the uid installed at the location, or null.
	 */
	public LegacySoftwareObject getSoftwareObject(String uid, String location) throws ServiceException {
		for (int i = 0; i < entries.size(); i++) {
			Entry e = (Entry)entries.elementAt(i);
			if (e.key.getUID().equals(uid) && CoreFileUtils.comparePaths(e.installLocation, location)) {
				return e;
			}
		}
		return null;
	}

	public SoftwareObjectKey[] getSoftwareObjectKeysWithParent(SoftwareObjectKey parentKey) throws ServiceException {
		Vector keys = new Vector();
		for (int i = 0; i < entries.size(); i++) {
			Entry e = (Entry)entries.elementAt(i);
			for (int j = 0; j < e.parents.size(); j++) {
				if (((SoftwareObjectKey)e.parents.elementAt(j)).equalsWithInstance(parentKey)) {
					keys.addElement(e.key);
					// The break adds each entry at most once, even if it lists the parent twice.
					break;
				}
			}
		}
		return toKeys(keys);
	}

	public SoftwareObjectKey[] getSoftwareObjectKeysWithRequired(SoftwareObjectKey requiredKey) throws ServiceException {
		Vector keys = new Vector();
		for (int i = 0; i < entries.size(); i++) {
			Entry e = (Entry)entries.elementAt(i);
			if (e.required.contains(requiredKey)) {
				keys.addElement(e.key);
			}
		}
		return toKeys(keys);
	}

	public LegacySoftwareObject[] getSoftwareObjects(String uid) throws ServiceException {
		Vector found = new Vector();
		for (int i = 0; i < entries.size(); i++) {
			Entry e = (Entry)entries.elementAt(i);
			if (e.key.getUID().equals(uid)) {
				found.addElement(e);
			}
		}
		LegacySoftwareObject[] result = new LegacySoftwareObject[found.size()];
		found.copyInto(result);
		return result;
	}

	public int getSystemCompatibility() {
		return 1;
	}

	/**
	 * Returns the uninstaller archive of the object, as its recorded uninstaller gives it, or
	 * null if it has none.
	 */
	public String getUninstallArchiveLocation(LegacySoftwareObject softwareObject) throws ServiceException {
		String uninstaller = softwareObject.getUninstaller();
		// A blank uninstaller gives null without any decoding.
		if (uninstaller == null || uninstaller.trim().length() == 0) {
			return null;
		}
		UninstallerInfo info = new UninstallerInfo();
		info.decodeRegistryValue(uninstaller);
		info.setProductInstallLocation(softwareObject.getInstallLocation());
		return info.getAbsoluteArchiveFileName();
	}

	/**
	 * Returns the file of the legacy registry.
	 */
	public String getVPDFileName() throws ServiceException {
		String name = getProperties().getProperty("vpdFileName");
		// A missing or blank property falls back to vpd.properties in the user's home directory.
		if (name == null || name.trim().length() == 0) {
			name = CoreFileUtils.createFileName(System.getProperty("user.home"), "vpd.properties");
		}
		return name;
	}

	/**
	 * Reads vpd.properties; without the file the registry is empty.
	 */
	public void initializeRegistry() throws ServiceException {
		// Resetting first makes a second call reload from disk and drop changes that were not
		// saved.
		entries.removeAllElements();
		changed = false;
		File file = new File(getVPDFileName());
		// A missing file, or a path that names a directory, gives an empty registry and no error.
		if (!file.isFile()) {
			return;
		}
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			try {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					// The line is trimmed before parsing. Lines that parse rejects are dropped
					// without notice.
					Entry e = parse(line.trim());
					if (e != null) {
						entries.addElement(e);
					}
				}
			}
			finally {
				in.close();
			}
		}
		catch (IOException e) {
			throw new ServiceException(e);
		}
	}

	private LegacySoftwareObject newestBelow(String uid, SoftwareObjectKey below) throws ServiceException {
		Entry newest = null;
		for (int i = 0; i < entries.size(); i++) {
			Entry e = (Entry)entries.elementAt(i);
			if (!e.key.getUID().equals(uid)) {
				continue;
			}
			try {
				// With below null there is no upper bound. Example: versions 1.0, 3.0 and 2.0
				// below 3.0 give 1.0 and then 2.0 (2.0 > 1.0), so 2.0 is the result.
				if ((below == null || e.key.compareTo(below) < 0) && (newest == null || e.key.compareTo(newest.key) > 0)) {
					newest = e;
				}
			}
			catch (OperationRejectedException ex) {
				// A key comparison that is rejected is raised as ServiceException 315.
				throw new ServiceException(315, ex.getMessage());
			}
		}
		return newest;
	}

	/**
	 * Reads a line of vpd.properties; comments, blank and malformed lines give null.
	 */
	private static Entry parse(String line) {
		// The first '=' splits the key from the fields; a line without '=' is skipped.
		int eq = line.indexOf('=');
		if (line.length() == 0 || line.startsWith("#") || eq < 0) {
			return null;
		}
		String[] key = split(line.substring(0, eq), '|');
		String[] fields = split(line.substring(eq + 1), '|');
		// Eight fields mean no required list; fields after the ninth are ignored.
		if (key.length != 3 || fields.length < 8) {
			return null;
		}
		Entry e = new Entry();
		// A bad number in the instance, the status, or any parent or required key rejects the
		// whole line.
		try {
			e.key = parseKey(key[0], key[1], key[2]);
			e.installStatus = Integer.parseInt(fields[4].trim());
			parseKeys(fields[7], e.parents);
			if (fields.length > 8) {
				parseKeys(fields[8], e.required);
			}
		}
		catch (NumberFormatException ex) {
			return null;
		}
		// The text fields are kept untrimmed, exactly as written between the separators.
		e.name = fields[0];
		e.displayName = fields[1];
		e.description = fields[2];
		e.installLocation = fields[3];
		e.uninstaller = fields[5];
		e.vendor = fields[6];
		return e;
	}

	/**
	 * Adds the keys of a list that format wrote; an entry that is not uid:version:instance is
	 * skipped.
	 */
	private static void parseKeys(String field, Vector keys) {
		String[] list = split(field.trim(), ' ');
		for (int i = 0; i < list.length; i++) {
			String[] k = split(list[i], ':');
			// Pieces without exactly three parts are skipped, including an empty piece that split
			// leaves.
			if (k.length == 3) {
				keys.addElement(parseKey(k[0], k[1], k[2]));
			}
		}
	}

	private static SoftwareObjectKey parseKey(String uid, String version, String instance) {
		SoftwareObjectKey key = new SoftwareObjectKey();
		key.setUID(uid.trim());
		key.setVersion(new SoftwareVersion(version.trim()));
		key.setInstance(Integer.parseInt(instance.trim()));
		return key;
	}

	public void removeParentSoftwareObjects(SoftwareObjectKey key, SoftwareObjectKey[] parentKeys) throws ServiceException {
		Entry e = find(key);
		for (int i = 0; e != null && i < parentKeys.length; i++) {
			// The |= keeps changed true once it is set. removeElement drops only the first equal
			// key.
			changed |= e.parents.removeElement(parentKeys[i]);
		}
	}

	public void removeRequiredSoftwareObjects(SoftwareObjectKey key, SoftwareObjectReference[] requiredReferences) throws ServiceException {
		Entry e = find(key);
		for (int i = 0; e != null && i < requiredReferences.length; i++) {
			changed |= e.required.removeElement(requiredReferences[i].getKey());
		}
	}

	public void removeSoftwareObject(SoftwareObjectKey key) throws ServiceException {
		Entry e = find(key);
		// An unknown key is ignored.
		if (e != null) {
			entries.removeElement(e);
			changed = true;
		}
	}

	/**
	 * Records the object (a new instance if its key has none) and returns its key.
	 */
	public SoftwareObjectKey setSoftwareObject(LegacySoftwareObject softwareObject) throws ServiceException {
		Entry e = new Entry();
		// Cloned so that assigning an instance does not alter the caller's key.
		e.key = (SoftwareObjectKey)softwareObject.getKey().clone();
		// Instance 0 means a new record. Example: if the newest instance is 3 it becomes 4; if
		// there is none it becomes 1.
		if (e.key.getInstance() == 0) {
			int newest = getNewestInstance(e.key);
			e.key.setInstance(newest < 0 ? 1 : newest + 1);
		}
		// An existing record with the same exact key is dropped, so the new one replaces it and
		// moves to the end of the list.
		Entry old = find(e.key);
		if (old != null) {
			entries.removeElement(old);
		}
		e.name = value(softwareObject.getName());
		e.displayName = value(softwareObject.getDisplayName());
		e.description = value(softwareObject.getDescription());
		e.installLocation = value(softwareObject.getInstallLocation());
		e.installStatus = softwareObject.getInstallStatus();
		e.uninstaller = value(softwareObject.getUninstaller());
		e.vendor = value(softwareObject.getVendor());
		// Only the parents are copied here; the required list starts empty until
		// addRequiredSoftwareObjects fills it.
		SoftwareObjectKey[] parents = softwareObject.getParents();
		for (int i = 0; parents != null && i < parents.length; i++) {
			e.parents.addElement(parents[i]);
		}
		entries.addElement(e);
		changed = true;
		// A clone, so the caller cannot change the stored key.
		return (SoftwareObjectKey)e.key.clone();
	}

	private static String[] split(String s, char separator) {
		Vector parts = new Vector();
		int start = 0;
		// Example: "a|b||c" split at '|' gives a, b, an empty piece and c. Empty pieces are kept,
		// so each field stays at its position.
		for (int i = s.indexOf(separator); i >= 0; i = s.indexOf(separator, start)) {
			parts.addElement(s.substring(start, i));
			start = i + 1;
		}
		parts.addElement(s.substring(start));
		if (separator == ' ') {
			// removeElement drops only the first empty piece; parseKeys skips any that remain.
			parts.removeElement("");
		}
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	private static SoftwareObjectKey[] toKeys(Vector keys) {
		SoftwareObjectKey[] result = new SoftwareObjectKey[keys.size()];
		for (int i = 0; i < result.length; i++) {
			// Clones, so callers cannot change the stored keys.
			result[i] = (SoftwareObjectKey)((SoftwareObjectKey)keys.elementAt(i)).clone();
		}
		return result;
	}

	/**
	 * Sets the new key in place of the old one among the parents of every object.
	 */
	public void updateParentSoftwareObject(SoftwareObjectKey oldKey, SoftwareObjectKey newKey) throws ServiceException {
		for (int i = 0; i < entries.size(); i++) {
			Vector parents = ((Entry)entries.elementAt(i)).parents;
			// Only the first equal key in each entry is replaced.
			int at = parents.indexOf(oldKey);
			if (at >= 0) {
				parents.setElementAt(newKey, at);
				changed = true;
			}
		}
	}

	/**
	 * Sets the new key in place of the old one among what every object requires.
	 */
	public void updateRequiredSoftwareObject(SoftwareObjectKey oldKey, SoftwareObjectKey newKey) throws ServiceException {
		for (int i = 0; i < entries.size(); i++) {
			Vector required = ((Entry)entries.elementAt(i)).required;
			int at = required.indexOf(oldKey);
			if (at >= 0) {
				required.setElementAt(newKey, at);
				changed = true;
			}
		}
	}

	/**
	 * Replaces the record of the old object by the new one, which keeps the old one's instance.
	 */
	public SoftwareObjectKey updateSoftwareObject(LegacySoftwareObject oldObject, LegacySoftwareObject newObject) throws ServiceException {
		// The old record must exist; otherwise ServiceException 315 is raised before anything
		// changes.
		Entry old = find(oldObject.getKey());
		if (old == null) {
			throw new ServiceException(315, "no object " + oldObject.getKey() + " in " + getVPDFileName());
		}
		entries.removeElement(old);
		// The new record takes the new object's key. Example: with instances 1 and 2, replacing 2
		// by a key of instance 0 removes 2 first, so setSoftwareObject assigns 1 + 1 = 2.
		return setSoftwareObject(newObject);
	}

	/**
	 * Gives the old object the new key's uid and version, keeping its instance, and returns the
	 * new key.
	 */
	public SoftwareObjectKey updateSoftwareObjectKeyVersion(SoftwareObjectKey oldKey, SoftwareObjectKey newKey) throws ServiceException {
		Entry e = find(oldKey);
		// For an unknown oldKey the registry is not changed, and newKey comes back with its own
		// instance.
		SoftwareObjectKey key = (SoftwareObjectKey)newKey.clone();
		if (e != null) {
			key.setInstance(e.key.getInstance());
			// Both lists are updated while e.key still holds the old key. Reassigning e.key first
			// would pass the new key as the one to look for.
			updateParentSoftwareObject(e.key, key);
			updateRequiredSoftwareObject(e.key, key);
			e.key = key;
			changed = true;
		}
		return (SoftwareObjectKey)key.clone();
	}

	private static String value(String s) {
		// Null becomes "". '|' becomes '/' and line breaks become spaces, so a value cannot add
		// fields or lines to the file.
		return s != null ? s.replace('|', '/').replace('\r', ' ').replace('\n', ' ') : "";
	}
}

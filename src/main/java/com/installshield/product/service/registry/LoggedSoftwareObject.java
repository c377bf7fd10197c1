package com.installshield.product.service.registry;

import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareObjectReference;
import com.installshield.product.SoftwareVersion;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps registry data for a software object: an ordered list of parent keys and a table of
 * required references keyed by their key, so each required key appears at most once.
 */
public class LoggedSoftwareObject implements SoftwareObject {

	/**
	 * Typed empty array handed to toArray so getRequired returns a SoftwareObjectReference[]
	 * rather than Object[]; being empty, toArray always allocates a fresh array, so one shared
	 * instance is enough.
	 */
	private static final SoftwareObjectReference[] REFERENCE_ARRAY =
		new SoftwareObjectReference[]{};

	/**
	 * Same role as REFERENCE_ARRAY for getParents.
	 */
	private static final SoftwareObjectKey[] KEY_ARRAY =
		new SoftwareObjectKey[]{};

	private int id;
	private SoftwareObjectKey key;
	private String name, displayName, description, vendor, vendorWebsite;
	private String installLocation;
	/**
	 * Parent keys in insertion order; addParents keeps out duplicates as judged by equals.
	 */
	private Vector parents = new Vector();
	/**
	 * Maps each SoftwareObjectKey to its SoftwareObjectReference; a second reference with an equal
	 * key replaces the first.
	 */
	private Hashtable required = new Hashtable();
	private boolean publiclyShareable;
	private boolean active;
	private boolean activeForUninstall;
	private int replaceOption, removeOption, installFailureOption,
		replaceFailureOption;
	private int status;
	private String locale;
	private String uninstaller;
	private boolean productFlag;
	private boolean uninstallerEngineFlag;
	/**
	 * Unlike the other strings, setEngineVersion stores blank values as given instead of turning
	 * them into null.
	 */
	private String engineVersion = null;

	/**
	 * Constructor.
	 *
	 * @param id an integer identifying this object.
	 */
	public LoggedSoftwareObject(int id) {
		this.id = id;
	}
	/** @see SoftwareObject#addParents */
	public boolean addParents(SoftwareObjectKey[] array) {

		boolean result = false;

		// A null array throws NullPointerException; an empty one returns false and changes
		// nothing.
		for (int i = 0; i < array.length; i++) {
			// Skips keys already present, so adding {A, A} to an empty list stores A once and
			// still returns true.
			if (!parents.contains(array[i])) {
				parents.add(array[i]);
				result = true;
			}
		}

		return result;
	}
	/** @see SoftwareObject#addRequired */
	public boolean addRequired(SoftwareObjectReference[] array) {

		boolean result = false;

		// Returns true only if at least one new key was added; replacing an existing entry still
		// happens but does not count.
		for (int i = 0; i < array.length; i++) {
			SoftwareObjectReference r = array[i];
			SoftwareObjectKey k = r.getKey();
			if (!required.containsKey(k)) {
				result = true;
			}
			// Put runs even for a key already present, so the latest reference for a key wins.
			required.put(k, r);
		}

		return result;
	}
	/**
	 * This method is a utility method for copying the contents of an object
	 * into a <code>LoggedSoftwareObject</code>.
	 *
	 * @param obj the <code>SoftwareObject</code> to copy from.
	 */
	void copyFrom(SoftwareObject obj) {
		// Copies only descriptive fields and flags; key, parents, required, locale,
		// activeForUninstall and the four option fields are left as they were. The setters turn
		// blank strings into null, except for display name and engine version.
		setName(obj.getName());
		setDisplayName(obj.getDisplayName());
		setDescription(obj.getDescription());
		setVendor(obj.getVendor());
		setVendorWebsite(obj.getVendorWebsite());
		setInstallLocation(obj.getInstallLocation());
		setPubliclyShareable(obj.isPubliclyShareable());
		setUninstaller(obj.getUninstaller());
		setActive(obj.isActive());
		setInstallStatus(obj.getInstallStatus());
		setIsProduct(obj.getIsProduct());
		setIncludesUninstallerEngine(obj.getIncludesUninstallerEngine());
		setEngineVersion(obj.getEngineVersion());
	}
	/** @see SoftwareObject#getCompatibleVersions */
	public SoftwareVersion[] getCompatibleVersions() {
		return null;
	}
	/** @see SoftwareObject#getDateBuilt */
	public Date getDateBuilt() {
		return null;
	}
	/** @see SoftwareObject#getDescription */
	public String getDescription() {
		return description;
	}
	/** @see SoftwareObject#getDisplayName */
	public String getDisplayName() {
		return displayName;
	}
	/** @see SoftwareObject#getEngineVersion */
	public String getEngineVersion() {
		return engineVersion;
	}
	/**
	 * Returns an integer identifying this object.
	 *
	 * @return id the id.
	 */
	public int getId() {
		return id;
	}
	/** @see SoftwareObject#getIncludesUninstallerEngine */
	public boolean getIncludesUninstallerEngine() {
		return uninstallerEngineFlag;
	}
	/** @see SoftwareObject#getInstallFailureOption */
	public int getInstallFailureOption() {
		return installFailureOption;
	}
	/** @see SoftwareObject#getInstallLocation */
	public String getInstallLocation() {
		return installLocation;
	}
	/** @see SoftwareObject#getInstallStatus */
	public int getInstallStatus() {
		return status;
	}
	/** @see SoftwareObject#getIsProduct */
	public boolean getIsProduct() {
		return productFlag;
	}
	/** @see SoftwareObject#getKey */
	public SoftwareObjectKey getKey() {
		return key;
	}
	/**
	 * Returns the object's locale.
	 *
	 * @return the locale.
	 */
	public String getLocale() {
		return locale;
	}
	/** @see SoftwareObject#getName */
	public String getName() {
		return name;
	}
	/** @see SoftwareObject#getParents */
	public SoftwareObjectKey[]getParents() {
		// Returns a new array, so changes to it do not reach the stored list.
		return (SoftwareObjectKey[])parents.toArray(KEY_ARRAY);
	}
	/** @see SoftwareObject#getProductNumber */
	public String getProductNumber() {
		return null;
	}
	/** @see SoftwareObject#getRemoveOption */
	public int getRemoveOption() {
		return removeOption;
	}
	/** @see SoftwareObject#getReplaceFailureOption */
	public int getReplaceFailureOption() {
		return replaceFailureOption;
	}
	/** @see SoftwareObject#getReplaceOption */
	public int getReplaceOption() {
		return replaceOption;
	}
	/** @see SoftwareObject#getRequired */
	public SoftwareObjectReference[] getRequired() {
		// Order follows Hashtable iteration, not the order the references were added.
		return (SoftwareObjectReference[])required.values().toArray(REFERENCE_ARRAY);
	}
	/** @see SoftwareObject#getSources */
	public String[] getSources() {
		return null;
	}
	/** @see SoftwareObject#getUninstaller */
	public String getUninstaller() {
		return uninstaller;
	}
	/** @see SoftwareObject#getVendor */
	public String getVendor() {
		return vendor;
	}
	/** @see SoftwareObject#getVendorWebsite */
	public String getVendorWebsite() {
		return vendorWebsite;
	}
	/**
	 * Checks if this object is active.
	 *
	 * @return true if this object is active.
	 */
	public boolean isActive() {
		return active;
	}
	/**
	 * Checks if this object is active for uninstall (replace/remove).
	 *
	 * @return true if this object is active for uninstall.
	 */
	public boolean isActiveForUninstall() {
		return activeForUninstall;
	}
	/** @see SoftwareObject#isChildOf */
	public boolean isChildOf(SoftwareObjectKey parent) {
		return this.parents.contains(parent);
	}
	/**
	 * Checks if this object is publicly shareable.
	 *
	 * @return true if this object is publicly shareable.
	 */
	public boolean isPubliclyShareable() {
		return publiclyShareable;
	}
	/** @see SoftwareObject#removeParents */
	public boolean removeParents(SoftwareObjectKey[] array) {

		boolean result = false;

		for (int i = 0; i < array.length; i++) {
			// Vector.remove drops only the first equal element, which is enough because addParents
			// never stores duplicates.
			if (parents.remove(array[i])) {
				result = true;
			}
		}

		return result;
	}
	/** @see SoftwareObject#removeRequired */
	public boolean removeRequired(SoftwareObjectReference[] array) {

		boolean result = false;

		for (int i = 0; i < array.length; i++) {
			// Matching is by key alone; the rest of each passed reference is ignored.
			SoftwareObjectKey k = array[i].getKey();
			if (required.remove(k) != null) {
				result = true;
			}
		}

		return result;
	}
	/** @see SoftwareObject#requires */
	public boolean requires(SoftwareObjectKey key) {
		return required.containsKey(key);
	}
	/**
	 * Sets this object's active flag.
	 *
	 * @param active true if this object is active.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}
	/**
	 * Sets this object's active for uninstall flag.
	 *
	 * @param value true to make this object active for uninstall.
	 */
	public void setActiveForUninstall(boolean value) {
		this.activeForUninstall = value;
	}
	/**
	 * Sets the object's compatible versions. This is a no-op.
	 *
	 * @param array the versions.
	 */
	public void setCompatibleVersions(SoftwareVersion[] array) {
	}
	/**
	 * Sets the object's description.
	 *
	 * @param description the description.
	 */
	public void setDescription(String description) {
		this.description = description;
		// Blank or whitespace-only text is stored as null, so getters return either null or text
		// that is not blank.
		if (description != null && description.trim().length() == 0) {
			this.description = null;
		}
	}
	/**
	 * Sets the object's display name.
	 *
	 * @param displayName the display name.
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	/**
	 * Sets the object's engine version.
	 *
	 * @param version the version.
	 */
	public void setEngineVersion(String version) {
		this.engineVersion = version;
	}
	/**
	 * Sets the object's includes uninstaller engine flag.
	 *
	 * @param value true if this object includes the uninstaller engine.
	 */
	public void setIncludesUninstallerEngine(boolean value) {
		this.uninstallerEngineFlag = value;
	}
	/**
	 * Sets the object's install failure option.
	 *
	 * @param option the option.
	 */
	public void setInstallFailureOption(int option) {
		this.installFailureOption = option;
	}
	/**
	 * Sets the object's install location.
	 *
	 * @param installLocation path to this object's install root.
	 */
	public void setInstallLocation(String installLocation) {
		// Same blank-to-null rule as the other string setters, written as an if/else.
		if (installLocation != null &&
			installLocation.trim().length() == 0) {
			this.installLocation = null;
		}
		else {
			this.installLocation = installLocation;
		}
	}
	/**
	 * Sets the object's install status.
	 *
	 * @param status the status.
	 */
	public void setInstallStatus(int status) {
		this.status = status;
	}
	/**
	 * Sets the object's is product flag.
	 *
	 * @param value true if this object represents a product.
	 */
	public void setIsProduct(boolean value) {
		this.productFlag = value;
	}
	/**
	 * Sets the object's key.
	 *
	 * @param key the key.
	 */
	public void setKey(SoftwareObjectKey key) {
		// The key is the only field that rejects null, so getKey returns null only before setKey
		// has been called.
		if (key == null) {
			throw new IllegalArgumentException("key cannot be null");
		}
		this.key = key;
	}
	/**
	 * Sets the object's locale.
	 *
	 * @param locale the locale.
	 */
	public void setLocale(String locale) {
		this.locale = locale;
		if (this.locale != null && this.locale.trim().length() == 0) {
			this.locale = null;
		}
	}
	/**
	 * Sets the object's name.
	 *
	 * @param name the name.
	 */
	public void setName(String name) {
		this.name = name;
		if (this.name != null && this.name.trim().length() == 0) {
			this.name = null;
		}
	}
	/** @see SoftwareObject#setParents */
	public void setParents(SoftwareObjectKey[] array) {
		// Replaces the whole list; an empty array leaves no parents.
		parents.clear();
		// Goes through addParents, so duplicates in the array are still collapsed.
		addParents(array);
	}
	/**
	 * Sets the object's publicly shareable flag.
	 *
	 * @param value true if this object is publicly shareable.
	 */
	public void setPubliclyShareable(boolean value) {
		this.publiclyShareable = value;
	}
	/**
	 * Sets the object's remove option.
	 *
	 * @param option the option.
	 */
	public void setRemoveOption(int option) {
		this.removeOption = option;
	}
	/**
	 * Sets the object's replace failure option.
	 *
	 * @param option the option.
	 */
	public void setReplaceFailureOption(int option) {
		this.replaceFailureOption = option;
	}
	/**
	 * Sets the object's replace option.
	 *
	 * @param option the option.
	 */
	public void setReplaceOption(int option) {
		this.replaceOption = option;
	}
	/** @see SoftwareObject#setRequired */
	public void setRequired(SoftwareObjectReference[] array) {
		// Replaces the whole table; references with equal keys in the array collapse to the last
		// one.
		required.clear();
		addRequired(array);
	}
	/**
	 * Sets the object's uninstaller.
	 *
	 * @param uninstaller the uninstaller.
	 */
	public void setUninstaller(String uninstaller) {
		this.uninstaller = uninstaller;
		if (this.uninstaller != null &&
			this.uninstaller.trim().length() == 0) {
			this.uninstaller = null;
		}
	}
	/**
	 * Sets the object's vendor info.
	 *
	 * @param vendor the vendor.
	 */
	public void setVendor(String vendor) {
		this.vendor = vendor;
		if (this.vendor != null && this.vendor.trim().length() == 0) {
			this.vendor = null;
		}
	}
	/**
	 * Sets the object's vendor website.
	 *
	 * @param website the website.
	 */
	public void setVendorWebsite(String website) {
		vendorWebsite = website;
		if (vendorWebsite != null &&
			this.vendorWebsite.trim().length() == 0) {
			this.vendorWebsite = null;
		}
	}
	/**
	 * Updates the version of the parent <code>SoftwareObject</code>.
	 *
	 * @param key the <code>SoftwareObjectKey</code> containing the new version.
	 */
	public void updateParents(SoftwareObjectKey key) {

		// replace the stored key with the given one, if it is present
		if (parents.remove(key)) {
			parents.add(key);
		}
	}
	/**
	 * Updates the version of a <code>SoftwareObjectReference</code>.
	 *
	 * @param key the <code>SoftwareObjectKey</code> containing the new version.
	 */
	public void updateRequiredKey(SoftwareObjectKey key) {
		// Same key is used for lookup and for storing, so an equal stored entry is re-keyed to
		// this object.
		updateRequiredKey(key, key);
	}
	/**
	 * Updates the version of a <code>SoftwareObjectReference</code> and adds
	 * the new key.
	 *
	 * @param found the key currently referenced.
	 * @param add the key to add.
	 */
	public void updateRequiredKey(SoftwareObjectKey found,
		SoftwareObjectKey add) {

		// Removing first means the old entry is gone even when add differs from found; a missing
		// key leaves everything untouched.
		SoftwareObjectReference r =
			(SoftwareObjectReference)required.remove(found);
		if (r == null) {
			return;
		}
		// The reference object itself is changed, so any holder of it also sees the new key.
		r.setKey(add);
		required.put(add, r);
	}
}

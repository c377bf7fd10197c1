package com.installshield.product;

/**
 * Points to a software object by its key, for example one that a component requires; the
 * object itself is found through the product tree (resolve).
 */
public class SoftwareObjectReference extends ProductBean {

	/**
	 * Default for new references: an installed instance satisfies the reference.
	 */
	public static final int USE_INSTALLED_INST = 2;

	/**
	 * Shared by all references and not synchronized, like the counters of Product and
	 * ProductFeature.
	 */
	private static int nextId = 1;

	/**
	 * The constructor that takes an object replaces this with a clone of the object's key, so the
	 * reference keeps its own key.
	 */
	private SoftwareObjectKey key = new SoftwareObjectKey();
	private int resolutionPreference = USE_INSTALLED_INST;
	private String name;

	/**
	 * Constructs a reference with a generated name.
	 */
	public SoftwareObjectReference() {
		// Names go "reference1", "reference2" and so on, counted across all references.
		name = "reference" + (nextId++);
	}

	/**
	 * Constructs a reference to the object: its key (copied), and its display name.
	 */
	public SoftwareObjectReference(SoftwareObject object) {
		// Called first so that a reference built from an object also gets a generated name.
		this();
		key = (SoftwareObjectKey)object.getKey().clone();
		setDisplayName(object.getDisplayName());
	}

	public SoftwareObjectKey getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public int getResolutionPreference() {
		return resolutionPreference;
	}

	/**
	 * Returns the object of the product tree that this reference points to, or null.
	 */
	public SoftwareObject resolve() {
		// Null while the reference is not in a product tree.
		return getProductTree() != null ? getProductTree().resolveKey(key) : null;
	}

	public void setKey(SoftwareObjectKey key) {
		this.key = key;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setResolutionPreference(int resolutionPreference) {
		this.resolutionPreference = resolutionPreference;
	}
}

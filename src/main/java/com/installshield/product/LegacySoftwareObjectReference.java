package com.installshield.product;

/**
 * Points to a software object by its key rather than holding the object, which is found later
 * through resolve.
 */
public class LegacySoftwareObjectReference extends ProductBean implements Cloneable {

    public static final int ALWAYS_INSTALL = 1;
    
    /**
     * Default for new references, as set on resolutionPreference below.
     */
    public static final int USE_INSTALLED_INST = 2;
    
    private SoftwareObjectKey key = new SoftwareObjectKey();
    
    private int resolutionPreference = USE_INSTALLED_INST;
    
    private String name = "";
    
    private String[] sources = null;
    
    /**
     * Shared across all instances and not synchronized. It only gives unique names when references
     * are created on one thread.
     */
    private static int nextId = 1;
    
    /**
     * Constructs a new LegacySoftwareObjectReference instance with a generated name.
     */
    public LegacySoftwareObjectReference() {
	// Default names come out as "reference1", "reference2" and so on, in order of construction.
	setName(nextReferenceName());
    }
    
    /**
     * Takes only the key of object; object must not be null.
     */
    public LegacySoftwareObjectReference(LegacySoftwareObject object) {
    	setKey(object.getKey());
    	// The suffix is a random number from 0 to 999999, so two references built this way can end
    	// up with the same names.
    	String rnd = String.valueOf((int)(Math.random()*1000000));
    	setDisplayName("ref_"+rnd);
    	setBeanId("bean_"+rnd);
    	setName("name_"+rnd);
    }
	
    public Object clone() {
		// Using the no-arg constructor uses up a generated name, and the next line but four then
		// overwrites it.
		LegacySoftwareObjectReference newRef = new LegacySoftwareObjectReference();
		
		// The key is cloned so the copy can change it without affecting this reference, but the
		// sources array is shared between both.
		newRef.setKey((SoftwareObjectKey)key.clone());
		newRef.setSources(sources);
		newRef.setResolutionPreference(resolutionPreference);
		newRef.setDisplayName(getDisplayName());
		newRef.setName(getName());
		return newRef;
    }
    
    /**
     * Retrieves the key that this reference points to.
     */
    public SoftwareObjectKey getKey() {
		return key;
    }
	
    /**
     * Retrieves the name of this reference.
     */
    public String getName() {
		return name;
    }
    
    /**
     * Retrieves the resolution preference of this reference.
     */
    public int getResolutionPreference() {
		return resolutionPreference;
    }
    
    /**
     * Retrieves the source paths of this reference.
     */
    public String[] getSources() {
		return sources;
    }
    
    private static String nextReferenceName() {
		return "reference" + (nextId++);
    }
    
    /**
     * Resolves this reference to a specific software object through
     * the product tree.  Returns null if there is no product tree.
     */
    public SoftwareObject resolve() {
		// Asks for the product tree twice; this relies on the tree not changing between the two
		// calls.
		if (getProductTree() != null) {
	    	return getProductTree().resolveKey(getKey());
		} else {
	    	return null;
		}
    }
    
    /**
     * Set the key for this reference.
     *
     * @param key The object key of a component to reference
     */
    public void setKey(SoftwareObjectKey key) {
		this.key = key;
    }
    
    /**
     * Set the name of this reference.
     * 
     * @param name The name to reference from the parent
     */
    public void setName(final String name) {
		this.name = name;
    }
    
    /**
	 * Set the reference resolution preference.
	 * 
	 * @param preference The new preference value
     */
    public void setResolutionPreference(int preference) {
		this.resolutionPreference = preference;
    }
    
    /**
     * Specifies an array of source directories to be used by
     * this reference.
     */
    public void setSources(String[] sources) {
		this.sources = sources;
    }
}

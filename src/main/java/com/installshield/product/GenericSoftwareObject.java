package com.installshield.product;

import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.qjml.PropertyAccessible;
import com.installshield.util.ConditionSet;
import com.installshield.util.OperationRejectedException;
import com.installshield.util.Platform;

import java.util.Date;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This is an implementation of <code>SoftwareObject</code>.
 */
public class GenericSoftwareObject
    extends ProductBean
    implements SoftwareObject, PropertyAccessible, Locatable {

    /**
     * Only the constructor assigns this field, and setConditionSet leaves it unchanged, so every
     * condition call works on this one set.
     */
    private ConditionSet conditionSet;
    private SoftwareObjectKey key;
    private boolean activeForUninstall;
    /**
     * Build time in milliseconds since the epoch. It is 0 until build or setDateBuilt runs, so an
     * unbuilt object reports the epoch as its build date.
     */
    private long built;
    private String description;
    private SoftwareVersion[] compatibleVersions;
    private String[] sources;
    private String locale;
    private int replaceOption;
    private int removeOption;
    private int installFailureOption;
    private String productNumber;
    private String vendor;
    private String vendorWebsite;
    private String uninstaller;
    /**
     * -1 means not set, 1 means the uninstaller includes the engine, and 0 means it does not.
     * getIncludesUninstallerEngine is true only for 1.
     */
    private int uninstallerType;
    private boolean publiclyShareable;
    private String name;
    private RequiredTree required;
    private String installLocation;
    private String localizedDisplayName;

    private int installStatus;
    private int replaceFailureOption;

    // not set by default
    private int installType;
    /**
     * Keys of parent objects. addParents and removeParents match with equals, while isChildOf
     * matches with equalsWithInstance, so the two tests use different comparisons.
     */
    private Vector parents;

    // operator to use when evaluating conditions
    private String conditionOperator;

    // marks a value that has not been set
    private static final int INCLUDES_ENGINE_NOT_SET = -1;
    private static final int INSTALL_TYPE_NOT_SET = -1;
    
    // installed platform
    private Platform[] platforms;

    /**
     * Array fields start empty rather than null. Their setters reject null, except setPlatforms,
     * so getSources, getCompatibleVersions and getParents can be iterated without a null check.
     */
    public GenericSoftwareObject() {
        conditionSet = new ConditionSet();

        key = new SoftwareObjectKey();
        sources = new String[0];
        compatibleVersions = new SoftwareVersion[0];
        activeForUninstall = true;
        installFailureOption = 3;
        replaceFailureOption = 1;
        installStatus = 0;
        platforms = new Platform[0];

        // set defaults
        built = 0;
        name = null;
        description = null;
        vendor = null;
        vendorWebsite = null;
        productNumber = null;
        installLocation = null;
        publiclyShareable = false;
        localizedDisplayName = null;  
        replaceOption = 0;
        removeOption = 0;

        parents = new Vector();
        // The required tree is built lazily by getRequiredTree. The read-only queries treat null
        // as an empty collection without creating it.
        required = null;
        
        locale = null;
        // Only the field is set here. The condition set gets an operator only through
        // setConditionOperator.
        conditionOperator = "AND";
        uninstaller = null;
        uninstallerType = INCLUDES_ENGINE_NOT_SET;
        installType = INSTALL_TYPE_NOT_SET;            
    }


    /**
     * Adds one or more parent keys to this <code>SoftwareObject</code>.  If the
     * parent collection already contains this key, the key will not be added.
     *
     * @param newParents the keys of the new parents.
     *
     * @return true if at least one parent was added to the parent collection;
     * false if no parents were added.
     */
    
    public boolean addParents(SoftwareObjectKey[] newParents) {
        // Duplicates are found with equals through indexOf, including keys added earlier in this
        // same call. A null array throws NullPointerException.
        boolean added = false;
        for (int i = 0; i < newParents.length; i++) {
            SoftwareObjectKey kid = newParents[i];
            if (parents.indexOf(kid) < 0) {
                parents.addElement(kid);
                added = true;
            }
        }
        return added;
    }



    /**
     * Add a Software Object that is required by this
     * Software Object.
     *
     * @param object GenericSoftwareObject The Software Object to add.
     */
    public void addRequired(GenericSoftwareObject object) {
        // Creates the required tree if needed. Only direct children of the root are compared, by
        // key equality, and a match returns without adding. The local name hides the field of the
        // same name.
        Enumeration required = getRequiredTree().children(getRequiredTree().getRoot());
        while (required.hasMoreElements()) {
            SoftwareObjectReference element = (SoftwareObjectReference)required.nextElement();
            if (element.getKey().equals(object.getKey())) {
                return;
            }
        }

        // A rejection by the tree is ignored, so the caller gets no sign that the reference was
        // not added.
        try {
            getRequiredTree().add(getRequiredTree().getRoot(), new SoftwareObjectReference(object));
        } catch (OperationRejectedException e) {
            // shouldn't happen
        }
    }


    /**
     * Add a Software Object reference to the collection of references
     * for this Software Object.
     *
     * @param element The SoftwareObjectReference to add
     *
     * @return True if the reference was added; false otherwise
     */
    public boolean addRequired(SoftwareObjectReference element) {

        // Same duplicate test as the overload above, but the outcome is reported through the
        // return value.
        Enumeration required = getRequiredTree().children(getRequiredTree().getRoot());
        while (required.hasMoreElements()) {
            SoftwareObjectReference thisElement = (SoftwareObjectReference)required.nextElement();
            if (thisElement.getKey().equals(element.getKey())) {
                return false;
            }
        }

        try {
            getRequiredTree().add(getRequiredTree().getRoot(), element);
            return true;
        } catch (OperationRejectedException e) {
            return false;
        }
    }


    /**
     * Add Software Objects to the collection of references for this Software Object.
     * Duplicates will not be added.
     *
     * @param object The array of SoftwareObject references to add.
     *
     * @return True of at least one reference was added; false if no references were added.
     */
    public boolean addRequired(SoftwareObjectReference[] object) {
        // Each element goes through the single-reference add, so duplicates within the array are
        // dropped too. For example, [a, a] adds one and still returns true.
        boolean added = false;
        for (int i = 0; i < object.length; i++) {
            if (addRequired(object[i])) {
                added = true;
            }
        }

        return added;
    }

    /**
     * Records the current time as the build date of the SoftwareObject.
     *
     * @param support the ArchiveBuilderSupport of the build.
     */
    public void build(ArchiveBuilderSupport support) {
        // The support argument is not read; only the current time is recorded.
        built = System.currentTimeMillis();
    }


    /**
     * Returns the categories of this bean: those returned by the superclass
     * plus the categories of every condition on this bean.
     *
     * @see ProductBeanCondition.buildCategories
     */
    public java.util.Dictionary buildCategories() {
        // The superclass dictionary is extended in place. Only keys matter, so each condition
        // category is stored with an empty string value, and a category shared by several
        // conditions appears once.
        Dictionary dictionary = super.buildCategories();  // bean categories

        Enumeration names = conditionNames();
        while(names.hasMoreElements()) {
            ProductBeanCondition condition = getCondition((String)names.nextElement());
            Dictionary conditionCategories = condition.buildCategories();
            Enumeration categoryKeys = conditionCategories.keys();
            while (categoryKeys.hasMoreElements()) {
                Object key = categoryKeys.nextElement();
                dictionary.put(key, "");
            }
        }

        return dictionary;
    }

    
    /**
     * Returns the names of the conditions in this bean as an <code>Enumeration</code>
     * of strings.
     * 
     * @see GenericSoftwareObject#getCondition
     * @see GenericSoftwareObject#putCondition
     */
    public Enumeration conditionNames() {
        return conditionSet.names();
    }

    /**
     * Returns whether the conditions on this bean are met.
     *
     * @return whether the conditions on this bean are met.
     */
    public boolean conditionsMet() {
        return conditionSet.isMet();
    }


    /**
     * A convenience method for converting a Vector of SoftwareObjectKeys
     * to an array of SoftwareObjectKeys.
     */
    private SoftwareObjectKey[] convertToKeyArray(Vector v) {
        // Returns a new array, so callers cannot change the parent collection through it. An empty
        // vector gives an empty array.
        SoftwareObjectKey[] keys = new SoftwareObjectKey[v.size()];
        v.copyInto(keys);
        return keys;
    }

    /**
     * A convenience method for converting a set of objects into an
     * equivalent Vector.
     */
    private Vector convertToVector(Object[] array) {
        // Copies into a new Vector, so later writes to the caller's array do not alter the
        // parents.
        Vector v = new Vector(array.length);
        for (int i = 0; i < array.length; i++) {
            v.addElement(array[i]);
        }
        return v;
    }
 
    /**
     * Copies overrideable metadata information from the specified SoftwareObject
     * to this SoftwareObject.  This does not include the key property.
     *
     * @param otherSO the SoftwareObject from which metadata will be copied.
     */
    public void copyFrom(SoftwareObject otherSO) {
        // The arrays are copied, so the two objects never share the array itself, though they
        // share its elements. A null array from otherSO throws NullPointerException.
        SoftwareVersion[] versions = otherSO.getCompatibleVersions();
        SoftwareVersion[] tempVersions = new SoftwareVersion[versions.length];
        System.arraycopy(versions, 0, tempVersions, 0, versions.length);
        this.setCompatibleVersions(tempVersions);

        String[] src = otherSO.getSources();
        String[] tempSrc = new String[src.length];
        System.arraycopy(src, 0, tempSrc, 0, src.length);
        this.setSources(tempSrc);

        // Key, parents, required references, conditions, platforms, install type and status,
        // uninstaller type and the active-for-uninstall flag are not copied. Blank strings arrive
        // as null through the setters below.
        this.setDateBuilt(otherSO.getDateBuilt());
        this.setDescription(otherSO.getDescription());
        // setDisplayName also overwrites the localized display name. The check below runs after
        // it, so a GenericSoftwareObject source keeps its own localized name, while any other
        // source's localized name becomes its display name.
        this.setDisplayName(otherSO.getDisplayName());
        this.setInstallFailureOption(otherSO.getInstallFailureOption());
        this.setLocale(otherSO.getLocale());
        this.setName(otherSO.getName());
        this.setProductNumber(otherSO.getProductNumber());
        this.setPubliclyShareable(otherSO.isPubliclyShareable());
        this.setRemoveOption(otherSO.getRemoveOption());
        this.setReplaceFailureOption(otherSO.getReplaceFailureOption());
        this.setReplaceOption(otherSO.getReplaceOption());
        this.setUninstaller(otherSO.getUninstaller());
        this.setVendor(otherSO.getVendor());
        this.setVendorWebsite(otherSO.getVendorWebsite());
        if (otherSO instanceof GenericSoftwareObject) {
  		    setLocalizedDisplayName(((GenericSoftwareObject)otherSO).getLocalizedDisplayName());
        }
    }

    /**
     * Forces a re-evaluation of the immutable conditions on this bean.
     */
    public void evaluateImmutableConditions() {
        conditionSet.evaluateImmutableConditions();
    }

    
    /**
     * Returns the install location of this bean as resolved by its product tree,
     * or the plain install location if the bean is not in a product tree.
     *
     * @see ProductBean
     */
    public String getAbsoluteInstallLocation() {
        // Outside a product tree there is nothing to resolve against, so the stored location is
        // returned as is, possibly null.
        if (getProductTree() != null) {
            return getProductTree().getInstallLocation(this);
        }
        else {
            return getInstallLocation();
        }
    }

    /**
     * Returns an array of compatible <code>SoftwareVersion</code> objects for this <code>SoftwareObject</code>.
     *
     * @return an array of versions that are compatible with this <code>SoftwareObject</code>.
     */
    public SoftwareVersion[] getCompatibleVersions() {
        return compatibleVersions;
    }

    /**
     * Obtains the condition in this bean having the specified name.
     *
     * @param name The name of the condition to retrieve.
     *
     * @return ProductBeanCondition with the given name.
     *
     * @see GenericSoftwareObject#conditionNames
     * @see GenericSoftwareObject#putCondition
     */
    public ProductBeanCondition getCondition(String name) {
        return (ProductBeanCondition)conditionSet.get(name);
    }


    /**
     * This can be OR or AND to determine how to evaluate conditions.
     */
    public String getConditionOperator() {
        return conditionOperator;
    }
    
    public ConditionSet getConditionSet() {
        return conditionSet;
    }

    /**
     * Returns the date the SoftwareObject was built.
     *
     * @return the date of the build
     */
    public Date getDateBuilt() {
        // A new Date is made on each call, so changing the returned object does not change the
        // stored time.
        return new Date(built);
    }

    /**
     * Returns the description of the SoftwareObject.
     *
     * @return the description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Returns the engine version string for the software objects built
     * with this API.
     *
     * @returns the engine version for this API.
     */
    public String getEngineVersion() {
        // Always yields "1.0.1".
        return new StringBuffer("1.0.").append(Integer.toString(1)).toString();
    }

    public boolean getIncludesUninstallerEngine() {
        return uninstallerType == 1;
    }

    /**
     * Returns the install failure option for the SoftwareObject.
     *
     * @return the Software Object's install failure option.
     */
    public int getInstallFailureOption() {
        return installFailureOption;
    }


    /**
     * Returns the location where this SoftwareObject will be installed.
     *
     * @return the location where the SoftwareObject will be installed.
     */
    public String getInstallLocation() {
        return installLocation;
    }

    /**
     * Returns the install status of this SoftwareObject.
     */
    public int getInstallStatus() {
        return this.installStatus;
    }
    
    /**
     * Returns the install type of this SoftwareObject; -1 if it has not been set.
     */
    public int getInstallType() {
        return installType;
    }

    /**
     * Returns <code>true</code> if this SoftwareObjects has been designated to represent
     * an entire product.
     */
    public boolean getIsProduct() {
        // Only 1 counts as a product, so both the unset value -1 and 0 read as false.
        return installType == 1;
    }

    /**
     * Returns the key that identifies the SoftwareObject.
     *
     * @return the key associated with the Software Object.
     */
    public SoftwareObjectKey getKey() {
        return key;
    }

    /**
     * Returns the locale for the Software Object, e.g., en_US.
     * This is the combination of language and country:  en_US represents
     * English, US.
     *
     * @return the locale.
     */
    public String getLocale() {
        return locale;
    }

    /**
     * Returns the localized display name of the <code>GenericSoftwareObject</code>.
     *
     * @return The localized display name for the SoftwareObject.
     */
    public String getLocalizedDisplayName() {
  	    return localizedDisplayName;
  	}
    
    /**
     * Returns the name of the SoftwareObject.
     *
     * @return the name.
     */
    public String getName() {
        return name;
    }

    
    public GenericSoftwareObject getParent() {
        // Needs a product tree; with none this throws NullPointerException. A parent that is any
        // other kind of ProductBean is treated as an internal error.
        ProductBean parent = getProductTree().getParent(this);
        if (parent == null || parent instanceof GenericSoftwareObject) {
            return (GenericSoftwareObject) parent;
        } else {
            throw new Error();
        }
    }

    /**
     * Returns the collection of parents for this <code>GenericSoftwareObject</code>.
     * The array is empty if the object has no parents.
     */
    public SoftwareObjectKey[] getParents() {
        return convertToKeyArray(parents);
    }

    /**
     * Returns the first element in platforms
     */
    public Platform getPlatform() {
        // With no platforms, a new default Platform is returned on each call instead of null, and
        // it is not stored.
        if (platforms.length > 0) {
            return platforms[0];
        } else {
            return new Platform();
        }
    }
   
    /**
     * Returns platforms
     */
    public Platform[] getPlatforms() {
        // The stored array itself is returned, and setPlatforms stores the caller's array, so
        // changes made through either reach this object.
        return platforms;
    }

    /**
     * Returns the product number for the Software Object.
     *
     * @return the product number associated with the Software Object.
     */
    public String getProductNumber() {
        return productNumber;
    }

    /**
     * Returns the remove option for the Software Object.
     *
     * @return the remove option associated with the Software Object.
     */
    public int getRemoveOption() {
        return removeOption;
    }


    /**
     * Returns the replace failure option for the SoftwareObject.
     *
     * @return the SoftwareObject's replace failure option.
     */
    public int getReplaceFailureOption() {
        return replaceFailureOption;
    }


    /**
     * Returns the replace option for the Software Object.
     *
     * @return the replace option associated with the Software Object.
     */
    public int getReplaceOption() {
        return replaceOption;
    }


    /**
     * Returns the Software Objects that are required by this Software Object.
     * The objects are returned in the order of the 'required' collection
     * for this Software Object.
     *
     * @return An array of SoftwareObject references that are required by this Software Object.
     */
    public SoftwareObjectReference[] getRequired() {
        
        // Unlike getRequiredTree, this does not create the tree when none exists.
        if (required == null) {
            return new SoftwareObjectReference[0];
        }

        // Sized from the root's child count and filled in sibling order, so the array follows the
        // tree order.
        SoftwareObjectReference[] returnElements = new SoftwareObjectReference[required.getChildCount(required.getRoot())];
        SoftwareObjectReference element = (SoftwareObjectReference) required.getFirstChild(required.getRoot());
        int count = 0;
        while (element != null) {
            returnElements[count++] = element;
            element = (SoftwareObjectReference) required.getNextSibling(element);
        }

        return returnElements;
    }


    public ProductTree getRequiredTree() {
        if (required == null) {
            // The object is both owner and dependant of its own required tree, so its root-level
            // references report this object as their parent.
            required = new RequiredTree(this, this);
        }
        return required;
    }


    /**
     * Returns the sources of the archives associated with this Software Object.
     *
     * @return the sources of the Software Object archives.
     */
    public String[] getSources() {
        return sources;
    }


    /**
     * Returns the uninstaller of this Software Object.
     *
     * @return the uninstaller, or null if none is set.
     */
    public String getUninstaller() {
        return uninstaller;
    }

    public int getUninstallerType() {
        return uninstallerType;
    }

    /**
     * Returns the vendor of the Software Object.
     *
     * @return the vendor associated with the Software Object.
     */
    public String getVendor() {
        return vendor;
    }

    /**
     * Returns the vendor's website.
     */
    public String getVendorWebsite() {
        return vendorWebsite;
    }


    /**
     * Returns whether the immutable conditions on this bean are met.
     *
     * @see ProductBean
     */
    public boolean immutableConditionsMet() {
        return conditionSet.isImmutableMet();
    }


    public boolean isActiveForUninstall() {
        return activeForUninstall;
    }


    /**
     * Identifies whether the parent collection for this <code>SoftwareObject</code>
     * contains the specified key.
     *
     * @param newparent the potential candidate for this <code>SoftwareObject</code> 's
     * parent.
     *
     * @return true if the specified key is a parent of this object; false otherwise.
     */
    public boolean isChildOf(SoftwareObjectKey newparent) {
        // Compares with equalsWithInstance, not the equals used when adding or removing parents.
        Enumeration kids = parents.elements();
        while (kids.hasMoreElements()) {
            SoftwareObjectKey kid = (SoftwareObjectKey)kids.nextElement();
            if (newparent.equalsWithInstance(kid)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns whether this bean is publicly shareable.
     */
    public boolean isPubliclyShareable() {
  	    return publiclyShareable;
  	}


    /**
     * Adds the specified named condition to the bean and makes this bean
     * the condition's product bean.
     *
     * @see GenericSoftwareObject#conditionNames
     * @see GenericSoftwareObject#getCondition
     */
    public void putCondition(String name, ProductBeanCondition condition) {
        conditionSet.put(name, condition);
        condition.setProductBean(this);
    }

    public void removeCondition(String name) {
        conditionSet.remove(name);
    }

    
    /**
     * Removes one or more parent keys from this <code>SoftwareObject</code>.  If the
     * collection is changed as a result of the operation, the return will be true.
     *
     * @param oldParents the keys of the parents to be removed.
     *
     * @return true if at least one parent was removed from the parent collection; false
     * if no parents were removed.
     */
    public boolean removeParents(SoftwareObjectKey[] oldParents) {
        boolean removed = false;
        for (int i = 0; i < oldParents.length; i++) {
            // removeElement drops only the first equal entry, so a key listed twice through
            // setParents still leaves one copy.
            if (parents.removeElement(oldParents[i])) {
                removed = true;
            }
        }
        return removed;
    }


    /**
     * Remove the specified Software Object Reference from this Software Object's
     * 'required' collection
     *
     * @param param SoftwareObjectReference The SW Object to remove.
     *
     * @return True of the reference was removed; false otherwise.
     */
    public boolean removeRequired(SoftwareObjectReference param) {

        // Presence is checked by key equality among the root's children. A key that is not found,
        // or a removal the tree rejects, returns false.
        Enumeration required = getRequiredTree().children(getRequiredTree().getRoot());
        while (required.hasMoreElements()) {
            SoftwareObjectReference element = (SoftwareObjectReference)required.nextElement();
            if (element.getKey().equals(param.getKey())) {
                try {
                    getRequiredTree().remove(element);
                    return true;
                } catch (OperationRejectedException e) {
                    return false;
                }
            }
        }

        return false;
    }


    /**
     * Remove the specified Software Object References from this Software Object's
     * 'required' collection
     *
     * @param references The Software Objects to remove.
     *
     * @return True if at least one of the Software Object references were removed;
     *         false if none was removed.
     */
    public boolean removeRequired(SoftwareObjectReference[] references) {
        boolean removed = false;
        for (int i = 0; i < references.length; i++) {
            if (removeRequired(references[i])) {
                removed = true;
            }
        }
        return removed;
    }


    /**
     * Query to see whether a Software Object with the provided key is part of this
     * Software Objects required collection.
     *
     * @return True if the object is required; false otherwise.
     */
    public boolean requires(SoftwareObjectKey key) {

        // No tree means nothing is required, and the tree is not created just to answer.
        if (required == null) {
            return false;
        }

        SoftwareObjectReference element = (SoftwareObjectReference) required.getFirstChild(required.getRoot());
        while (element != null) {
            // Matching uses equalsWithInstance, so it can differ from the equals test used by
            // addRequired.
            if (key.equalsWithInstance(element.getKey())) {
                return true;
            }
            element = (SoftwareObjectReference) required.getNextSibling(element);
        }
        return false;
    }
 

    /**
     * Sets whether this bean is active for uninstall.
     */
    public void setActiveForUninstall(boolean newActiveForUninstall) {
        activeForUninstall = newActiveForUninstall;
    }


    /**
     * Sets the compatible versions for this SoftwareObject.
     *
     * @param versions the list of compatible versions.
     */
    public void setCompatibleVersions(SoftwareVersion[] versions) {
        // Null is rejected, so getCompatibleVersions never returns null. The array is stored
        // without copying.
        if (versions == null) {
            throw new IllegalArgumentException("versions cannot be null");
        }
        compatibleVersions = versions;
    }


    /**
     * Sets the operator used to combine all of the conditions in the bean,
     * AND or OR.  The default value is AND.
     */
    public void setConditionOperator(String newOperator) {
        // The field and the condition set are updated together, so getConditionOperator reports
        // what the set uses.
        conditionOperator = newOperator;
        conditionSet.setOperator(conditionOperator);
    }

    /**
     * The argument is not stored. Conditions are changed through putCondition and removeCondition.
     */
    public void setConditionSet(ConditionSet conditionSet) {
        // do nothing
    }
    

    /**
     * Sets the date the SoftwareObject was built.
     *
     * @param date the new build date.
     */
    public void setDateBuilt(Date date) {
        if (date == null) {
            throw new IllegalArgumentException("date cannot be null");
        }
        // Stored as milliseconds, so a later change to the caller's Date does not affect this
        // object.
        built = date.getTime();
    }

    /**
     * Sets the description for the SoftwareObject.
     *
     * @param text the new description.
     */
    public void setDescription(String text) {
        description = text;
        // Blank text is stored as null: "  " becomes null, while " x " is kept untrimmed.
        if (description != null && description.trim().length() == 0) {
            description = null;
        }
    }

    /**
     * Sets the localized display name equal to the given display name
     * as well as the base display name.
     *
     * @see GenericSoftwareObject#setLocalizedDisplayName
     */
    public void setDisplayName(String displayName) {
        // The localized name follows every display name change, so set it explicitly after this
        // call if it must differ.
        setLocalizedDisplayName(displayName);
        super.setDisplayName(displayName);
    }

    /**
     * Set to true if the engine is built into the uninstaller application itself.
     */
    public void setIncludesUninstallerEngine(boolean includes) {
        // Stores 1 or 0. The unset value -1 comes only from the constructor or setUninstallerType.
        uninstallerType = includes ? 1 : 0;
    }

    /**
     * Sets the install failure option.
     */
    public void setInstallFailureOption(int option) {
        installFailureOption = option;
    }

    /**
     * Sets the location where this Software Object will be installed.
     * A blank location is stored as null.
     *
     * @param newInstallLocation The install location.
     */
    public void setInstallLocation(String newInstallLocation) {
        if (newInstallLocation != null && newInstallLocation.trim().length() == 0) {
            installLocation = null;
        }
        else {
            installLocation = newInstallLocation;
        }
    }

    /**
     * Sets the install status of this SoftwareObject.
     */
    public void setInstallStatus(int installStatus) {
        this.installStatus = installStatus;
    }

    /**
     * Sets the install type of this SoftwareObject.
     */
    public void setInstallType(int installType) {
        this.installType = installType;
    }

    /**
     * Set to true if this SoftwareObjects should be considered to represent an
     * entire product.
     */
    public void setIsProduct(boolean isProduct) {
        // Overwrites any install type set through setInstallType with 1 or 0.
        installType = isProduct ? 1 : 0;
    }

    /**
     * Sets the key that identifies the SoftwareObject.
     *
     * @param newKey the new key for the Software Object.
     */
    public void setKey(SoftwareObjectKey newKey) {
        // Null is rejected, so getKey never returns null.
        if (newKey == null) {
            throw new IllegalArgumentException("key cannot be null");
        }
        key = newKey;
    }

    /**
     * Sets the locale associated with the Software Object.
     *
     * @param Locale the new locale for the SoftwareObject.
     *
     */
    public void setLocale(String Locale) {
        locale = Locale;
        if (locale != null && locale.trim().length() == 0) {
            locale = null;
        }
    }

    /**
     * Sets the localized display name for the <code>GenericSoftwareObject</code>.
     *
     * @param newLocalizedDisplayName the new localized display name
     */
    public void setLocalizedDisplayName(String newLocalizedDisplayName) {
  	    localizedDisplayName = newLocalizedDisplayName;
  	}

    /**
     * Sets the name of the SoftwareObject.
     *
     * @param newName the new name.
     */
    public void setName(String newName) {
        name = newName;
        if (name != null && name.trim().length() == 0) {
            name = null;
        }
    }

    public void setParents(SoftwareObjectKey[] newParent) {
        // Null is rejected, but duplicate keys in the array are kept, unlike in addParents.
        if (newParent == null) {
            throw new IllegalArgumentException("parent cannot be null");
        }
        parents = convertToVector(newParent);
    }

    /**
     * Sets platforms as an array containing only the single given platform.
     */
    public void setPlatform(Platform platform) {
        // A null platform is stored as a one-element array holding null, and getPlatform then
        // returns that null.
        platforms = new Platform[] {platform};
    }

    /**
     * Set the platforms on which this object is installed.
     */
    public void setPlatforms(Platform[] platforms) {
        this.platforms = platforms;
    }

    /**
     * Sets the product number of the Software Object.
     *
     * @param newProductNumber the new product number.
     */
    public void setProductNumber(String newProductNumber) {
        productNumber = newProductNumber;
        if (productNumber != null && productNumber.trim().length() == 0) {
            productNumber = null;
        }
    }

    /**
     * Sets whether this bean is publicly shareable.
     */
    public void setPubliclyShareable(boolean able) {
        publiclyShareable = able;
    }

    /**
     * Sets the remove option.
     */
    public void setRemoveOption(int newRemoveOption) {
        removeOption = newRemoveOption;
    }


    /**
     * Sets the replace failure option.
     */
    public void setReplaceFailureOption(int option) {
        replaceFailureOption = option;
    }

    /**
     * Sets the replace option.
     */
    public void setReplaceOption(int newReplaceOption) {
        replaceOption = newReplaceOption;
    }


    /**
     * Sets the SoftwareObjects required by this SoftwareObject.
     *
     * @param elements Array of SoftwareObjectReferences.
     */
    public void setRequired(SoftwareObjectReference[] elements) {

        // Earlier references are dropped first, so an empty array leaves no tree, and a null array
        // throws after the old references are gone. Unlike addRequired, nothing here checks for
        // duplicate keys.
        required = null;

        if (elements.length <= 0) {
            return;
        }
        try {
            required = new RequiredTree(this, this);
            for (int i = 0; i < elements.length; i++) {
                required.add(required.getRoot(), elements[i]);
            }
        } catch (OperationRejectedException e) {
            // shouldn't happen
            throw new Error();
        }
    }


    /**
     * Sets the collection of locations for the archives.
     *
     * @param newSources the location of the archives.
     */
    public void setSources(String[] newSources) {
        if (newSources == null) {
            throw new IllegalArgumentException("sources cannot be null");
        }
        sources = newSources;
    }

    /**
     * Sets the uninstaller for the Software Object.  A blank value is stored as null.
     *
     * @param path the path to the uninstaller application.
     */
    public void setUninstaller(String path) {
        uninstaller = path;
        if (uninstaller != null && uninstaller.trim().length() == 0) {
            uninstaller = null;
        }
    }

    /**
     * Sets the uninstaller type.
     *
     * @param newUninstallerType the new uninstaller type.
     */
    public void setUninstallerType(int newUninstallerType) {
        uninstallerType = newUninstallerType;
    }

    /**
     * Sets the vendor for the Software Object.
     *
     * @param newVendor the new vendor.
     */
    public void setVendor(String newVendor) {
        vendor = newVendor;
        if (vendor != null && vendor.trim().length() == 0) {
            vendor = null;
        }
    }

    /**
     * Sets a base URL for vendor-related information.
	 *
     * @param newVendorWebsite a new URL for the vendor.
     */
    public void setVendorWebsite(String newVendorWebsite) {
  	    vendorWebsite = newVendorWebsite;
        if (vendorWebsite != null && vendorWebsite.trim().length() == 0) {
            vendorWebsite = null;
        }
    }


    /**
     * Sets newKey on the first required reference whose key matches the given key
     * including its instance.
     *
     * @param key The key to match.
     * @param newKey The new key to set on the required collection.
     */
    public void updateRequiredKey(SoftwareObjectKey key, SoftwareObjectKey newKey) {

        // Only the first match is updated. With no tree there is nothing to update.
        if (required == null) {
            return;
        }

        SoftwareObjectReference element = (SoftwareObjectReference) required.getFirstChild(required.getRoot());
        while (element != null) {
            if (key.equalsWithInstance(element.getKey())) {
                element.setKey(newKey);
                return;
            }
            element = (SoftwareObjectReference) required.getNextSibling(element);
        }
    }

    /**
     * Sets the given key on the first required reference whose key equals it.
     *
     * @param key The key to update.
     */
    public void updateRequiredKey(SoftwareObjectKey key) {

        if (required == null) {
            return;
        }

        SoftwareObjectReference element = (SoftwareObjectReference) required.getFirstChild(required.getRoot());
        while (element != null) {
            // Finds the first reference whose key equals the given one and puts the given key
            // object in its place.
            if (key.equals(element.getKey())) {
                element.setKey(key);
                return;
            }
            element = (SoftwareObjectReference) required.getNextSibling(element);
        }
    }

    /**
     * Holds the references the dependant requires, under a placeholder RequiredTreeRoot, so they
     * can be stored and walked as a ProductTree.
     */
    static class RequiredTree extends ProductTree {

        private final GenericSoftwareObject owner;
        private GenericSoftwareObject dependant;

        RequiredTree(GenericSoftwareObject owner, GenericSoftwareObject dependant) {
            this.owner = owner;
            this.dependant = dependant;
            try {
                RequiredTreeRoot root = new RequiredTreeRoot(owner);
                setRoot(root);
            } catch (OperationRejectedException e) {
                // shouldn't happen
                throw new Error();
            }
        }

        /**
         * Accepts every child, so this check never refuses an add to this tree.
         */
        public boolean canAdd(ProductBean newChild, ProductBean parent) {
            return true;
        }

        GenericSoftwareObject getDependant() {
            return dependant;
        }

        public ProductBean getParent(ProductBean child) {
            // The placeholder root is never reported as a parent. Root-level references get the
            // dependant instead.
            ProductBean parent = super.getParent(child);
            if (parent instanceof RequiredTreeRoot) {
                parent = getDependant();
            }
            return parent;
        }

        public SoftwareObject resolveKey(SoftwareObjectKey key) {
            // Keys resolve against the dependant's own product tree. If the dependant is in no
            // tree, this throws NullPointerException.
            return dependant.getProductTree().resolveKey(key);
        }
    }

    /**
     * Placeholder bean used only as the root of a RequiredTree.
     */
    static class RequiredTreeRoot extends ProductBean {

        private final GenericSoftwareObject owner;

        RequiredTreeRoot(GenericSoftwareObject owner) {
            this.owner = owner;
        }

    }

}

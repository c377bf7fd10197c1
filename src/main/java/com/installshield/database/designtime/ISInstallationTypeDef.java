package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;
import com.installshield.database.SQLProcessor;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Represents a row in the <code>Setup_Type</code> table.
 */
public class ISInstallationTypeDef extends SQLProcessor {
	
	/**
	 * Identifies the event fired from this class.
	 */
	public static final String INSTALLATION_TYPE_CHANGED_EVENT = "installationTypeChanged";
	
    /**
     * Primary key of the Setup_Type row; every query and update here is keyed on it, and the
     * object caches no column values.
     */
    private int setupTypeId;

ISInstallationTypeDef(ConnectionDef def, int setupTypeId) {
    super(def);
    this.setupTypeId = setupTypeId;
}

/**
 * Adds the specified Feature to the list of features associated with this Installation Type.
 * @param newFeatureId java.lang.String
 */
public void attachFeature(String newFeatureId) {
	/*
     * If the specified Feature is already attached, then nothing happens
     */
	boolean attached = false;
    // The loop keeps scanning after a match, so the cost is always one pass over the list; an
    // exact, case-sensitive match is required.
    String features[] = getFeatures();
    for (int i = 0; i < features.length; i++){
    	attached = attached || features[i].equals(newFeatureId);
    }

    if (attached == false) {
        /*
         * The Feature is not already attached to the Installation Type.  So the Feature id must be added to the comma delimited list
         */
        String result = "";
        String FeatureIds = getFeatureIds();
        // A null or empty column gets the bare id, so the stored list never starts with a comma.
        if ( (FeatureIds == null) || FeatureIds.equals("")) {
            result = newFeatureId;
        } else {
            // Appends to the end, e.g. "a,b" plus "c" becomes "a,b,c"; the order of attachment is
            // kept.
            result += (FeatureIds + "," + newFeatureId);
        }

        update(SQL.SET_FEATURES, pack(result, setupTypeId));
    }
}
/**
 * Removes the specified Feature from the list of features associated with this Installation Type.
 * @param featureIdToDetach java.lang.String
 */
public void detachFeature(final String featureIdToDetach) {
	// Stays false when the id is absent, so no update is issued for a feature that was never
	// attached.
	boolean attached = false;

	// STEP 1
	String features[] = getFeatures();
	Vector attachedFeatures = new Vector();
	for (int i = 0; i < features.length; i++){
		// Every occurrence of the id is dropped, not just the first.
		if (features[i].equals(featureIdToDetach) == false)
		{
			attachedFeatures.addElement(features[i]);
		}
		else
		{
			attached = true;
		}
	}

	if (attached == true)
	{

		// STEP 2
		String newFeatureList = "";
		for (int i = 0; i < attachedFeatures.size(); i++)
		{
			// Rejoins the survivors with commas and no trailing comma; removing the only feature
			// stores an empty string, not null.
			if (i == 0)
			{
				newFeatureList = newFeatureList + (String)attachedFeatures.elementAt(i);
			}
			else
			{
				newFeatureList = newFeatureList + "," + (String)attachedFeatures.elementAt(i);
			}
		}

		// STEP 3
		update(SQL.SET_FEATURES, pack(newFeatureList, setupTypeId));
	}
}
public boolean equals(Object o) {
    if (o == null || o.getClass() != getClass())
        return false;
    // Equality compares names only, so two rows with the same SetupTypeName are equal even with
    // different ids; this can throw if getName returns null.
    return (toString().equals(o.toString()));
}
public String getDescription() {
    String retval = queryString(SQL.GET_DESCRIPTION, pack(setupTypeId));
    // A null Description is reported as an empty string, unlike the other getters, which pass null
    // through.
    return (retval == null) ? "" : retval;
}
public String getDisplayName() {
    return queryString(SQL.GET_DISPLAY_NAME, pack(setupTypeId));
}
public int getDisplayOrder() {
    return queryInt(SQL.GET_DISPLAY_ORDER, pack(setupTypeId));
}
/**
 * Returns the comma delimited list of Feature ids.
 * @return java.lang.String
 */
private String getFeatureIds() {
    return queryString(SQL.GET_FEATURES, pack(setupTypeId));
}
/**
 * Returns a list of names of the Features associated with this Installation Type.
 */
public String[] getFeatures() {
    String featureIds = getFeatureIds();
    // StringTokenizer skips empty tokens, so "a,,b" yields two features and the array never holds
    // empty strings.
    if ((featureIds != null) && (featureIds.equals("") == false)) {
        /*
         * Comma delimited list of Feature ids: 
         */
        StringTokenizer tok = new StringTokenizer(featureIds, ",");
        int size = tok.countTokens();
        int i = 0;
        String retval[] = new String[size];
        while (tok.hasMoreTokens()) {
            retval[i] = tok.nextToken();
            i++;
        }

        return retval;
    } else
        return new String[0];

}
public String getName() {
    return queryString(SQL.GET_NAME, pack(setupTypeId));
}
int getSetupTypeId() {
    return setupTypeId;
}
/**
 * Moves the installation type before the given display position.
 * 
 * @param targetPosition int
 */
private void moveBefore(int targetPosition)
{
    // Positions are 1-based DisplayOrder values; moving to the current slot or the one right after
    // it leaves the order unchanged.
    int sourcePosition = getDisplayOrder();
    // if we're not actually moving this item, bail out
    if (targetPosition == sourcePosition || sourcePosition + 1 == targetPosition)
        return;

    // this code just updates the "DisplayOrder" column of the Setup_Type table

    beginTransaction();
    

    // We set the ordering to 0 in order to satisfy the table's uniqueness constraint.
    setOrder(0);

    // if moving up, shift rest down
    if (targetPosition < sourcePosition)
    {
        // shift targetPos to sourcePos - 1 down one
        update(SQL.INCREMENT_DISPLAY_ORDER_BETWEEN, pack(targetPosition, sourcePosition));

        // Rows from targetPosition to sourcePosition-1 have moved down one, freeing
        // targetPosition. Example: moving 4 before 2 turns 2,3 into 3,4 and puts this row at 2.
        setOrder(targetPosition);
    }
    // if moving down, shift rest up
    else if (targetPosition > sourcePosition)
    {
        // shift sourcePos + 1 to targetPos - 1 up one
        update(SQL.DECREMENT_DISPLAY_ORDER, pack(targetPosition, sourcePosition));
        
        // Rows between the two positions have moved up one, so the free slot is one before the
        // target. Example: moving 2 before 5 turns 3,4 into 2,3 and puts this row at 4.
        setOrder(targetPosition - 1);
    }

    // The temporary 0 and the shifts commit together, so readers never see two rows sharing an
    // order.
    commitTransaction();
}
public void moveBefore(ISInstallationTypeDef sibling) {
	int siblingPos = 0;
	// A null sibling means the first position.
	if (sibling == null)
	    siblingPos = 1;
	else
	    siblingPos = sibling.getDisplayOrder();
	    
	moveBefore(siblingPos);
}
public void moveLast() {
    int sourcePos = getDisplayOrder();
    
    beginTransaction();
    // Step 0 find the highest display order of the installation types
    int totalSetupTypes = queryMaxInteger("Setup_Type", "DisplayOrder");
    // If the row is already last, the transaction is opened and committed with no change.
    if (sourcePos != totalSetupTypes) 
    {
	    // Step 1 set this item's order to 0 temporarily so that its order is no longer unique
	    setOrder(0);
	    // Step 2 decrement the order of the all items after this one by 1
	    update(SQL.DECREMENT_DISPLAY_ORDER_AFTER, pack(sourcePos));
	    //Step 3 set the order of this item to the totalSetupTypes
	    setOrder(totalSetupTypes);
    }
    commitTransaction();
}
public void setDescription(String description) {
    update(SQL.SET_DESCRIPTION, pack(description, setupTypeId));
}
public void setDisplayName(String newName) 
{
	update(SQL.SET_DISPLAY_NAME, pack(newName, setupTypeId));
}
void setDisplayOrder(int newDisplayOrder) {
    update(SQL.SET_DISPLAY_ORDER, pack(newDisplayOrder, setupTypeId));
}
public void setName(String newName) {
    update(SQL.SET_NAME, pack(newName, setupTypeId));
}
/**
 * Set the order of this item in the Setup_Type table, should only
 * be used by moveBefore or moveLast()
 * 
 * @param newOrder int
 */
private void setOrder(int newOrder) {
    // Also matches on the current DisplayOrder, so the update only applies while the row still
    // holds the order just read.
    update(SQL.SET_ORDER, pack(newOrder, setupTypeId, getDisplayOrder()));
}
public String toString() {
	return getName();
}

private static class SQL extends ISTableConst {
    private static final String
            SET_NAME = "UPDATE Setup_Type SET SetupTypeName=? " + " WHERE SetupTypeId=? ",
            GET_NAME = "SELECT SetupTypeName FROM Setup_Type WHERE SetupTypeId=? ",
            SET_DISPLAY_NAME = "UPDATE Setup_Type SET DisplayName=? " + " WHERE SetupTypeId=? ",
            GET_DISPLAY_NAME = "SELECT DisplayName FROM Setup_Type WHERE SetupTypeId=? ",
            SET_DESCRIPTION = "UPDATE Setup_Type SET Description=? " + " WHERE SetupTypeId=? ",
            GET_DESCRIPTION = "SELECT Description FROM Setup_Type WHERE SetupTypeId=? ",
            SET_DISPLAY_ORDER = "UPDATE Setup_Type SET DisplayOrder=? " + " WHERE SetupTypeId=? ",
            GET_DISPLAY_ORDER = "SELECT DisplayOrder FROM Setup_Type WHERE SetupTypeId=? ",
            SET_FEATURES = "UPDATE Setup_Type SET Features=? " + " WHERE SetupTypeId=? ",
            GET_FEATURES = "SELECT Features FROM Setup_Type WHERE SetupTypeId=? ";

	private static final String
		INCREMENT_DISPLAY_ORDER_BETWEEN = "UPDATE Setup_Type SET " +
				"DisplayOrder = DisplayOrder+1 " +
			"WHERE " +
				"DisplayOrder>=? " +
				" AND " +
				"DisplayOrder<? ",
		DECREMENT_DISPLAY_ORDER = "UPDATE Setup_Type SET " +
				"DisplayOrder = DisplayOrder-1 " +
			"WHERE " +
				"DisplayOrder<? " +
				" AND " +
				"DisplayOrder>? ",
		SET_ORDER = "UPDATE Setup_Type SET " +
				"DisplayOrder=? " +
			" WHERE " +
				"SetupTypeId=? " +
				" AND " +
				"DisplayOrder=? ",
		DECREMENT_DISPLAY_ORDER_AFTER = "UPDATE Setup_Type SET " +
			"DisplayOrder = DisplayOrder-1 " +
			"WHERE " +
			"DisplayOrder>? ";
}
}

package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;
import com.installshield.database.SQLProcessor;

/**
 * This class represents a row in the Java_Class table.
 */
public class ISJavaClassDef extends SQLProcessor {

    /**
     * Primary key of the Java_Class row; Java_Method rows point to it through ClassID_.
     */
    int classId;

ISJavaClassDef(ConnectionDef databaseConnection, int classId) {
    super(databaseConnection);
    this.classId = classId;
}
/**
 * Returns the name of the class.
 * 
 * @return java.lang.String
 */
public String getClassName() {
    return queryString(SQL.GET_CLASS_NAME, pack(classId));
}
/**
 * Returns the location of this class.
 * 
 * @return java.lang.String
 */
public String getLocation() {
    return queryString(SQL.GET_LOCATION, pack(classId));
}
/**
 * Returns the location type of this class.
 *
 * @return int
 */
public int getLocationType() {
    return queryInt(SQL.GET_LOCATION_TYPE, pack(classId));
}
/**
 * Returns the names of the methods of this class.
 * @return java.lang.String[]
 */
public String[] getMethodNames() {
    return queryStrings(SQL.GET_METHOD_NAMES, pack(classId));
}
/**
 * Renames a method of this class.
 * @param oldName java.lang.String
 * @param newName java.lang.String
 */
public void renameMethod(String oldName, String newName) {
	// -1 means no method of this class has oldName, and nothing is renamed; the new name is not
	// checked against existing methods.
	int key = queryInt(SQL.GET_METHOD_KEY, pack(classId, oldName));
	if (key != -1) {
		// Updated by ElementKey, so only the one method found is renamed.
		update(SQL.SET_METHOD_NAME, pack(newName, key));
	}
}
/**
 * Sets the name of the class.
 * 
 * @param newClass java.lang.String
 */
public void setClass(String newClass) {
    update(SQL.SET_CLASS, pack(newClass, classId));
}
/**
 * Sets the location of the class.
 * 
 * @param newLocation java.lang.String
 */
public void setLocation(String newLocation) {
    update(SQL.SET_LOCATION, pack(newLocation, classId));
}
/**
 * Sets the location type for this class.
 * 
 * @param newLocationType int
 */
public void setLocationType(int newLocationType) {
    update(SQL.SET_LOCATION_TYPE, pack(newLocationType, classId));
}

    private static class SQL extends ISTableConst
    {
        private static final String
        	SET_CLASS = "UPDATE Java_Class SET Class=? " + " WHERE ClassID=? ",
            SET_LOCATION_TYPE = "UPDATE Java_Class SET LocationType=? " + " WHERE ClassID=? ",
            SET_LOCATION = "UPDATE Java_Class SET Location=? " + " WHERE ClassID=? ",
            GET_CLASS_NAME = "SELECT Class FROM Java_Class WHERE ClassID=? ",
            GET_LOCATION_TYPE = "SELECT LocationType FROM Java_Class WHERE ClassID=? ",
            GET_LOCATION = "SELECT Location FROM Java_Class WHERE ClassID=? ",
            GET_METHOD_NAMES = "SELECT Method FROM Java_Method WHERE ClassID_=? ",
            GET_METHOD_KEY =
				"SELECT ElementKey FROM Java_Method WHERE ClassID_=? " +
				" AND Method=? ",
            SET_METHOD_NAME = "UPDATE Java_Method SET Method=? " + " WHERE ElementKey=? ";
    }
}

/*
 * Supplies JavaBeans property descriptors for SearchFileSystemAction. On the first call,
 * getPropertyDescriptors builds five descriptors, loading the action class by name through
 * loadClass and caching it in the static field. Later calls return the cached array.
 */
package com.installshield.wizardx.actions;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class SearchFileSystemActionBeanInfo extends SimpleBeanInfo {

    private PropertyDescriptor pds[] = null;

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {

            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        if (pds == null) {
            try {
                pds = new PropertyDescriptor[5];
                // The conditional loads the class only while the static field is null, so the
                // descriptors below reuse the class stored here instead of loading it again.
                pds[0] = new PropertyDescriptor("searchName", searchFileSystemActionClass != null ? searchFileSystemActionClass : (searchFileSystemActionClass = loadClass("com.installshield.wizardx.actions.SearchFileSystemAction")));
                pds[1] = new PropertyDescriptor("searchDirectories", searchFileSystemActionClass != null ? searchFileSystemActionClass : (searchFileSystemActionClass = loadClass("com.installshield.wizardx.actions.SearchFileSystemAction")));
                pds[2] = new PropertyDescriptor("recursiveSearch", searchFileSystemActionClass != null ? searchFileSystemActionClass : (searchFileSystemActionClass = loadClass("com.installshield.wizardx.actions.SearchFileSystemAction")));
                pds[3] = new PropertyDescriptor("description", searchFileSystemActionClass != null ? searchFileSystemActionClass : (searchFileSystemActionClass = loadClass("com.installshield.wizardx.actions.SearchFileSystemAction")));
                pds[4] = new PropertyDescriptor("absolutePath", searchFileSystemActionClass != null ? searchFileSystemActionClass : (searchFileSystemActionClass = loadClass("com.installshield.wizardx.actions.SearchFileSystemAction")));
                // absolutePath is still reported as a property, but tools that honor isHidden will
                // not show it to the user.
                pds[4].setHidden(true);
            } catch (IntrospectionException e) {
                // An IntrospectionException, thrown when a property lacks the expected accessors
                // on the action class, becomes an unchecked Error with no message.
                throw new Error();
            }
        }
        return pds;
    }

    static Class searchFileSystemActionClass;
}

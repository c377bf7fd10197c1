/*
 * Supplies JavaBeans metadata for the EnvironmentVariableUpdate bean so that introspection-based
 * tools know which properties it has and how to present them. Each call to getPropertyDescriptors
 * builds sixteen descriptors in a fixed order. It hides the properties that record install state,
 * and it marks the MSI properties as expert, gives them display names and tags them with a
 * "table.group" attribute. The bean class is resolved by name once through classForName and cached
 * in a static field that all descriptors share.
 */
package com.installshield.product.actions;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class EnvironmentVariableUpdateBeanInfo
extends SimpleBeanInfo {
    private static final String MSI_PROP_GROUP_NAME = "MSI Build Properties";
    /**
     * Holds the array from the most recent call; every call replaces it, so the field carries no
     * state between calls beyond that reference.
     */
    private PropertyDescriptor[] pds = null;
    // Bean class, loaded by name on first use and cached
    static Class environmentVariableUpdateClass;

    /**
     * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
     * same message, so the call can sit inside an expression with no try block of its own.
     */
    static Class classForName(String string) {
        try {
            return Class.forName(string);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * The java.beans Introspector consults a class named after the bean plus "BeanInfo", so these
     * descriptors replace the ones it would otherwise derive by reflection.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // The size must equal the highest index used plus one; adding a property without
            // raising it throws ArrayIndexOutOfBoundsException, which the catch below turns into
            // an Error.
            this.pds = new PropertyDescriptor[16];
            // The first evaluation finds the cache null, loads the class and stores it; later
            // lines see it set. The two-argument constructor looks up standard accessors, so
            // "variableName" needs getVariableName (or isVariableName for a boolean) and
            // setVariableName, otherwise it throws IntrospectionException.
            this.pds[0] = new PropertyDescriptor("variableName", environmentVariableUpdateClass != null ? environmentVariableUpdateClass : (EnvironmentVariableUpdateBeanInfo.environmentVariableUpdateClass = EnvironmentVariableUpdateBeanInfo.classForName("com.installshield.product.actions.EnvironmentVariableUpdate")));
            this.pds[1] = new PropertyDescriptor("variableValue", environmentVariableUpdateClass != null ? environmentVariableUpdateClass : (EnvironmentVariableUpdateBeanInfo.environmentVariableUpdateClass = EnvironmentVariableUpdateBeanInfo.classForName("com.installshield.product.actions.EnvironmentVariableUpdate")));
            this.pds[2] = new PropertyDescriptor("operation", environmentVariableUpdateClass != null ? environmentVariableUpdateClass : (EnvironmentVariableUpdateBeanInfo.environmentVariableUpdateClass = EnvironmentVariableUpdateBeanInfo.classForName("com.installshield.product.actions.EnvironmentVariableUpdate")));
            this.pds[3] = new PropertyDescriptor("includePathSeparator", environmentVariableUpdateClass != null ? environmentVariableUpdateClass : (EnvironmentVariableUpdateBeanInfo.environmentVariableUpdateClass = EnvironmentVariableUpdateBeanInfo.classForName("com.installshield.product.actions.EnvironmentVariableUpdate")));
            this.pds[4] = new PropertyDescriptor("variableValueBeforeInstall", environmentVariableUpdateClass != null ? environmentVariableUpdateClass : (EnvironmentVariableUpdateBeanInfo.environmentVariableUpdateClass = EnvironmentVariableUpdateBeanInfo.classForName("com.installshield.product.actions.EnvironmentVariableUpdate")));
            // Hidden descriptors stay in the array but are flagged as not meant for people to edit
            // directly; the same applies at indices 5, 7, 8 and 15.
            this.pds[4].setHidden(true);
            this.pds[5] = new PropertyDescriptor("rebootRequired", environmentVariableUpdateClass != null ? environmentVariableUpdateClass : (EnvironmentVariableUpdateBeanInfo.environmentVariableUpdateClass = EnvironmentVariableUpdateBeanInfo.classForName("com.installshield.product.actions.EnvironmentVariableUpdate")));
            this.pds[5].setHidden(true);
            this.pds[6] = new PropertyDescriptor("normalizePath", environmentVariableUpdateClass != null ? environmentVariableUpdateClass : (EnvironmentVariableUpdateBeanInfo.environmentVariableUpdateClass = EnvironmentVariableUpdateBeanInfo.classForName("com.installshield.product.actions.EnvironmentVariableUpdate")));
            this.pds[7] = new PropertyDescriptor("installedVariableName", environmentVariableUpdateClass != null ? environmentVariableUpdateClass : (EnvironmentVariableUpdateBeanInfo.environmentVariableUpdateClass = EnvironmentVariableUpdateBeanInfo.classForName("com.installshield.product.actions.EnvironmentVariableUpdate")));
            this.pds[7].setHidden(true);
            this.pds[8] = new PropertyDescriptor("installedVariableValue", environmentVariableUpdateClass != null ? environmentVariableUpdateClass : (EnvironmentVariableUpdateBeanInfo.environmentVariableUpdateClass = EnvironmentVariableUpdateBeanInfo.classForName("com.installshield.product.actions.EnvironmentVariableUpdate")));
            this.pds[8].setHidden(true);
            // Only the first letter is capitalized to form accessor names, so "mSIEnabled" maps to
            // setMSIEnabled and getMSIEnabled or isMSIEnabled.
            this.pds[9] = new PropertyDescriptor("mSIEnabled", environmentVariableUpdateClass != null ? environmentVariableUpdateClass : (EnvironmentVariableUpdateBeanInfo.environmentVariableUpdateClass = EnvironmentVariableUpdateBeanInfo.classForName("com.installshield.product.actions.EnvironmentVariableUpdate")));
            // The display name replaces the raw property name in an editor; "Enabled" stays
            // readable because the group tag below supplies the MSI context.
            this.pds[9].setDisplayName("Enabled");
            this.pds[9].setExpert(true);
            // A named attribute stored on the descriptor for whichever editor reads it; indices 9
            // to 14 all carry the same group string, so they form one group.
            this.pds[9].setValue("table.group", "MSI Build Properties");
            // Indices 10 to 14 repeat the pattern of index 9: a display name, the expert flag and
            // the same group tag.
            this.pds[10] = new PropertyDescriptor("mSIOnInstallOperation", environmentVariableUpdateClass != null ? environmentVariableUpdateClass : (EnvironmentVariableUpdateBeanInfo.environmentVariableUpdateClass = EnvironmentVariableUpdateBeanInfo.classForName("com.installshield.product.actions.EnvironmentVariableUpdate")));
            this.pds[10].setDisplayName("On Install");
            this.pds[10].setExpert(true);
            this.pds[10].setValue("table.group", "MSI Build Properties");
            this.pds[11] = new PropertyDescriptor("mSIOnUninstallOperation", environmentVariableUpdateClass != null ? environmentVariableUpdateClass : (EnvironmentVariableUpdateBeanInfo.environmentVariableUpdateClass = EnvironmentVariableUpdateBeanInfo.classForName("com.installshield.product.actions.EnvironmentVariableUpdate")));
            this.pds[11].setDisplayName("On Uninstall");
            this.pds[11].setExpert(true);
            this.pds[11].setValue("table.group", "MSI Build Properties");
            this.pds[12] = new PropertyDescriptor("mSIPlacementOverride", environmentVariableUpdateClass != null ? environmentVariableUpdateClass : (EnvironmentVariableUpdateBeanInfo.environmentVariableUpdateClass = EnvironmentVariableUpdateBeanInfo.classForName("com.installshield.product.actions.EnvironmentVariableUpdate")));
            this.pds[12].setDisplayName("Placement");
            this.pds[12].setExpert(true);
            this.pds[12].setValue("table.group", "MSI Build Properties");
            this.pds[13] = new PropertyDescriptor("mSIType", environmentVariableUpdateClass != null ? environmentVariableUpdateClass : (EnvironmentVariableUpdateBeanInfo.environmentVariableUpdateClass = EnvironmentVariableUpdateBeanInfo.classForName("com.installshield.product.actions.EnvironmentVariableUpdate")));
            this.pds[13].setDisplayName("Type");
            this.pds[13].setExpert(true);
            this.pds[13].setValue("table.group", "MSI Build Properties");
            this.pds[14] = new PropertyDescriptor("mSIVariableValueOverride", environmentVariableUpdateClass != null ? environmentVariableUpdateClass : (EnvironmentVariableUpdateBeanInfo.environmentVariableUpdateClass = EnvironmentVariableUpdateBeanInfo.classForName("com.installshield.product.actions.EnvironmentVariableUpdate")));
            this.pds[14].setDisplayName("Value Override");
            this.pds[14].setExpert(true);
            this.pds[14].setValue("table.group", "MSI Build Properties");
            // This is the last slot, index 15, which fills the array; it is hidden like the other
            // install-state values.
            this.pds[15] = new PropertyDescriptor("variableValueAfterInstall", environmentVariableUpdateClass != null ? environmentVariableUpdateClass : (EnvironmentVariableUpdateBeanInfo.environmentVariableUpdateClass = EnvironmentVariableUpdateBeanInfo.classForName("com.installshield.product.actions.EnvironmentVariableUpdate")));
            this.pds[15].setHidden(true);
        }
        catch (Exception e) {
            throw new Error();
        }
        // The caller receives the same array object that the field references.
        return this.pds;
    }
}

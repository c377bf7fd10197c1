/*
 * Describes the properties of WizardBeanPropertySequence for JavaBeans introspection: four
 * descriptors are built on the first request and cached in pds, and the class object is resolved
 * by name once and kept in a static field.
 */
package com.installshield.wizardx.sequences;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class WizardBeanPropertySequenceBeanInfo extends SimpleBeanInfo {
    private PropertyDescriptor pds[];
    static Class wizardBeanPropertySequenceClass;

    /**
     * A missing class becomes NoClassDefFoundError, so the inline lookups need no checked
     * exception handling.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        if(pds == null) {
            try {
                pds = new PropertyDescriptor[4];
                // A descriptor built from a name and class makes the JavaBeans library find the
                // matching getter and setter, throwing if they are missing.
                pds[0] = new PropertyDescriptor("bean", wizardBeanPropertySequenceClass != null ? wizardBeanPropertySequenceClass : (wizardBeanPropertySequenceClass = loadClass("com.installshield.wizardx.sequences.WizardBeanPropertySequence")));
                pds[1] = new PropertyDescriptor("propertyName", wizardBeanPropertySequenceClass != null ? wizardBeanPropertySequenceClass : (wizardBeanPropertySequenceClass = loadClass("com.installshield.wizardx.sequences.WizardBeanPropertySequence")));
                pds[2] = new PropertyDescriptor("propertyValue", wizardBeanPropertySequenceClass != null ? wizardBeanPropertySequenceClass : (wizardBeanPropertySequenceClass = loadClass("com.installshield.wizardx.sequences.WizardBeanPropertySequence")));
                // Null method names give a descriptor with no accessors, and setHidden marks
                // active so tools can leave it out of property lists.
                pds[3] = new PropertyDescriptor("active", wizardBeanPropertySequenceClass != null ? wizardBeanPropertySequenceClass : (wizardBeanPropertySequenceClass = loadClass("com.installshield.wizardx.sequences.WizardBeanPropertySequence")), null, null);
                pds[3].setHidden(true);
            }
            catch(Exception e) {
                throw new Error();
            }
        }
        return pds;
    }
}

/*
 * Describes the JavaBeans properties of GenericSoftwareObject to bean tools, marking each one as
 * plain, expert, hidden or read-only. getPropertyDescriptors builds every descriptor through small
 * helpers that layer these flags over createDescriptor. The class object they all need is looked
 * up by name once and cached in a shared static field.
 */
package com.installshield.product;

import com.installshield.exception.UnexpectedException;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class GenericSoftwareObjectBeanInfo  extends SimpleBeanInfo  {

	/**
	 * Null until the first descriptor is built, then reused by every later descriptor.
	 */
	static Class genericSoftwareObjectClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked ClassNotFoundException into an unchecked error, so the helpers
			// only have to declare IntrospectionException.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

  private PropertyDescriptor createDescriptor(String name) throws IntrospectionException {
    // This constructor derives the accessor names from the property name, e.g. "vendor" becomes
    // getVendor and setVendor, and throws IntrospectionException if either accessor is absent.
    return new PropertyDescriptor(
      name,  genericSoftwareObjectClass != null ? genericSoftwareObjectClass :
				(genericSoftwareObjectClass = classForName("com.installshield.product.GenericSoftwareObject"))
    );
  }

  private PropertyDescriptor createExpertDescriptor(String name) throws IntrospectionException {
    PropertyDescriptor desc = createDescriptor(name);
    desc.setExpert(true);
    return desc;
  }

  /**
   * Only the vendor properties use this overload, giving them the labels "Company Name" and
   * "Company Website".
   */
  private PropertyDescriptor createExpertDescriptor(String name, String displayName ) throws IntrospectionException {
    PropertyDescriptor desc = createExpertDescriptor(name);
    desc.setDisplayName(displayName);
    return desc;
  }

  private PropertyDescriptor createExpertHiddenDescriptor(String name) throws IntrospectionException {
    PropertyDescriptor desc = createExpertDescriptor(name);
    desc.setHidden(true);
    return desc;
  }

  private PropertyDescriptor createHiddenDescriptor(String name) throws IntrospectionException {
    PropertyDescriptor desc = createDescriptor(name);
    desc.setHidden(true);
    return desc;
  }

  private PropertyDescriptor createReadOnlyHiddenDescriptor(String name, String readMethodName)
  		throws IntrospectionException {
		// Passing null as the write method makes the property read-only, since
		// absoluteInstallLocation has a getter but no setter.
		PropertyDescriptor desc = new PropertyDescriptor(name,
				genericSoftwareObjectClass != null ? genericSoftwareObjectClass :
						(genericSoftwareObjectClass = classForName("com.installshield.product.GenericSoftwareObject")),
      	readMethodName, null);
    desc.setHidden(true);
    return desc;
  }
  public PropertyDescriptor[] getPropertyDescriptors() {
  	PropertyDescriptor[] descriptors = null;
  	try{
			// Each name must match accessors on GenericSoftwareObject. One bad entry throws and
			// aborts the whole array, not just that descriptor.
			descriptors = new PropertyDescriptor[]{
					createExpertDescriptor("localizedDisplayName"),
					createDescriptor("name"),
					createExpertDescriptor("description"),
	  			createDescriptor("installLocation"),
					createExpertDescriptor("replaceOption"),
					createExpertDescriptor("removeOption"),
					createExpertDescriptor("installFailureOption"),
					createExpertDescriptor("key"),
	  			createExpertDescriptor("publiclyShareable"),
	  			createExpertDescriptor("required"),
					createExpertDescriptor("productNumber"),
					createExpertDescriptor("vendor","Company Name"),
					createExpertDescriptor("vendorWebsite","Company Website"),
					createExpertHiddenDescriptor("compatibleVersions"),
					createExpertHiddenDescriptor("sources"),
					createExpertDescriptor("locale"),
					createHiddenDescriptor("uninstaller"),
					createHiddenDescriptor("activeForUninstall"),
	  			createHiddenDescriptor("installStatus"),
	  			createHiddenDescriptor("installType"),
	  			createHiddenDescriptor("uninstallerType"),
					createHiddenDescriptor("dateBuilt"),
					createReadOnlyHiddenDescriptor("absoluteInstallLocation", "getAbsoluteInstallLocation"),
	  			createHiddenDescriptor("replaceFailureOption"),
					createHiddenDescriptor("conditionOperator"),
					createExpertDescriptor("conditionSet", "Conditions"),
					createExpertDescriptor("platforms")
			};
		}
		catch (IntrospectionException e) {
			// Rethrows unchecked because getPropertyDescriptors, which overrides SimpleBeanInfo,
			// cannot declare IntrospectionException.
			throw new UnexpectedException(e);
		}
		return descriptors;
  }
}

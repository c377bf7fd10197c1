package com.installshield.wizard.service;

import java.beans.BeanDescriptor;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.beans.Statement;

/**
 * Bean info of ServicesDefinition. Its services, implementors and string resolver methods are
 * kept in lists that are filled with add methods, so the XML encoder is given a persistence
 * delegate that writes one add call for each; the resource locations are the resourcePath
 * property.
 */
public class ServicesDefinitionBeanInfo extends SimpleBeanInfo {

	static Class servicesDefinitionClass = ServicesDefinition.class;

	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(servicesDefinitionClass);
		// "persistenceDelegate" is the attribute name under which the XML encoder looks for a
		// bean's delegate.
		bd.setValue("persistenceDelegate", new DefaultPersistenceDelegate() {
			protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder out) {
				// super writes the properties, resourcePath, first. The add calls follow:
				// services, then implementors, then string resolver methods, the order a decoder
				// replays them in.
				super.initialize(type, oldInstance, newInstance, out);
				ServicesDefinition def = (ServicesDefinition) oldInstance;
				for (int i = 0; i < def.getServiceCount(); i++) {
					out.writeStatement(new Statement(oldInstance, "addService", new Object[] { def.getService(i) }));
				}
				for (int i = 0; i < def.getImplementorCount(); i++) {
					out.writeStatement(new Statement(oldInstance, "addImplementor", new Object[] { def.getImplementor(i) }));
				}
				for (int i = 0; i < def.getStringResolverMethodCount(); i++) {
					out.writeStatement(new Statement(oldInstance, "addStringResolverMethod", new Object[] { def.getStringResolverMethod(i) }));
				}
			}
		});
		return bd;
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// resourcePath is the only property; the lists have no setters and are written by the
			// delegate instead.
			return new PropertyDescriptor[] { new PropertyDescriptor("resourcePath", servicesDefinitionClass) };
		}
		catch (IntrospectionException e) {
			// The method cannot throw a checked exception, so an introspection failure becomes an
			// Error.
			throw new Error(e.toString());
		}
	}
}

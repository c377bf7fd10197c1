package com.installshield.wizard.service;

import java.beans.XMLDecoder;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Creates wizard services for the tests as the build tool does: from the example's services
 * definition, through WizardServicesFactory.
 */
public class TestServices {

	public static final String DEFINITION = "example/services.xml";

	public static ServicesDefinition readDefinition() throws IOException {
		// This relative path is read from the working directory, so the tests must run from the
		// folder that holds example.
		InputStream in = new FileInputStream(DEFINITION);
		try {
			// The definition is java.beans XML, the same form XMLEncoder writes.
			XMLDecoder decoder = new XMLDecoder(in);
			return (ServicesDefinition) decoder.readObject();
		}
		finally {
			in.close();
		}
	}

	/**
	 * Returns the implementor definition of the named service.
	 */
	public static ServiceImplementorDef implementors(ServicesDefinition def, String service) {
		for (int i = 0; i < def.getImplementorCount(); i++) {
			if (def.getImplementor(i).getName().equals(service)) {
				return def.getImplementor(i);
			}
		}
		// An unknown name fails the calling test at once instead of handing back null.
		throw new IllegalArgumentException(service);
	}

	/**
	 * Adds the named service of the class, served by the implementor class, and returns the
	 * definition of its implementors.
	 */
	public static ServiceImplementorDef add(ServicesDefinition def, String name, String serviceClass, String implementorClass) {
		ServiceDef service = new ServiceDef();
		service.setName(name);
		service.setClassName(serviceClass);
		def.addService(service);
		ServiceImplementorDef implementors = new ServiceImplementorDef();
		implementors.setName(name);
		implementors.setImplementorClassNames(new String[] {implementorClass});
		def.addImplementor(implementors);
		return implementors;
	}

	public static WizardServicesImpl create(ServicesDefinition def) {
		// The first two arguments are empty. Tests that need an archive call the factory
		// themselves, with the archive's path as the second argument.
		return WizardServicesFactory.createLocalWizardServices("", "", def, null, null);
	}
}

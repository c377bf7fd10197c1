package com.installshield.wizard.service;

import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.archive.BuildListener;
import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.util.FileAttributes;
import com.installshield.util.Log;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.Vector;

/**
 * What ServicesBuilder hands to the builder of a service. It puts into the archive through the
 * wizard's builder support, and adds the services and string resolver methods that the service
 * requires to those that the services builder writes.
 */
public class ServiceBuilderSupport implements ArchiveBuilderSupport, Log {
	private WizardBuilderSupport support;
	private Vector requiredServices;
	private Vector stringResolverMethods;

	/**
	 * @param requiredServices the service names that the services builder still has to build
	 * @param stringResolverMethods the string resolver methods that it writes
	 */
	ServiceBuilderSupport(WizardBuilderSupport support, Vector requiredServices, Vector stringResolverMethods) {
		// Everything that goes into the archive is passed straight on to the wizard's builder
		// support.
		this.support = support;
		// These vectors are the services builder's own, held by reference: whatever is added here
		// is what it builds and writes.
		this.requiredServices = requiredServices;
		this.stringResolverMethods = stringResolverMethods;
	}

	public void addBuildListener(BuildListener listener) {
		support.addBuildListener(listener);
	}

	public int getCurrentArchiveIndexOffset() throws IOException {
		return support.getCurrentArchiveIndexOffset();
	}

	public Locale[] getSelectedLocales() {
		return support.getSelectedLocales();
	}

	public boolean isBuildCanceled() {
		return support.isBuildCanceled();
	}

	public void logEvent(Object source, String type, Object message) {
		support.logEvent(source, type, message);
	}

	public void putClass(String className) throws IOException {
		support.putClass(className);
	}

	public void putDefinition(Object definition, Class definitionClass, String name) throws IOException {
		support.putDefinition(definition, definitionClass, name);
	}

	public ArchiveIndexEntry putExternalResource(URL url, int type, String name, FileAttributes attributes, long lastModified, String location, byte[] extra, int mediaNumber) throws IOException {
		return support.putExternalResource(url, type, name, attributes, lastModified, location, extra, mediaNumber);
	}

	public ArchiveIndexEntry putIndexedResource(URL url, int type, String name, FileAttributes attributes, long lastModified, byte[] extra) throws IOException {
		return support.putIndexedResource(url, type, name, attributes, lastModified, extra);
	}

	public void putPackage(String packageName) throws IOException {
		support.putPackage(packageName);
	}

	public void putPackage(String packageName, boolean recursive) throws IOException {
		support.putPackage(packageName, recursive);
	}

	/**
	 * Requires another service, which is then built too.
	 */
	public void putRequiredService(String serviceName) {
		// A name already in the list is not added again, so a service that several builders
		// require is listed once.
		if (!requiredServices.contains(serviceName)) {
			requiredServices.addElement(serviceName);
		}
	}

	public void putResource(String fileName, String name) throws IOException {
		support.putResource(fileName, name);
	}

	public void putResourceBundles(String baseName, Locale[] locales) throws IOException {
		support.putResourceBundles(baseName, locales);
	}

	/**
	 * Adds a string resolver method to the services definition of the archive; a class that is
	 * there already is not added again.
	 */
	public void putStringResolverMethod(StringResolverMethodDef method) {
		for (int i = 0; i < stringResolverMethods.size(); i++) {
			// Methods are matched by class name alone; the first definition for a class is kept
			// and later ones are dropped, even if they differ in other ways.
			if (((StringResolverMethodDef)stringResolverMethods.elementAt(i)).getClassName().equals(method.getClassName())) {
				return;
			}
		}
		stringResolverMethods.addElement(method);
	}

	public void removeBuildListener(BuildListener listener) {
		support.removeBuildListener(listener);
	}

	public void setBuildCanceled(boolean buildCanceled) {
		support.setBuildCanceled(buildCanceled);
	}
}

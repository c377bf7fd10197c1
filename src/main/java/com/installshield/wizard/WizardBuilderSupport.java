package com.installshield.wizard;

import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.archive.ArchiveWriter;
import com.installshield.archive.BuildEvent;
import com.installshield.archive.BuildListener;
import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.util.FileAttributes;
import com.installshield.util.Log;
import com.installshield.util.LogListener;
import com.installshield.wizard.service.ServicesDefinition;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * What the build hands to the wizard and its beans: it puts their classes, resources and
 * definitions into the archive that is being written, collects the services they require, and
 * passes their log and build events on to the listeners (the build tool).
 */
public class WizardBuilderSupport implements ArchiveBuilderSupport, Log {
	private ArchiveWriter writer;
	private Locale[] selectedLocales;
	private Wizard wizard;
	private ServicesDefinition servicesDef;
	/**
	 * Service names without duplicates, in the order they were first put; putRequiredService keeps
	 * it so.
	 */
	private Vector requiredServices = new Vector();
	/**
	 * Each listener is held once, because the add methods check before adding.
	 */
	private Vector logListeners = new Vector();
	private Vector buildListeners = new Vector();
	/**
	 * Only a flag: nothing here stops work when it is set, so the build code has to check
	 * isBuildCanceled.
	 */
	private boolean buildCanceled = false;

	/**
	 * @param writer the writer of the archive
	 * @param selectedLocales the locales that resource bundles are put for; null for none
	 * @param wizard the wizard that is built
	 * @param servicesDef the services that the build may put into the archive; null for none
	 */
	public WizardBuilderSupport(ArchiveWriter writer, Locale[] selectedLocales, Wizard wizard, ServicesDefinition servicesDef) {
		this.writer = writer;
		// Never null afterwards, so getSelectedLocales and putResourceBundles(String) need no null
		// check.
		this.selectedLocales = (selectedLocales != null ? selectedLocales : new Locale[0]);
		this.wizard = wizard;
		// May stay null; the services, implementor and resolver method getters then return empty
		// vectors.
		this.servicesDef = servicesDef;
	}

	public void addBuildListener(BuildListener listener) {
		if (!buildListeners.contains(listener)) {
			buildListeners.addElement(listener);
		}
	}

	public void addLogListener(LogListener listener) {
		if (!logListeners.contains(listener)) {
			logListeners.addElement(listener);
		}
	}

	public void buildFinished(BuildEvent evt) {
		// Walks a copy, so a listener that adds or removes listeners while it is called does not
		// disturb this loop.
		Vector listeners = (Vector)buildListeners.clone();
		for (int i = 0; i < listeners.size(); i++) {
			((BuildListener)listeners.elementAt(i)).buildFinished(evt);
		}
	}

	public void buildStarted(BuildEvent evt) {
		// Walks a copy for the same reason as buildFinished.
		Vector listeners = (Vector)buildListeners.clone();
		for (int i = 0; i < listeners.size(); i++) {
			((BuildListener)listeners.elementAt(i)).buildStarted(evt);
		}
	}

	/**
	 * Returns the services that the services definition of the build defines (ServiceDef).
	 */
	public Vector getAvailableServices() {
		// A new vector on each call, so changing it leaves the definition as it was.
		Vector services = new Vector();
		if (servicesDef != null) {
			for (Enumeration e = servicesDef.services(); e.hasMoreElements(); ) {
				services.addElement(e.nextElement());
			}
		}
		return services;
	}

	/**
	 * Returns the implementors that the services definition of the build defines
	 * (ServiceImplementorDef).
	 */
	public Vector getAvailableServiceImplementors() {
		Vector implementors = new Vector();
		if (servicesDef != null) {
			for (Enumeration e = servicesDef.implementors(); e.hasMoreElements(); ) {
				implementors.addElement(e.nextElement());
			}
		}
		return implementors;
	}

	/**
	 * Returns the names of the services that the wizard and its beans require, in the order they
	 * were put.
	 */
	public Vector getRequiredServices() {
		// A copy, so callers cannot add names around putRequiredService's duplicate check.
		return (Vector)requiredServices.clone();
	}

	/**
	 * Returns the number that the next resource of the archive's index will have.
	 */
	public int getCurrentArchiveIndexOffset() throws IOException {
		// Read before putting a resource to learn the number that resource will get.
		return writer.getCurrentArchiveIndexOffset();
	}

	public Locale[] getSelectedLocales() {
		return selectedLocales;
	}

	/**
	 * Returns the string resolver methods of the services definition (StringResolverMethodDef).
	 */
	public Vector getStringResolverMethods() {
		Vector methods = new Vector();
		if (servicesDef != null) {
			for (Enumeration e = servicesDef.stringResolverMethods(); e.hasMoreElements(); ) {
				methods.addElement(e.nextElement());
			}
		}
		return methods;
	}

	public Wizard getWizard() {
		return wizard;
	}

	public boolean isBuildCanceled() {
		return buildCanceled;
	}

	public void logEvent(Object source, String type, Object message) {
		// Walks a copy, so listeners may be added or removed while an event is passed on.
		Vector listeners = (Vector)logListeners.clone();
		for (int i = 0; i < listeners.size(); i++) {
			((LogListener)listeners.elementAt(i)).eventLogged(source, type, message);
		}
	}

	/**
	 * Puts a file into the archive as an application resource, as the build tool does with the
	 * saved design database.
	 */
	public void putApplicationResource(String fileName, String name) throws IOException {
		writer.putApplicationResource(fileName, name);
	}

	/**
	 * Puts a class, found on the build's class path, into the archive.
	 */
	public void putClass(String className) throws IOException {
		writer.putClass(className);
	}

	/**
	 * Puts a definition into the archive as the XML that QJML writes for it, with its QJML
	 * mapping.
	 */
	public void putDefinition(Object definition, Class definitionClass, String name) throws IOException {
		writer.putDefinition(definition, definitionClass, name);
	}

	/**
	 * Puts a file that stays outside the archive, on the media (disk mediaNumber, in folder
	 * location), and adds it to the archive's index.
	 */
	public ArchiveIndexEntry putExternalResource(URL url, int type, String name, FileAttributes attributes, long lastModified, String location, byte[] extra, int mediaNumber) throws IOException {
		return writer.putExternalResource(url, type, name, attributes, lastModified, location, extra, mediaNumber);
	}

	/**
	 * Puts a file into the archive under its digest, and adds it to the archive's index.
	 */
	public ArchiveIndexEntry putIndexedResource(URL url, int type, String name, FileAttributes attributes, long lastModified, byte[] extra) throws IOException {
		return writer.putIndexedResource(url, type, name, attributes, lastModified, extra);
	}

	/**
	 * Puts the classes and resources of a package, found on the build's class path.
	 */
	public void putPackage(String packageName) throws IOException {
		writer.putPackage(packageName);
	}

	/**
	 * Puts the classes and resources of a package, and of the packages inside it if recursive.
	 */
	public void putPackage(String packageName, boolean recursive) throws IOException {
		writer.putPackage(packageName, recursive);
	}

	/**
	 * Records that a service is needed at run time, so that it is put into the archive with the
	 * services it requires in turn.
	 */
	public void putRequiredService(String serviceName) {
		// A service put twice is kept once, at its first position.
		if (!requiredServices.contains(serviceName)) {
			requiredServices.addElement(serviceName);
		}
	}

	/**
	 * Puts the data of the stream into the archive as the named resource of the wizard.
	 */
	public void putResource(InputStream in, String name) throws IOException {
		writer.putResource(in, name);
	}

	/**
	 * Puts a file into the archive as the named resource of the wizard.
	 */
	public void putResource(String fileName, String name) throws IOException {
		writer.putResource(fileName, name);
	}

	/**
	 * Puts a resource bundle for the selected locales.
	 */
	public void putResourceBundles(String baseName) throws IOException {
		putResourceBundles(baseName, selectedLocales);
	}

	/**
	 * Puts a resource bundle (a class or a properties file) for its default and the given
	 * locales; fails if the default bundle cannot be found.
	 */
	public void putResourceBundles(String baseName, Locale[] locales) throws IOException {
		// Null locales become an empty array, so only the default bundle is put.
		writer.putResourceBundles(baseName, locales != null ? locales : new Locale[0]);
	}

	public void removeBuildListener(BuildListener listener) {
		// Removing a listener that was never added does nothing.
		buildListeners.removeElement(listener);
	}

	public void setBuildCanceled(boolean buildCanceled) {
		this.buildCanceled = buildCanceled;
	}

	public void writeFinished(BuildEvent evt) {
		// Walks a copy for the same reason as buildFinished.
		Vector listeners = (Vector)buildListeners.clone();
		for (int i = 0; i < listeners.size(); i++) {
			((BuildListener)listeners.elementAt(i)).writeFinished(evt);
		}
	}

	public void writeStarting(BuildEvent evt) {
		// Walks a copy for the same reason as buildFinished.
		Vector listeners = (Vector)buildListeners.clone();
		for (int i = 0; i < listeners.size(); i++) {
			((BuildListener)listeners.elementAt(i)).writeStarting(evt);
		}
	}
}

package com.installshield.archive;

import com.installshield.util.FileAttributes;

import java.io.IOException;
import java.net.URL;

/**
 * Creates the resource writers of an archive: one for each kind of resource an
 * <code>ArchiveWriter</code> puts.
 */
public interface ResourceWriterFactory {

	/**
	 * Registers a listener of the application archive; removeApplicationArchiveListener takes it
	 * off again.
	 */
	public void addApplicationArchiveListener(ApplicationArchiveListener listener);

	/**
	 * A resource of the application archive, at the given name.
	 */
	public ResourceWriter createApplicationResourceWriter(String name) throws IOException;

	/**
	 * A class, given by its class name.
	 */
	public ResourceWriter createClassWriter(String className) throws IOException;

	/**
	 * A class path resource, such as a bundle or a QJML mapping, at the given class path name.
	 */
	public ResourceWriter createClassResourceWriter(String name) throws IOException;

	/**
	 * A definition, under the resource root.
	 */
	public ResourceWriter createDefinitionWriter(String name) throws IOException;

	/**
	 * An external resource: a file of its own on the given media.
	 */
	public IndexedResourceWriter createExternalResourceWriter(URL source, int indexFlags, String name, FileAttributes attributes, long lastModified, String resourceLocation, byte[] extra, int mediaNumber) throws IOException;

	/**
	 * A file resource, under the resource root.
	 */
	public ResourceWriter createFileResourceWriter(String name) throws IOException;

	/**
	 * An MD5 indexed resource.
	 */
	public IndexedResourceWriter createIndexedResourceWriter(URL source, int indexFlags, String name, FileAttributes attributes, long lastModified, byte[] extra) throws IOException;

	/**
	 * A normal indexed resource, under the resource root at its name.
	 */
	public IndexedResourceWriter createNormalResourceWriter(String name) throws IOException;

	/**
	 * A resource of a kind that the factory may or may not know.
	 */
	public ResourceWriter createOtherWriter(String typeName, Object target) throws UnknownResourceTypeException, IOException;

	/**
	 * Ends the fixed part of the archive; the spannable resources follow.
	 */
	public void finishFixedResources() throws IOException;

	/**
	 * Returns the build info of the archive this factory writes.
	 */
	public ArchiveBuildInfo getArchiveBuildInfo();

	/**
	 * Returns the number of the next archive index record.
	 */
	public int getCurrentArchiveIndexOffset() throws IOException;

	/**
	 * Returns the folder in the archive that the resources, definitions and index go under.
	 */
	public String getResourceRoot();

	/**
	 * Takes off a listener that addApplicationArchiveListener registered.
	 */
	public void removeApplicationArchiveListener(ApplicationArchiveListener listener);
}

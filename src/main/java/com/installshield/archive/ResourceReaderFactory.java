package com.installshield.archive;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

/**
 * Creates the resource readers for the resources an <code>ArchiveWriter</code> puts.
 */
public interface ResourceReaderFactory {

	/**
	 * Lists the entries of a zip file or folder that the filter accepts, as ArchiveEntry
	 * objects.
	 */
	public Enumeration archiveEntries(String archiveName, ArchiveFilter filter, ResourceWriterFactory factory) throws IOException;

	/**
	 * Releases what the factory holds open, such as the zip files that archiveEntries opened.
	 */
	public void close() throws IOException;

	/**
	 * A class path resource, found on the factory's class path.
	 */
	public ResourceReader createClassResourceReader(String resourceName) throws IOException;

	/**
	 * A class path resource, found in the given class path location.
	 */
	public ResourceReader createClassResourceReader(String resourceName, String classPathIndex) throws IOException;

	/**
	 * A definition object, read as the XML that QJML writes for it.
	 */
	public ResourceReader createDefinitionReader(Object definition, Class definitionClass) throws IOException;

	/**
	 * A resource of a kind that the factory may or may not know.
	 */
	public ResourceReader createOtherReader(String typeName, Object source) throws UnknownResourceTypeException, IOException;

	/**
	 * The data of a stream, which is read when the reader is created.
	 */
	public ResourceReader createResourceReader(InputStream is) throws IOException;

	/**
	 * The resource the URL names. Its reader's ID may be that URL.
	 */
	public ResourceReader createResourceReader(URL url) throws IOException;

	/**
	 * Lists the class path names of the resources of a package, such as "a/b/C.class"; with
	 * recursive set, those of its subpackages too.
	 */
	public Enumeration packageResources(String packageName, boolean recursive) throws IOException;
}

package com.installshield.archive;

import com.installshield.boot.CoreFileUtils;

import java.io.IOException;

/**
 * The writers that every archive has in common, all made by
 * <code>createApplicationResourceWriter</code>: classes and class path resources at the root
 * of the archive, files and definitions under the resource root.
 */
public abstract class DefaultResourceWriterFactory implements ResourceWriterFactory {
	private String resourceRoot;

	/**
	 * @param prefix the resource root, a folder name such as the wizard's resource ID
	 */
	public DefaultResourceWriterFactory(String prefix) throws IOException {
		// A null prefix is refused here, so every joined name has a root.
		if (prefix == null) {
			throw new IOException("resource prefix cannot be null");
		}
		this.resourceRoot = prefix;
	}

	public ResourceWriter createClassResourceWriter(String name) throws IOException {
		// Class path resources keep their name, at the root of the archive.
		return createApplicationResourceWriter(name);
	}

	public ResourceWriter createClassWriter(String className) throws IOException {
		// For example, "a.b.C" becomes "a/b/C.class". A nested class name keeps its '$'.
		return createApplicationResourceWriter(className.replace('.', '/') + ".class");
	}

	public ResourceWriter createDefinitionWriter(String name) throws IOException {
		// Definitions and files share the one resource root, so names must not clash between them.
		return createApplicationResourceWriter(createFileName(getResourceRoot(), name));
	}

	/**
	 * Joins a folder and a name in the archive.
	 */
	protected String createFileName(String folder, String name) {
		return CoreFileUtils.createFileName(folder, name);
	}

	public ResourceWriter createFileResourceWriter(String name) throws IOException {
		return createApplicationResourceWriter(createFileName(getResourceRoot(), name));
	}

	/**
	 * This factory knows no other resource types.
	 */
	public ResourceWriter createOtherWriter(String typeName, Object target) throws UnknownResourceTypeException, IOException {
		// Subclasses override this to support more types. Callers must handle the exception.
		throw new UnknownResourceTypeException(typeName);
	}

	public String getResourceRoot() {
		return resourceRoot;
	}
}

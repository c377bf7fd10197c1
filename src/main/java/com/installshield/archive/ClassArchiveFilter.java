package com.installshield.archive;

import java.io.File;

/**
 * The <code>ClassArchiveFilter</code> class is a simple
 * implementation of the <code>ArchiveFilter</code> interface.
 * The <code>filter</code> method takes an <code>ArchiveEntry</code>
 * object and returns the <code>TRUE</code> value when the
 * name of the resource ends with the value <code>class</code>.
 * @see com.installshield.archive.ArchiveFilter
 */
public class ClassArchiveFilter implements ArchiveFilter {

/**
 * Returns <code>TRUE</code> when the name of the specified <code>ArchiveEntry</code>
 * ends with the value <code>class</code>.
 * @param ae An <code>ArchiveEntry</code> object to evalutate.
 * @param args A <code>ResourceWriterFactory</code> object that specifies which type
 * of <code>ResourceWriter</code> has been assigned by the application.
 */
public boolean filter(ArchiveEntry ae, ResourceWriterFactory args) {
	// Only the last path segment is tested. "a/b.class" matches, but "b.classes" does not.
	String name = new File(ae.getName()).getName();
	return name.endsWith(".class");
}
}

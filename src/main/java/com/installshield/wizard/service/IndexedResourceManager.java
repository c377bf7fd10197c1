package com.installshield.wizard.service;

import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.archive.index.ResourceIndexRange;

import java.io.IOException;
import java.net.URL;

/**
 * The object that acts as an intermediary between the <code>com.installshield.archive.index</code>
 * package and some outside party interested in locating that data.  Typically,
 * the runtime environment will provide an implementation of this interface,
 * which will then be used by this context to locate indexed resources.
 */
public interface IndexedResourceManager {

	/**
	 * Clears the queue of indexed resources to be retrieved.
	 */
	void clearIndexedResourceQueue();

	/**
	 * Returns the archive index accessor.
	 */
	ArchiveIndexAccessor getArchiveIndexAccessor() throws ServiceException, IOException;

	/**
	 * Returns the external resources location.
	 * @return the external resources location.
	 */
	String getExternalResourcesHome();
	
	/**
	 * Returns an external resource URL for the given file number.
	 */
	URL getExternalResource(int files_index) throws ServiceException, IOException;

	/**
	 * Returns the external resources location.
	 * @return the external resources location.
	 */
	String getExternalResourceLocation();

	/**
	 * Returns an indexed resource URL for the given file number.
	 */
	URL getIndexedResource(int files_index) throws ServiceException, IOException;

	/**
	 * Returns the media archives location.
	 * @return the media archives location.
	 */
	String getMediaArchiveHome();

	/**
	 * Returns the path that corresponds with the supplied resource ID.
	 */
	String getMediaLocation(String resourceID, int mediaIndex) throws ServiceException;

	/**
	 * Returns a normal resource URL for the given file number.
	 */
	URL getNormalResource(int files_index) throws ServiceException, IOException;

	/**
	 * Stores indexed resource ranges for retrieval at a later point, in the
	 * order in which they are given.
	 *
	 * @see #clearIndexedResourceQueue
	 */
	void queueIndexedResources(ResourceIndexRange[] ranges) throws ServiceException, IOException;

	/**
	 * Stores the supplied path information in association with the supplied
	 * resource ID.
	 */
	void setMediaLocation(String resourceID, int mediaIndex, String path) throws ServiceException;
}

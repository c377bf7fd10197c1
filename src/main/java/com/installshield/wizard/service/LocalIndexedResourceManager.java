package com.installshield.wizard.service;

import com.installshield.archive.index.ArchiveIndex;
import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.archive.index.ArchiveIndexReader;
import com.installshield.archive.index.ResourceIndexRange;
import com.installshield.archive.writers.BaseInstallWriter;
import com.installshield.boot.CoreFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.InflaterInputStream;

/**
 * The indexed resource manager of a wizard whose archive (a zip file or a folder) and media
 * disks are on this machine. The installer's start creates one for the archive it was started
 * from and hands it to the wizard's services; the services of a wizard create one for their own
 * archive.
 * <p>
 * The resources are found by their number in the archive index (&lt;id&gt;/index): normal ones
 * at &lt;id&gt;/&lt;name&gt;, MD5 indexed ones at &lt;id&gt;/md5/&lt;digest&gt;, in the archive
 * or, on media, in the folder "media" of the disks from the one that the resource starts on to
 * the one that it ends on (a resource that did not fit on one disk was split over them);
 * external ones at &lt;source&gt;/&lt;name&gt; on the disk that they start on. The disks sit
 * beside the media archive's folder, named as it is but for the disk number (disk1, disk2, ...),
 * unless their location was set.
 * <p>
 * Nothing needs fetching from a local archive, so there is no queue: queueing checks that the
 * index has the resources.
 */
public class LocalIndexedResourceManager implements IndexedResourceManager {
	private AbstractWizardServices services;
	/**
	 * Keys are "<context>|<disk>", so context "x" and disk 2 give "x|2".
	 */
	private Hashtable mediaLocations = new Hashtable();

	/**
	 * @param services the services of the wizard whose archive the resources are in
	 */
	public LocalIndexedResourceManager(AbstractWizardServices services) {
		this.services = services;
	}

	/**
	 * A local archive has no queue to clear.
	 */
	public void clearIndexedResourceQueue() {
	}

	public ArchiveIndexAccessor getArchiveIndexAccessor() throws ServiceException, IOException {
		return getIndex();
	}

	/**
	 * Returns the reader of the archive's index, &lt;id&gt;/index.
	 */
	private ArchiveIndexReader getIndex() throws ServiceException, IOException {
		URL url = services.findInArchive(services.getHome(), services.getId() + "/" + ArchiveIndex.INDEX_NAME);
		if (url == null) {
			throw new ServiceException(315, "no archive index in " + services.getHome());
		}
		return ArchiveIndex.getReader(url);
	}

	public String getExternalResourcesHome() {
		return services.getExternalResourcesHome();
	}

	/**
	 * Returns the file &lt;source&gt;/&lt;name&gt; of the external resource in the folder of the
	 * disk that it starts on.
	 */
	public URL getExternalResource(int files_index) throws ServiceException, IOException {
		ArchiveIndexReader index = getIndex();
		// Type 1 is MD5 indexed, type 2 external; anything else is treated as a normal resource.
		if (index.getResourceType(files_index) != 2) {
			throw new ServiceException(315, "resource " + files_index + " is not external");
		}
		String source = index.getSource(files_index);
		// With a null or empty source, the name sits directly in the disk folder.
		String name = (source != null && source.length() > 0 ? CoreFileUtils.createFileName(source, index.getFileName(files_index)) : index.getFileName(files_index));
		// External resources are read only from the disk they start on.
		String path = CoreFileUtils.createFileName(getMediaLocation(WizardServicesImpl.DEFAULT_MEDIA_CONTEXT, index.getStartMediaNumber(files_index)), name);
		if (!new File(path).exists()) {
			throw new FileNotFoundException(path);
		}
		return AbstractWizardServices.createFileURL(path);
	}

	public String getExternalResourceLocation() {
		return services.getExternalResourcesHome();
	}

	/**
	 * Returns the resource with the given number: an MD5 indexed, external or normal one. The
	 * stream of an MD5 indexed resource gives it inflated: the archive writer deflates them once
	 * more on top of the archive's own compression.
	 */
	public URL getIndexedResource(int files_index) throws ServiceException, IOException {
		ArchiveIndexReader index = getIndex();
		switch (index.getResourceType(files_index)) {
			case 1:
				String entry = services.getId() + "/md5/" + index.getMD5Name(files_index);
				URL url = services.findInArchive(services.getHome(), entry);
				// In the archive an MD5 indexed resource is a single entry; only on media can it
				// be split over disks.
				if (url != null) {
					return inflating(new URL[] {url});
				}
				// One piece per disk, both ends included: start disk 2 and end disk 4 give 3
				// pieces, from disks 2, 3 and 4. A missing piece fails the whole resource.
				URL[] pieces = new URL[index.getEndMediaNumber(files_index) - index.getStartMediaNumber(files_index) + 1];
				for (int i = 0; i < pieces.length; i++) {
					pieces[i] = findOnMedia(index.getStartMediaNumber(files_index) + i, entry);
					if (pieces[i] == null) {
						throw new FileNotFoundException("indexed resource " + files_index + " in " + services.getHome());
					}
				}
				return inflating(pieces);
			case 2:
				return getExternalResource(files_index);
			default:
				return getNormalResource(files_index);
		}
	}

	public String getMediaArchiveHome() {
		return services.getMediaArchiveHome();
	}

	/**
	 * Returns the media location set for the context and disk; the disk folders of the default
	 * context need not be set (see the class comment).
	 */
	public String getMediaLocation(String resourceID, int mediaIndex) throws ServiceException {
		// A location that was set wins over the derived disk folder, for the default context too.
		String location = (String)mediaLocations.get(resourceID + "|" + mediaIndex);
		if (location != null) {
			return location;
		}
		String archiveHome = services.getMediaArchiveHome();
		// An empty media archive home leaves nothing to derive from.
		if (WizardServicesImpl.DEFAULT_MEDIA_CONTEXT.equals(resourceID) && archiveHome.length() > 0) {
			File disk = new File(archiveHome);
			String name = disk.getName();
			int digits = name.length();
			// Strips the trailing digits of the folder name: "disk12" leaves "disk", so disk 3 is
			// the sibling folder "disk3".
			while (digits > 0 && Character.isDigit(name.charAt(digits - 1))) {
				digits--;
			}
			if (digits < name.length()) {
				return new File(disk.getParentFile(), name.substring(0, digits) + mediaIndex).getPath();
			}
			// A folder name without trailing digits serves only as disk 1; any other disk needs a
			// location set for it.
			if (mediaIndex == 1) {
				return archiveHome;
			}
		}
		throw new ServiceException(315, "no location for media " + mediaIndex + " of " + resourceID);
	}

	/**
	 * Returns the normal resource with the given number, &lt;id&gt;/&lt;name&gt; in the archive
	 * or in the media folder of the disk that it starts on.
	 */
	public URL getNormalResource(int files_index) throws ServiceException, IOException {
		ArchiveIndexReader index = getIndex();
		String entry = services.getId() + "/" + index.getFileName(files_index);
		URL url = services.findInArchive(services.getHome(), entry);
		if (url == null) {
			// Normal resources are not split, so only the disk they start on is searched.
			url = findOnMedia(index.getStartMediaNumber(files_index), entry);
		}
		if (url == null) {
			throw new FileNotFoundException("normal resource " + files_index + " (" + entry + ") in " + services.getHome());
		}
		return url;
	}

	/**
	 * Returns the file of the entry in the media folder of the disk, or null if it is not there.
	 */
	private URL findOnMedia(int disk, String entry) throws ServiceException, IOException {
		return services.findInArchive(CoreFileUtils.createFileName(getMediaLocation(WizardServicesImpl.DEFAULT_MEDIA_CONTEXT, disk), BaseInstallWriter.MEDIA_ARCHIVE_NAME), entry);
	}

	/**
	 * Returns a URL of the resource whose stream gives the pieces one after the other, inflated.
	 */
	private static URL inflating(final URL[] pieces) throws MalformedURLException {
		// The first piece's URL only names the result; the handler below decides what its stream
		// gives.
		return new URL(null, pieces[0].toString(), new URLStreamHandler() {
			protected URLConnection openConnection(URL u) throws IOException {
				return new URLConnection(u) {
					public void connect() {
						// There is nothing to connect to; the pieces are opened in getInputStream.
						connected = true;
					}

					public InputStream getInputStream() throws IOException {
						// Every call opens all pieces anew and at once.
						Vector streams = new Vector();
						for (int i = 0; i < pieces.length; i++) {
							streams.addElement(pieces[i].openStream());
						}
						// The pieces are joined before inflating because they are consecutive
						// parts of one deflated stream.
						return new InflaterInputStream(new SequenceInputStream(streams.elements()));
					}
				};
			}
		});
	}

	/**
	 * Checks that the index has the resources of the ranges.
	 */
	public void queueIndexedResources(ResourceIndexRange[] ranges) throws ServiceException, IOException {
		// An empty array, or a range of length 0, checks nothing.
		for (int i = 0; i < ranges.length; i++) {
			for (int j = 0; j < ranges[i].length; j++) {
				// The type is not used; the lookup itself is the check.
				getIndex().getResourceType(ranges[i].offset + j);
			}
		}
	}

	public void setMediaLocation(String resourceID, int mediaIndex, String path) throws ServiceException {
		// A null path removes the set location, so the derived disk folder applies again.
		if (path == null) {
			mediaLocations.remove(resourceID + "|" + mediaIndex);
		}
		else {
			mediaLocations.put(resourceID + "|" + mediaIndex, path);
		}
	}
}

/*
 * Queues reader/writer pairs and later copies each reader's bytes into its writer to build an
 * installer archive. Every put method only builds a ResourceReader from the reader factory and a
 * ResourceWriter from the writer factory, then queues the pair; nothing is read or written until
 * write(). Pairs go into a fixed list or a spannable list, chosen by the writer, and a pair whose
 * reader equals one already queued replaces it in place. write() copies the fixed list, calls
 * finishFixedResources on the writer factory, then copies the spannable list. Along the way it can
 * skip unchanged resources recorded in an ArchiveWriterRecord, report progress to log listeners
 * and stop early once cancel() is called.
 */
package com.installshield.archive;

import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.boot.CoreURLUtils;
import com.installshield.util.ClassUtils;
import com.installshield.util.FileAttributes;
import com.installshield.util.GenericProgress;
import com.installshield.util.LogListener;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 The ArchiveWriter class writes an archive to disk following the InstallShield archive format.
 It uses the putXXX methods to specify a ResourceReader and a ResourceWriter.

 <p>

 When an <code>ArchiveWriter</code> writes a resource, it uses its
 <code>ResourceWriterFactory</code> to create an appropriate
 <code>OutputStream</code> to write to.
 */
public class ArchiveWriter {

    /**
     * Log type tags sent to the listeners; the fixed and span tags are handed to the worker write
     * as its start and finish tags.
     */
    public static final String WRITE_STARTED = "msg1.write.started";
    public static final String WRITE_FIXED_RES_STARTED = "msg1.write.fixed.res.started";
    public static final String WRITE_SPAN_RES_STARTED = "msg1.write.span.res.started";
    public static final String WRITE_FIXED_RES_FINISHED = "msg1.write.fixed.res.finished";
    public static final String WRITE_SPAN_RES_FINISHED = "msg1.write.span.res.finished";
    public static final String WRITE_FINISHED = "msg1.write.finished";
    /**
     * Log type for a progress event; the log object is the shared GenericProgress, sent once per
     * buffer copied.
     */
    public static final String PROGRESS = "progress";

    // List of resources added to this archive
    private Vector fixedResources = new Vector();
    /**
     * Pairs whose writer reports isSpannable; they are copied only after the fixed pairs and after
     * finishFixedResources has returned.
     */
    private Vector spannableResources = new Vector();
    private ResourceReaderFactory readerFactory;
    private ResourceWriterFactory writerFactory;
    /**
     * When null, every queued resource is written; when set, unchanged resources can be skipped
     * and each completed write is recorded here.
     */
    private ArchiveWriterRecord record = null;
    /**
     * The record-based skip check runs only inside the size pre-pass, so with this false no
     * progress is sent and every resource is rewritten.
     */
    private boolean calculateProgress = true;

    // keep track of the packages that have been added using putPackage()
    private Hashtable addedPackages = new Hashtable();

    private Vector logListeners = new Vector();
    /**
     * Read and written only through synchronized methods; no shown code ever sets it back to
     * false.
     */
    private boolean canceled = false;

    /**
     * Default constructor.
     */
    protected ArchiveWriter() {
    }

    /**
     * @param readerFactory the resource reader factory
     * @param writerFactory the resource writer factory
     */
    public ArchiveWriter(ResourceReaderFactory readerFactory, ResourceWriterFactory writerFactory) throws IOException {
        // Both factories are required; a null one raises IllegalArgumentException.
        initialize(readerFactory, writerFactory);
    }

    public void addApplicationArchiveListener(ApplicationArchiveListener l) {
        writerFactory.addApplicationArchiveListener(l);
    }

    /**
     * Add a log listener.
     */
    public void addLogListener(LogListener l) {
        logListeners.addElement(l);
    }

    /**
     * Cancel the archive build.
     */
    public synchronized void cancel() {
    	canceled = true;
    }

    /**
     * Return the archive build info.
     */
    public ArchiveBuildInfo getArchiveBuildInfo() {
    	return writerFactory.getArchiveBuildInfo();
    }

    /**
     * Return true if this archive writer will calculate progress as it writes.  The default is true.
     */
    public boolean getCalculateProgress() {
    	return calculateProgress;
    }

    /**
     Determines the index offset of the current edition archive, as reported
     by the resource writer factory.

     @return        The offset.
     */
    public int getCurrentArchiveIndexOffset() throws IOException {
      	return writerFactory.getCurrentArchiveIndexOffset();
    }

    /**
     * Return the list of resources that cannot span the media.
     */
    protected Vector getFixedResources() {
    	return fixedResources;
    }

    public ArchiveWriterRecord getRecord() {
    	return record;
    }

    /**
     * Return the current resource reader factory.
     */
    public ResourceReaderFactory getResourceReaderFactory() {
    	return readerFactory;
    }

    /**
     Return the root portion of the resource reference.
     */
    public String getResourceRoot() {
    	return writerFactory.getResourceRoot();
    }

    /**
     * Return the current resource writer factory.
     */
    public ResourceWriterFactory getResourceWriterFactory() {
    	return writerFactory;
    }

    /**
     * Return the list of resources that can span the media.
     */
    protected Vector getSpannableResources() {
    	return spannableResources;
    }

    /**
     * For a Class, calls its public no-argument getTypeDescription reflectively with a null
     * target, which works only for a static method; any failure, including a missing method or a
     * non-String result, falls back to the generic display name.
     */
    private String getTypeDescription(Object o) {
    	if (o instanceof Class) {
    		try {
    			Method typeMethod = ((Class)o).getMethod("getTypeDescription");
    			return (String)typeMethod.invoke(null);
    		}
    		catch (Throwable t) {
    		}
    	}

    	return ClassUtils.createObjectDisplayName(o);
    }

    protected void initialize(ResourceReaderFactory readerFactory, ResourceWriterFactory writerFactory) throws IOException {

        // The writer factory is checked and stored before the reader factory, so if both are null
        // the message names writerFactory.
        if (writerFactory == null) {
           throw new IllegalArgumentException("writerFactory cannot be null");
        }

        this.writerFactory = writerFactory;

        if (readerFactory == null) {
           throw new IllegalArgumentException("readerFactory cannot be null");
        }

        this.readerFactory = readerFactory;
    }

    public synchronized boolean isCanceled() {
    	return canceled;
    }

    /**
     * Routes an event to the given writer's listeners when one is supplied, so progress from the
     * worker write can reach the listeners of a different ArchiveWriter.
     */
    protected void logEvent(ArchiveWriter writer, String logType, Object logObject) {
    	if (writer != null) {
    		writer.logEvent(logType, logObject);
    	}
    	else {
    		logEvent(logType, logObject);
    	}
    }

    /**
     * Listeners are called synchronously in the order they were added, each with this writer as
     * the source.
     */
    public void logEvent(String logType, Object logObject) {
		for (int ii=0; ii<logListeners.size(); ii++) {
			LogListener l = (LogListener)logListeners.elementAt(ii);
			l.eventLogged(this, logType, logObject);
		}
    }

    public void putApplicationResource(String source, String target) throws IOException {
        // The local path is encoded into an ismpfile URL with an empty host and port -1, meaning
        // the default port.
        final ResourceReader reader = readerFactory.createResourceReader(new URL("ismpfile", "", -1, CoreURLUtils.encode(source)));
        final ResourceWriter writer = writerFactory.createFileResourceWriter(target);

        putResource(reader, writer);
    }
    public void putArchive(String name, ArchiveFilter filter) throws IOException {
		// The manifest filter is applied before the caller's filter; every entry that comes back
		// must still carry a reader and a writer, or IllegalStateException stops the loop, leaving
		// earlier entries queued.
		Enumeration components = readerFactory.archiveEntries(name, new ManifestArchiveFilter(filter), writerFactory);
        ArchiveEntry current;
        while (components.hasMoreElements()) {
            current = (ArchiveEntry)components.nextElement();
            if (current.getReader() == null) {
                throw new IllegalStateException("entry reader has been set to null");
            }
            if (current.getWriter() == null) {
                throw new IllegalStateException("entry writer has been set to null");
            }
            putResource(current.getReader(), current.getWriter());
        }
    }

    public void putClass(String className) throws IOException {
        // For example "com.a.B" becomes the resource path "com/a/B.class".
        final String resourceName = className.replace('.', '/') + ".class";
        final ResourceReader reader = readerFactory.createClassResourceReader(resourceName);
        final ResourceWriter writer = writerFactory.createClassWriter(className);

        putResource(reader, writer);
    }

    public void putClassFromSource(String className, String sourceName) throws IOException {
        String resourceName = className.replace('.', '/') + ".class";

        ResourceReader reader = readerFactory.createClassResourceReader(resourceName, sourceName);
        ResourceWriter writer = writerFactory.createClassWriter(className);

        putResource(reader, writer);
    }

    public void putClassResource(InputStream is, String targetName) throws IOException {
        ResourceReader reader = readerFactory.createResourceReader(is);
        ResourceWriter writer = writerFactory.createClassResourceWriter(targetName);

        putResource(reader, writer);
    }

    public void putClassResource(String resourceName) throws IOException {
        ResourceReader reader = readerFactory.createClassResourceReader(resourceName);
        ResourceWriter writer = writerFactory.createClassResourceWriter(resourceName);

        putResource(reader, writer);
    }

    public void putClassResource(String source, String target) throws IOException {
        final ResourceReader reader = readerFactory.createResourceReader(new URL("ismpfile", "", -1, CoreURLUtils.encode(source)));
        final ResourceWriter writer = writerFactory.createClassResourceWriter(target);

        putResource(reader, writer);
    }

    public void putDefinition(Object definition, Class definitionClass, String fileName) throws IOException {
		// Public callers always get the companion .qjml resource queued as well.
		putDefinition(definition, definitionClass, fileName, true);
    }

    protected void putDefinition(Object definition, Class definitionClass, String fileName, boolean addQJML) throws IOException {
        final ResourceReader reader = readerFactory.createDefinitionReader(definition, definitionClass);
        final ResourceWriter writer = writerFactory.createDefinitionWriter(fileName);

        putResource(reader, writer);

        if (addQJML) {
			// For a definition class com.a.Def this queues the class resource "com/a/Def.qjml"
			// after the definition itself.
			putClassResource(definitionClass.getName().replace('.', '/') + ".qjml");
		}
    }

    public void putDefinition(URL definitionFileURL, String targetName) throws IOException {
        final ResourceReader reader = readerFactory.createResourceReader(definitionFileURL);
        final ResourceWriter writer = writerFactory.createDefinitionWriter(targetName);

        putResource(reader, writer);
    }

    public ArchiveIndexEntry putExternalResource(URL url, int index, String indexName, FileAttributes attr, long size, String source, byte[] bytes, int override) throws IOException {
        final IndexedResourceWriter irw = writerFactory.createExternalResourceWriter(url, index, indexName, attr, size, source, bytes, override);

        // The index entry is returned at once, although the resource bytes are copied only when
        // write() runs.
        putResource(readerFactory.createResourceReader(url), irw.getResourceWriter());

        return irw.getArchiveIndexEntry();
    }

    public ArchiveIndexEntry putIndexedResource(URL url, int index, String indexName, FileAttributes attr, long size, byte[] bytes) throws IOException {
        final IndexedResourceWriter irw = writerFactory.createIndexedResourceWriter(url, index, indexName, attr, size, bytes);

        putResource(readerFactory.createResourceReader(url), irw.getResourceWriter());

        return irw.getArchiveIndexEntry();
    }

    public ArchiveIndexEntry putNormalResource(String source, String target) throws IOException {
        // Wraps the path in the same ismpfile URL form used by the other string-based put methods.
        return putNormalResource(new URL("ismpfile", "", -1, CoreURLUtils.encode(source)), target);
    }

    public ArchiveIndexEntry putNormalResource(URL source, String target) throws IOException {
        final IndexedResourceWriter irw = writerFactory.createNormalResourceWriter(target);

        putResource(readerFactory.createResourceReader(source), irw.getResourceWriter());

        return irw.getArchiveIndexEntry();
    }

    public void putOther(String typeName, Object source, Object target) throws UnknownResourceTypeException, IOException {
       ResourceReader reader = readerFactory.createOtherReader(typeName, source);
       ResourceWriter writer = writerFactory.createOtherWriter(typeName, target);

       putResource(reader, writer);
    }

    public void putPackage(String pkgName) throws IOException {
        putPackage(pkgName, false);
    }

    public void putPackage(String pkgName, boolean recursive) throws IOException {

        // The key joins the name and the flag, so "com.a" with true gives "com.atrue"; recursive
        // and non-recursive requests are tracked apart. The key is stored only after every class
        // is queued, so a failure partway leaves it unset and a retry queues again, replacing
        // equal readers.
        if (!addedPackages.containsKey(pkgName+recursive)) {
            Enumeration classNames = readerFactory.packageResources(pkgName, recursive);
            while (classNames.hasMoreElements()) {
                putClassResource((String) classNames.nextElement());
            }
            addedPackages.put(pkgName+recursive, "");
       }
    }

    private void putResource(ResourceReader reader, ResourceWriter writer) {
        // Uses the writer's spannable flag to pick the list. Duplicates are found through
        // ResourceStorageInfo.equals, which compares readers only, and only within the chosen
        // list, so an equal reader queued earlier under the other kind of writer stays there too.
        boolean spanResource = writer.isSpannable();

        ResourceStorageInfo rsi = new ResourceStorageInfo(reader, writer);

        Vector targetList;

        if (spanResource) {
            targetList = spannableResources;
        }
        else {
            targetList = fixedResources;
        }

        if (targetList.contains(rsi)) {
            // Replacing in place keeps the first position, so the copy order follows the first
            // time a reader was put, while the newest writer wins.
            targetList.setElementAt(rsi, targetList.indexOf(rsi));
		}
		else {
            targetList.addElement(rsi);
        }
    }

    /** Writes a resource to the archive.
     */
    public void putResource(InputStream is, String targetName) throws IOException {
        ResourceReader reader = readerFactory.createResourceReader(is);
        ResourceWriter writer = writerFactory.createFileResourceWriter(targetName);

        putResource(reader, writer);
    }

    /** Writes a resource to the archive.
     */
    public void putResource(String source, String target) throws IOException {
        final ResourceReader reader = readerFactory.createResourceReader(new URL("ismpfile", "", -1, CoreURLUtils.encode(source)));
        final ResourceWriter writer = writerFactory.createFileResourceWriter(target);

        putResource(reader, writer);
    }

    /** Writes a resource to the archive.
     */
    public void putResource(URL source, String target) throws IOException {
        final ResourceReader reader = readerFactory.createResourceReader(source);
        final ResourceWriter writer = writerFactory.createFileResourceWriter(target);

        putResource(reader, writer);
    }

	public void putResourceBundles(String baseName, Locale[] locales) throws IOException {

		// Compiled bundle classes are tried first, then .properties files for whatever is still
		// missing. For baseName "res.Msgs" and locale fr_FR it tries class "res.Msgs_fr_FR", then
		// "res/Msgs_fr_FR.properties".
		boolean[] foundLocale = new boolean[locales.length];

		// Starts true and is cleared only when queuing the base class throws IOException.
		boolean foundDefault = true;
		try {
			putClass(baseName);
		}
		catch (IOException e) {
			foundDefault = false;
		}
		for (int ii=0; ii<locales.length; ii++) {
			try {
				putClass(baseName + "_" + locales[ii].toString());
				foundLocale[ii] = true;
			}
			catch (IOException e) {
				foundLocale[ii] = false;
			}
		}

		String propsBase = baseName.replace('.', '/');
		if (!foundDefault) {
			try {
				putClassResource(propsBase + ".properties");
				foundDefault = true;
			}
			catch (IOException e) {
			}
		}

		for (int ii=0; ii<locales.length; ii++) {
			try {
				if (!foundLocale[ii]) {
					putClassResource(propsBase + "_" + locales[ii].toString() + ".properties");
					foundLocale[ii] = true;
				}
			}
			catch (IOException e2) {
			}
		}

		// Checked only after the locale attempts, so locale bundles that were found remain queued
		// even when this exception is thrown.
		if (!foundDefault) {
			throw new IOException("could not find default resource bundle for " + baseName);
		}

		// A missing locale is only a "wrn" event, not an error.
		for (int ii=0; ii<foundLocale.length; ii++) {
			if (!foundLocale[ii]) {
				logEvent("wrn", "could not find resource bundle for " + baseName + " (" + locales[ii] + ")");
			}
		}
	}

	/**
	 * Without a record nothing counts as previously written, so nothing is skipped.
	 */
	private boolean readerWrittenBy(ResourceReader reader, ResourceWriter writer) {

		if (record == null) {
			return false;
		}

		return record.readerWrittenBy(reader, writer);
	}

	private void recordResourceWrite(ResourceReader reader, ResourceWriter writer) {

		if (record != null) {
			record.record(reader, writer);
		}
	}

    public void removeApplicationArchiveListener(ApplicationArchiveListener l) {
        writerFactory.removeApplicationArchiveListener(l);
    }

	/**
	 * Remove a log listener.
	 */
	public void removeLogListener(LogListener l) {
		logListeners.removeElement(l);
	}

	/**
	 * Counts as changed when there is no record, no recorded date, or a recorded date not equal to
	 * the reader's current date.
	 */
	private boolean resourceChanged(ResourceReader reader) {

		if (record == null) {
			return true;
		}

		Date recordDate = record.getDate(reader);

		return (recordDate == null || !recordDate.equals(reader.getDate()));
	}

	private boolean resourceChanged(ResourceWriter writer) {

		if (record == null) {
			return true;
		}

		Date recordDate = record.getDate(writer);

		return (recordDate == null || !recordDate.equals(writer.getDate()));
	}

	/**
	 * Determines whether or not this <code>ArchiveWriter</code> will
	 * calculate progress as it writes.  The default is <code>true</code>.
	 */
	public void setCalculateProgress(boolean calculateProgress) {
		this.calculateProgress = calculateProgress;
	}

	/**
	 * Sets the archive writer record.
	 */
	public void setRecord(ArchiveWriterRecord record) {
		this.record = record;
	}

    /**
     * Both passes share one GenericProgress, but each pass counts its own bytes and total, so
     * progress starts over for the spannable pass.
     */
    public void write() {

    	logEvent(WRITE_STARTED, "Started writing archive");

        // iterate through the contents, calling write() on each one
		GenericProgress progress = new GenericProgress();

		write(fixedResources, progress, "installer archive", WRITE_FIXED_RES_STARTED, WRITE_FIXED_RES_FINISHED);
		try {
			// finish the fixed archive before working on the spanning archives
			writerFactory.finishFixedResources();

			// Inside the try, so an IOException from finishFixedResources skips the spannable
			// pass; it is logged as "err" rather than thrown.
			write(spannableResources, progress, "media archive", WRITE_SPAN_RES_STARTED, WRITE_SPAN_RES_FINISHED);
		}
		catch (IOException e) {
			logEvent("err", e.getMessage());
		}

		// After cancellation the finished event is not sent.
		if (!isCanceled()) {
			logEvent(WRITE_FINISHED, "Finished writing archive ");
		}
	}

	/**
	 * Writes both lists with progress routed to pw's listeners, and sends no started or finished
	 * events of its own.
	 */
	protected void write(ArchiveWriter pw, String msgPrefix, GenericProgress progress) {

		write(pw, fixedResources, progress, msgPrefix, WRITE_FIXED_RES_STARTED, WRITE_FIXED_RES_FINISHED);
		try {
			// finish the fixed archive before working on the spanning archives
			writerFactory.finishFixedResources();

			write(pw, spannableResources, progress, msgPrefix, WRITE_SPAN_RES_STARTED, WRITE_SPAN_RES_FINISHED);
		}
		catch (IOException e) {
			logEvent("err", e.getMessage());
		}
	}

	/**
	 * Copies each queued pair in list order. Cancellation is checked on entry, before each
	 * resource and before each buffer read.
	 */
	protected void write(ArchiveWriter pw, Vector resources, GenericProgress progress, String msgPrefix, String startTag, String finishTag) {

		if (isCanceled()) {
			return;
		}

		// One 5120-byte buffer is reused for every resource in the list.
		byte[] buffer = new byte[5120];

		progress.setStatusDescription("Writing " + msgPrefix + "...");
		long totalBytesWritten = 0;

		Hashtable skipList = new Hashtable();
		long totalBytesToWrite = 0;
		if (calculateProgress) {
			for (Enumeration el=resources.elements(); (!isCanceled() && el.hasMoreElements()); ) {
				ResourceStorageInfo rsi = (ResourceStorageInfo)el.nextElement();
				ResourceReader reader = rsi.getResourceReader();
				ResourceWriter writer = rsi.getResourceWriter();

				boolean skipReader = false;
				if (readerWrittenBy(reader, writer)) {
					// A resource is skipped only when the record says this reader was written by
					// this writer and neither the reader's nor the writer's date has changed.
					skipReader = (!resourceChanged(reader) && !resourceChanged(writer));
				}

				if (skipReader) {
					skipList.put(reader, "");
				}
				else {
					try {
						// If a size cannot be read, a warning is logged and that resource is left
						// out of the total, though it is still copied.
						totalBytesToWrite += reader.getSize();
					}
					catch (IOException ioe) {
						logEvent("wrn", "Error reading size for " + reader + ": " + ioe);
					}
				}
			}
		}

		for (Enumeration el=resources.elements(); (!isCanceled() && el.hasMoreElements()); ) {
			ResourceStorageInfo rsi = (ResourceStorageInfo)el.nextElement();
			ResourceReader reader = rsi.getResourceReader();

			// Lookup uses the reader's own equals and hashCode, the same key the pre-pass stored.
			if (skipList.containsKey(reader)) {
				continue;
			}

			ResourceWriter writer = rsi.getResourceWriter();
			InputStream is;
			OutputStream os;

			try {
				is = reader.open();
				os = writer.open();

				try {
					int len = -1;

					// If either open returns null nothing is copied, yet both are still closed and
					// the write is recorded.
					if (is != null && os != null) {
						try {
							for (; (!isCanceled() && (len = is.read(buffer)) != -1); ) {
								os.write(buffer, 0, len);
								if (calculateProgress) {
									totalBytesWritten += len;
									// For example, after two full buffers of a 20480-byte total
									// this passes 10240 and 20480.
									progress.setPercentComplete(totalBytesWritten, totalBytesToWrite);
									logEvent(pw, PROGRESS, progress);
								}
							}
						}
						catch (EOFException e2) {
							// treat an unexpected end of input as complete if no more data is available
							if (is.available() > 0) {
								// An EOFException is accepted as the end of data only when the
								// stream reports no bytes available; otherwise it reaches the
								// warning below.
								throw e2;
							}
						}

					}

					// Reached only when copying did not throw; if cancel interrupts the copy, the
					// partly copied resource is still closed and recorded here.
					reader.close(is);
					writer.close(os);
					recordResourceWrite(reader, writer);
				}
				catch (IOException ioe) {
					// A failure while copying or closing is logged as a warning and the loop moves
					// to the next resource; the write is not recorded.
					logEvent("wrn", "Error writing " + reader + " to " + writer + ": " + ioe);
					// The stack trace is printed whenever the is.debug system property is set,
					// whatever its value.
					if (System.getProperty("is.debug") != null) {
						ioe.printStackTrace();
					}
				}
			}
			catch (IOException ioe) {
				// Covers failures from open(); as with the inner catch, the resource is abandoned
				// and the loop continues.
				logEvent("wrn", "Error writing " + reader + " to " + writer + ": " + ioe);
				if (System.getProperty("is.debug") != null) {
					ioe.printStackTrace();
				}
			}
		}
	}

	protected void write(Vector resources, GenericProgress progress, String msgPrefix, String startTag, String finishTag) {
		// A null pw makes the worker send progress to this writer's own listeners.
		write(null, resources, progress, msgPrefix, startTag, finishTag);
	}

	/**
	 * Wraps a caller's filter so entries named like a jar manifest are always dropped from
	 * archives added with putArchive.
	 */
	private class ManifestArchiveFilter implements ArchiveFilter {
		ArchiveFilter filter;

		public ManifestArchiveFilter(ArchiveFilter filter) {
			this.filter = filter;
		}

		public boolean filter(ArchiveEntry entry, ResourceWriterFactory factory) throws IOException {

			// don't add the manifest
			boolean filterResult = false;
			// The suffix check ignores case, so "META-INF/MANIFEST.MF" is rejected without asking
			// the wrapped filter. Any other entry first gets a class resource writer named after
			// the entry, which the wrapped filter may then replace or reject.
			if (!entry.getName().toLowerCase().endsWith("manifest.mf")) {
				entry.setWriter(factory.createClassResourceWriter(entry.getName()));
				filterResult = filter.filter(entry, factory);
			}

			return filterResult;
		}
	}

	/**
	 * Pairs a reader with its writer; equality and hash use the reader alone, which is what lets
	 * putResource replace an earlier pair with the same reader.
	 */
	private class ResourceStorageInfo {

		private ResourceReader reader;
		private ResourceWriter writer;

		public ResourceStorageInfo(ResourceReader reader, ResourceWriter writer) {
			this.reader = reader;
			this.writer = writer;
		}

		public boolean equals(Object o) {
			if (o instanceof ResourceStorageInfo) {
				return ((ResourceStorageInfo)o).reader.equals(reader);
			}
			else {
				return false;
			}
		}

		public ResourceReader getResourceReader() {
			return reader;
		}

		public ResourceWriter getResourceWriter() {
			return writer;
		}

		public int hashCode() {
			return reader.hashCode();
		}
	}
}

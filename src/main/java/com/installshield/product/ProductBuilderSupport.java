package com.installshield.product;

import com.installshield.archive.ArchiveBuilderSupport;
import com.installshield.archive.BuildListener;
import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.util.FileAttributes;
import com.installshield.util.Log;
import com.installshield.wizard.service.ServiceBuilderSupport;

import java.io.IOException;
import java.net.URL;

/**
 * What ProductWriter hands to the beans of a product tree while the installer is built: it puts
 * their classes, packages and resources into the installer through the build support of the
 * product service, logs their events, and records the resources that the uninstaller archive
 * leaves out.
 */
public class ProductBuilderSupport implements ArchiveBuilderSupport, Log {

	private ServiceBuilderSupport support;
	private UninstallerArchive uninstaller;

	/**
	 * The archive builder support must be one of the product service build (a
	 * ServiceBuilderSupport): that is where the beans' parts go.
	 */
	public ProductBuilderSupport(ArchiveBuilderSupport support, UninstallerArchive uninstaller) {
		// Fails at construction with a clear message rather than with a ClassCastException at the
		// first delegated call.
		if (!(support instanceof ServiceBuilderSupport)) {
			throw new IllegalArgumentException("not a service builder support: " + support);
		}
		this.support = (ServiceBuilderSupport)support;
		this.uninstaller = uninstaller;
	}

	/**
	 * This overload is chosen when the argument's static type is already ServiceBuilderSupport, so
	 * no check is needed.
	 */
	public ProductBuilderSupport(ServiceBuilderSupport support, UninstallerArchive uninstaller) {
		this.support = support;
		this.uninstaller = uninstaller;
	}

	public void addBuildListener(BuildListener listener) {
		support.addBuildListener(listener);
	}

	/**
	 * Leaves the resource out of the uninstaller archive.
	 */
	public void excludeUninstallerResource(String resourceName) {
		String[] old = uninstaller.getResourceExclusions();
		// A null array counts as empty; the new array has room for one more name.
		String[] exclusions = new String[old != null ? old.length + 1 : 1];
		for (int i = 0; old != null && i < old.length; i++) {
			// A name already excluded returns before the new array is stored, leaving the
			// uninstaller unchanged.
			if (resourceName.equals(old[i])) {
				return;
			}
			exclusions[i] = old[i];
		}
		// The new name goes last. For example, {"a", "b"} plus "c" gives {"a", "b", "c"}.
		exclusions[exclusions.length - 1] = resourceName;
		// A new array is stored and the old one is never written to.
		uninstaller.setResourceExclusions(exclusions);
	}

	/**
	 * Returns the index that the next archive resource will have.
	 */
	public int getCurrentArchiveIndexOffset() throws IOException {
		return support.getCurrentArchiveIndexOffset();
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

	public ArchiveIndexEntry putExternalResource(URL url, int type, String target, FileAttributes attributes, long lastModified, String location, byte[] extra, int mediaId) throws IOException {
		return support.putExternalResource(url, type, target, attributes, lastModified, location, extra, mediaId);
	}

	public ArchiveIndexEntry putIndexedResource(URL url, int type, String target, FileAttributes attributes, long lastModified, byte[] extra) throws IOException {
		return support.putIndexedResource(url, type, target, attributes, lastModified, extra);
	}

	public void putPackage(String packageName) throws IOException {
		support.putPackage(packageName);
	}

	public void putPackage(String packageName, boolean recursive) throws IOException {
		support.putPackage(packageName, recursive);
	}

	public void putRequiredService(String serviceName) {
		support.putRequiredService(serviceName);
	}

	/**
	 * Puts the file into the installer under the resource name.
	 */
	public void putResource(String fileName, String resourceName) throws IOException {
		support.putResource(fileName, resourceName);
	}

	public void removeBuildListener(BuildListener listener) {
		support.removeBuildListener(listener);
	}

	public void setBuildCanceled(boolean canceled) {
		support.setBuildCanceled(canceled);
	}
}

package com.installshield.product;

import com.installshield.archive.MSIBuildListener;
import com.installshield.util.Log;

/**
 * What a build of the product into an MSI package hands to the product's beans: it creates the
 * package's directories, files and environment variables, resolves and formats strings for the
 * package, logs the beans' events and tells its listeners how the build goes. No MSI package
 * writer is part of this program, so nothing implements it; the beans' buildMSI methods are
 * written against it.
 */
public interface MSIProductBuilderSupport extends Log {

	public void addMSIBuildListener(MSIBuildListener listener);

	/**
	 * Creates an (empty) directory of the package, relative to the install location.
	 */
	public void createDirectory(String directory) throws MSIBuildException;

	/**
	 * Creates a file of the package at the root of its component.
	 */
	public void createFile(String source, boolean significantAttributes, boolean overwrite, boolean vital, boolean compressed) throws MSIBuildException;

	/**
	 * Creates a file of the package in the target directory.
	 */
	public void createFile(String source, String target, boolean significantAttributes, boolean overwrite, boolean vital, boolean compressed) throws MSIBuildException;

	/**
	 * Creates an environment variable entry of the package.
	 *
	 * @param type user (0) or system (1) variable
	 * @param onInstall set (0), create (1) or remove (2) at install
	 * @param onUninstall remove (0) or leave (1) at uninstall
	 * @param placement append (0), prefix (1) or replace (2)
	 */
	public void createEnvironmentVariable(String beanId, String name, String value, int type, int onInstall, int onUninstall, int placement) throws MSIBuildException;

	/**
	 * Returns the path in the form of the package's paths, its folders as directory properties.
	 */
	public String formatMSIPath(String path);

	/**
	 * Returns whether the build was canceled; a bean's buildMSI can stop early when it is true.
	 */
	public boolean isBuildCanceled();

	public void removeMSIBuildListener(MSIBuildListener listener);

	/**
	 * Resolves the string for the package: what can be resolved at build time is, and what is
	 * known only at install time becomes a property reference of the package.
	 */
	public String resolveMSIString(String source);
}

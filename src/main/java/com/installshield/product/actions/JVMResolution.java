package com.installshield.product.actions;

import com.installshield.boot.CoreFileUtils;
import com.installshield.product.Locatable;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.RequiredBytesTable;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.jvm.JVMService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Settles the JVM that the JVM id stands for, so that launchers installed after it can start
 * that JVM. With useInstalledJVM the JVM that runs the installer is taken (the JVM file that its
 * launcher names, or one written for it when the installer was not started by a launcher);
 * otherwise that JVM
 * is copied to the install location, which uninstall removes again. When the location already
 * holds a JVM of the id, replaceJVMResponse ("yes" or "no") tells whether it is copied over or
 * kept.
 */
public class JVMResolution extends ProductAction implements Locatable {

	private String jvmId = "jvm";
	private String installLocation = "jvm";
	private boolean useInstalledJVM = true;
	private String replaceJVMResponse = "yes";
	/**
	 * Set only when install copies the JVM; uninstall removes a JVM only when this is set, so a
	 * kept or existing JVM stays.
	 */
	private String installedDirectory = null;

	public void build(ProductBuilderSupport support) {
		if (jvmId == null || jvmId.trim().length() == 0) {
			support.logEvent(this, "err", getDisplayName() + ": the JVM id is not specified");
		}
		try {
			support.putClass(JVMResolutionBeanInfo.class.getName());
			support.putRequiredService(JVMService.NAME);
		}
		catch (IOException e) {
			support.logEvent(this, "err", e);
		}
	}

	/**
	 * Writes the JVM file of the JVM that runs the installer (its home and executable, and the
	 * options of its initial and maximum heap) into a temporary file and returns the file's name.
	 */
	private static String describeRunningJVM() throws IOException {
		String file = CoreFileUtils.createTempFile();
		PrintWriter out = new PrintWriter(new FileWriter(file));
		try {
			out.println("JVM_HOME: " + System.getProperty("java.home"));
			// The executable is java.exe where the file separator is a backslash and java
			// elsewhere.
			out.println("JVM_EXE: " + CoreFileUtils.createFileName("bin", File.separatorChar == '\\' ? "java.exe" : "java"));
			out.println("INIT_JAVA_HEAP: -Xms");
			out.println("MAX_JAVA_HEAP: -Xmx");
		}
		finally {
			out.close();
		}
		return file;
	}

	/**
	 * Returns the folder the JVM is copied to: the install location under the product's.
	 */
	private String getAbsoluteInstallLocation() {
		// Without a product tree, the location is taken as set, with its variables resolved.
		return getProductTree() != null ? getProductTree().getInstallLocation(this) : resolveString(installLocation);
	}

	/**
	 * Returns the directory that the install copied the JVM to, or null if it copied none.
	 */
	public String getInstalledDirectory() {
		return installedDirectory;
	}

	public String getInstallLocation() {
		return installLocation;
	}

	public String getJVMId() {
		return jvmId;
	}

	/**
	 * Returns "yes" if a JVM already at the install location is replaced, "no" if it is kept.
	 */
	public String getReplaceJVMResponse() {
		return replaceJVMResponse;
	}

	/**
	 * A copied JVM needs the size of the running JVM at the install location; an installed one
	 * needs nothing.
	 */
	public RequiredBytesTable getRequiredBytes() throws ProductException {
		RequiredBytesTable table = new RequiredBytesTable();
		// Taking the installed JVM needs no space, so the table stays empty.
		if (!useInstalledJVM) {
			try {
				table.addBytes(getAbsoluteInstallLocation(), ((JVMService)getService(JVMService.NAME)).calculateCurrentJVMSize(jvmId));
			}
			catch (ServiceException e) {
				throw new ProductException(e);
			}
		}
		return table;
	}

	public boolean getUseInstalledJVM() {
		return useInstalledJVM;
	}

	public void install(ProductActionSupport support) throws ProductException {
		try {
			JVMService jvm = (JVMService)getService(JVMService.NAME);
			if (useInstalledJVM) {
				// A JVM file written for the running JVM is used only when the id has no JVM yet,
				// so an existing definition is not replaced.
				if (jvm.isCurrentJVMDefined()) {
					jvm.associateCurrentJVM(jvmId);
				}
				else if (!jvm.isJVMDefined(jvmId)) {
					jvm.associateJVM(jvmId, describeRunningJVM());
				}
			}
			else {
				String target = getAbsoluteInstallLocation();
				// The copy is skipped only when the id is defined, the target is a directory and
				// the response is exactly "no"; any other response, null included, copies.
				if (!(jvm.isJVMDefined(jvmId) && new File(target).isDirectory() && "no".equals(replaceJVMResponse))) {
					// Only the directories created here are recorded, so uninstall removes no
					// directory that existed before.
					String[] created = CoreFileUtils.createDirs(new File(target));
					for (int i = 0; i < created.length; i++) {
						support.putInstalledDirectory(created[i]);
					}
					jvm.copyCurrentJVM(jvmId, target);
					// Set after a successful copy, so uninstall removes only what this install
					// copied.
					installedDirectory = target;
				}
			}
			// This covers every path above, e.g. a running JVM that is not defined while the id
			// already has a JVM passes.
			if (!jvm.isJVMDefined(jvmId)) {
				throw new ProductException(ProductException.PRODUCT_ACTION_INSTALL_FAILED, "no JVM could be found for " + jvmId);
			}
		}
		catch (ServiceException e) {
			throw new ProductException(e);
		}
		catch (IOException e) {
			throw new ProductException(e);
		}
	}

	public void setInstalledDirectory(String installedDirectory) {
		this.installedDirectory = installedDirectory;
	}

	public void setInstallLocation(String installLocation) {
		this.installLocation = installLocation;
	}

	public void setJVMId(String jvmId) {
		this.jvmId = jvmId;
	}

	public void setReplaceJVMResponse(String replaceJVMResponse) {
		this.replaceJVMResponse = replaceJVMResponse;
	}

	public void setUseInstalledJVM(boolean useInstalledJVM) {
		this.useInstalledJVM = useInstalledJVM;
	}

	/**
	 * Removes the JVM that the install copied.
	 */
	public void uninstall(ProductActionSupport support) throws ProductException {
		// Null when the JVM was taken or kept; then there is nothing to remove.
		if (installedDirectory != null) {
			try {
				((JVMService)getService(JVMService.NAME)).uninstallJVM(installedDirectory);
			}
			catch (ServiceException e) {
				throw new ProductException(e);
			}
		}
	}
}

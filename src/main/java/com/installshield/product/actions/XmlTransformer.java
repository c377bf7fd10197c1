package com.installshield.product.actions;

import com.installshield.boot.CoreFileUtils;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.service.MutableOperationState;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 An action to apply an XSL
 Stylesheet to an XML file during product installation or uninstallation resulting in the appropriate transformation being applied
 to the file.
 */
public class XmlTransformer extends ProductAction {
	protected final static String INSTALL_TAG = "-install.xsl";

	protected final static String UNINSTALL_TAG = "-uninstall.xsl";

	/**
	 * Accepts only names with no existing file, so a backup never overwrites one; install and
	 * uninstall must see it through the same file system.
	 */
	private final static FileFilter IS_NEW_FILTER = new FileFilter() {
		public boolean accept(File f) {
			return !f.exists();
		}
	};

	private String xmlFile;

	private String installXslFile;

	private String uninstallXslFile;

	private String backupFile;

	private boolean backupXmlFile;

	protected FileService fs;

	private MutableOperationState state;

	private int duration;

	private long stepCount;

	//--------------------------------------------------------------------------

	public XmlTransformer() {
		this.xmlFile = "";
		this.installXslFile = "";
		this.uninstallXslFile = "";
		this.backupFile = "";
		this.backupXmlFile = false;
	}

	/**
	 Transform the given XML file using the specified XSL file
	 */
	protected void applyXsl (String xmlFile, String xslFile) throws ProductException {
		try {
			// Output goes to a temporary file first because the transformer cannot read and write
			// the same file at once; the result is then copied over the original.
			String newXmlFile = CoreFileUtils.createTempFile();
			transform(xmlFile, newXmlFile, xslFile);
			copyFile(newXmlFile, xmlFile);
			CoreFileUtils.deleteTempFile(newXmlFile);
		}
		catch (IOException e) {
			throw productException(e.toString());
		}
	}

	//--------------------------------------------------------------------------

	private void assertFileExists (ProductBuilderSupport builder, String file) {
		try {
			if (!fs.fileExists(file))
				buildError(builder, "File does not exist: " + file);
		}
		catch (ServiceException e) {
			buildError(builder, "Unable to use FileService");
		}
	}

	//--------------------------------------------------------------------------

	public void build (ProductBuilderSupport builder) {
		// Initialize the service for checking that the XSL files exist
		try {
			initialize();
		}
		catch (ServiceException e) {
			buildError(builder, "Cannot access File Service: " + e);
		}

		// Verify the existence of the XML and XSL files
		installXslFile = resolveString(installXslFile);
		uninstallXslFile = resolveString(uninstallXslFile);

		validateFileName(builder, xmlFile, "XML File");
		validateFileName(builder, installXslFile, "Install XSL File");

		// Include the XSL files in the jar file
		putFileResource(builder, installXslFile, INSTALL_TAG);
		// The uninstall stylesheet is optional, whereas the install stylesheet is validated as
		// required.
		if (uninstallXslFile.length() > 0)
			putFileResource(builder, uninstallXslFile, UNINSTALL_TAG);

		// Put the FileFilter classes into the jar file
		putClass(builder, IS_NEW_FILTER.getClass());

		// Put the XML Packages into the jar file
		putPackage(builder, "javax.xml");
		// The XSLT processor and its parser are bundled into the setup so that TransformerFactory
		// can find an implementation on the target machine.
		putPackage(builder, "org.apache.xml");
		putPackage(builder, "org.apache.xerces");
		putPackage(builder, "org.apache.xalan");
		putPackage(builder, "org.apache.xpath");
		putPackage(builder, "org.w3c.dom");
		putPackage(builder, "org.xml.sax");

		// Require the FileService at runtime
		builder.putRequiredService("fileService");
	}

	protected void buildError (ProductBuilderSupport builder, String msg) {
		builder.logEvent(this, "err", msg);
		builder.setBuildCanceled(true);
	}

	//--------------------------------------------------------------------------

	/**
	 Check whether the two given paths are the same.  The FileService will
	 be used internally.
	 */
	protected boolean comparePaths (String path1, String path2) throws ServiceException {
		return fs.comparePaths(path1, path2);
	}

	/**
	 Copy the given file to the specified location.
	 */
	protected void copyFile (String origFile, String newFile) throws ProductException {
		try {
			CoreFileUtils.copy(new FileInputStream(origFile), new FileOutputStream(newFile));
		}
		catch (Exception e) {
			throw productException(e.toString());
		}
	}

	/**
	 Delete the given file.
	 */
	protected void deleteFile (String fileName) {
		try {
			File file = new File(fileName);
			file.delete();
		}
		catch (Exception e) {
			// Ignore it.
		}
	}

	//--------------------------------------------------------------------------

	/**
	 Estimate how long it will take to do the install or uninstall
	 and configure the progress monitor to match.  The estimate is derived
	 from the size of the XML file, with each ten thousand characters
	 counted as one unit.  The estimate and the number of steps grow
	 if the backupXmlFile property is set to true.
	 */
	protected void estimateDuration () {
		long fileSize = 0;
		try {
			String absXmlFile = makeAbsolute(xmlFile);
			fileSize = (new File(absXmlFile)).length();
		}
		catch (Exception e) {
			// Ignore, the size will be zero.
		}

		// The transformed copy is counted at twice the XML size, and a backup adds one more copy.
		// Example: a 50,000-character file with a backup gives 150,000 / 10000 + 17 / 4 + 1 = 15 +
		// 4 + 1 = 20.
		long estSize = fileSize + fileSize;
		int estDuration = 14; // Just a default
		// Four steps match the reportProgress calls in install without a backup: prepare, extract,
		// apply and delete.
		int estNumSteps = 4;

		if (backupXmlFile) {
			estSize += fileSize;
			estDuration += 3;	// Estimated
			// The backup adds a fifth reportProgress call in install, so the step count must stay
			// in step with it.
			++estNumSteps;
		}

		// The trailing one keeps the duration at least one even when the file is empty or its size
		// could not be read.
		startProgress((int)(estSize / 10000) + (estDuration / 4) + 1, estNumSteps);
	}

	/**
	 Copy the given resource to a new temporary file and resolve any
	 values in the contents of the file.  Return the file.
	 */
	protected String extractXslFile (String resourceName) throws ProductException {
		try {
			// The stylesheet is stored under the bean id plus INSTALL_TAG or UNINSTALL_TAG,
			// matching the names given by putFileResource during build.
			String tempFile = CoreFileUtils.createTempFile(getResource(resourceName));
			// Variables inside the stylesheet are replaced line by line, so the stylesheet can
			// depend on install-time property values.
			String tweakedFile = resolveFile(tempFile);
			CoreFileUtils.deleteTempFile(tempFile);

			return tweakedFile;
		}
		catch (IOException e) {
			throw productException(e.toString());
		}
	}

	/**
	 Using the fs, find a new file name that is not used by another file.
	 */
	private String findBackupName (String filePath) throws ServiceException {
		return findBackupName(filePath, IS_NEW_FILTER);
	}

	/**
	 Using the fs, find a new file name that is not used by another file.
	 The filter will be used to test the file and, when it returns true,
	 that file name will be used.  If no candidate is accepted, the last
	 name tried is returned.
	 */
	protected String findBackupName (String filePath, FileFilter filter) throws ServiceException {
		final int START = 1000;
		final int END = 2000;

		String newName = null;

		String parentDir = fs.getParent(filePath);
		String name = fs.getName(filePath);
		// A dot at index zero marks a hidden file name rather than an extension, so the name is
		// kept whole.
		int lastDot = name.lastIndexOf('.');
		if (lastDot > 0)
			name = name.substring(0, lastDot);

		for (int suffix = START; suffix <= END; ++suffix) {
			// Dropping the leading digit of 1000 to 2000 yields suffixes 000 to 999 and then 000
			// again, so names such as "config.042" keep a fixed three-digit width.
			String tail = name + "." + Integer.toString(suffix).substring(1);
			newName = fs.createFileName(parentDir, tail);
			if (filter.accept(new File(newName)))
				return newName;
		}

		// When every candidate is rejected, the last name tried is returned, which may be a file
		// that already exists.
		return newName;
	}

	//--------------------------------------------------------------------------

	/**
	 Return the name of the backup file.  The property is not used to option on
	 install but to report what backup file is created.  If no backup file was
	 used an empty string is returned.
	 */
	public String getBackupFile () {
		return backupFile;
	}

	//--------------------------------------------------------------------------

	/**
	 Return the estimated time that it will take to install this action.
	 */
	public int getEstimatedTimeToInstall () {
		estimateDuration();
		return duration;
	}

	//--------------------------------------------------------------------------

	/**
	 Return the XSL file applied to the XML file on install.
	 */
	public String getInstallXslFile () {
		return installXslFile;
	}

	/**
	 Return the XSL file applied to the XML file on uninstall.
	 */
	public String getUninstallXslFile () {
		return uninstallXslFile;
	}

	/**
	 Return the file to modify with the installXslFile.
	 */
	public String getXmlFile () {
		return xmlFile;
	}

	/**
	 Get the FileService.
	 */
	protected void initialize () throws ServiceException {
		fs = (FileService)getService("fileService");
	}

	/**
	 Get the FileService and the operation state.
	 */
	protected void initialize (ProductActionSupport actionSupport) throws ServiceException {
		initialize();
		state = actionSupport.getOperationState();
	}

	//--------------------------------------------------------------------------

	/**
	 Interpret the installXslFile on the xmlFile.  As a result, modify the
	 xmlFile by changing the values as per the installXslFile.
	 */
	public void install (ProductActionSupport actionSupport)
	throws ProductException {
		try {
			// Prepare
			initialize(actionSupport);
			String newXmlFile = makeAbsolute(xmlFile);
			reportProgress();

			// Backup if necessary
			if (backupXmlFile) {
				// The chosen name is kept in backupFile so that uninstall restores from exactly
				// this file.
				backupFile = findBackupName(newXmlFile);
				copyFile(newXmlFile, backupFile);
				reportProgress();
			}

			// Get and apply the XSL and XML
			String xslFile = extractXslFile(getBeanId() + INSTALL_TAG);
			reportProgress();

			applyXsl(newXmlFile, xslFile);
			reportProgress();

			CoreFileUtils.deleteTempFile(xslFile);
			reportProgress();
		}
		catch (Exception e) {
			throw productException(e.toString());
		}
	}

	//--------------------------------------------------------------------------

	/**
	 Return whether the specified file is absolute.  The FileService will
	 be used internally.
	 */
	protected boolean isAbsolute (String file) throws ServiceException {
		return fs.isAbsolute(file);
	}

	/**
	 Return whether a backup copy of the xmlFile will be made
	 before the transformation.
	 */
	public boolean isBackupXmlFile () {
		return backupXmlFile;
	}

	//--------------------------------------------------------------------------

	/**
	 Return a complete path upon the specified pre-resolved string.
	 */
	protected String makeAbsolute (String file) throws ServiceException {
		String absFile = resolveString(file);
		// Relative names are placed under the parent component's install location; how an absolute
		// name is combined depends on FileService.createFileName.
		String installPath = getParentComponent().getAbsoluteInstallLocation();
		return fs.createFileName(installPath, absFile);
	}

	//--------------------------------------------------------------------------

	/**
	 Return a ProductException by using the specified currentStatus.
	 */
	protected ProductException productException (String currentStatus) {
		// Every failure from this action is reported with the same code, 601, and the message text
		// tells them apart.
		return new ProductException(ProductException.PRODUCT_ACTION_INSTALL_FAILED, "err", currentStatus);
	}

	/**
	 Pass the given class file to the builder.
	 */
	protected void putClass (ProductBuilderSupport builder, Class myClass) {
		try {
			builder.putClass(myClass.getName());
		}
		catch (IOException e) {
			buildError(builder, "Could not build class " + myClass + " into setup: " + e);
		}
	}

	/**
	 Pass the given file to the builder as a resource by appending the given
	 suffix to the bean id.
	 */
	private void putFileResource (ProductBuilderSupport builder, String fileName, String suffix) {
		assertFileExists(builder, fileName);
		try {
			builder.putResource(fileName, getBeanId() + suffix);
		}
		catch (IOException e) {
			buildError(builder, "Could not build " + fileName + " into setup: " + e);
		}
	}

	/**
	 Send the given packages to the builder.
	 */
	protected void putPackage (ProductBuilderSupport builder, String packageName) {
		try {
			builder.putPackage(packageName, true);
		}
		catch (IOException e) {
			buildError(builder, "Could not build package " + packageName + " into setup: " + e);
		}
	}

	//--------------------------------------------------------------------------

	/**
	 Report one completed step to the operation state, if any.
	 */
	protected void reportProgress () {
		if (state == null)
			return;
		// Each call reports one step out of stepCount against the total duration; when no
		// operation state is set, reporting is skipped.
		state.updatePercentComplete(duration, 1, stepCount);
	}

	/**
	 Copy the given file into a temporary file while running each line
	 through the property-substitution routines.  Return the name of the temporary
	 file so that the caller may use it as needed.
	 */
	protected String resolveFile (String fileName) throws ProductException {
		String tempFileName = "";
		try {
			tempFileName = CoreFileUtils.createTempFile();
			BufferedReader reader = new BufferedReader(new FileReader(fileName));
			BufferedWriter writer = new BufferedWriter(new FileWriter(tempFileName));

			String line;
			while ((line = reader.readLine()) != null) {
				// Line endings are normalised to the platform separator, because newLine replaces
				// whatever terminator the original had.
				writer.write(resolveString(line));
				writer.newLine();
			}

			writer.close();
			reader.close();

		}
		catch (IOException e) {
			throw productException(e.toString());
		}
		return tempFileName;
	}

	/**
	 Resolve the specified string by replace variable names with their values.
	 */
	public String resolveString (String s) {
		return super.resolveString(s);
	}

	//--------------------------------------------------------------------------

	/**
	 Set the name of the backup file.  The property is used to report
	 what backup file has been created on install.
	 */
	public void setBackupFile (String file) {
		backupFile = file;
	}

	/**
	 Set whether a backup copy of the xmlFile will be made
	 before the transformation.
	 */
	public void setBackupXmlFile (boolean flag) {
		backupXmlFile = flag;
		// Backup and uninstall stylesheet exclude each other: enabling backup clears the
		// stylesheet, and setting a stylesheet turns backup off.
		if (backupXmlFile)
			setUninstallXslFile("");
	}

	/**
	 Set the XSL file applied to the XML file on install.
	 */
	public void setInstallXslFile (String file) {
		if (file == null)
			file = "";
		installXslFile = file;
	}

	/**
	 Set the XSL file applied to the XML file on uninstall.
	 */
	public void setUninstallXslFile (String file) {
		if (file == null)
			file = "";
		uninstallXslFile = file;
		// The recursion ends because setBackupXmlFile(false) does not call back into this method.
		if (uninstallXslFile.length() > 0)
			setBackupXmlFile(false);
	}

	/**
	 Set the file to modify with the installXslFile.
	 */
	public void setXmlFile (String file) {
		if (file == null)
			file = "";
		xmlFile = file;
	}

	protected void startProgress (int estDuration, int numSteps) {
		duration = estDuration;
		stepCount = numSteps;
	}

	private void transform (String inXmlFile, String outXmlFile, String inXslFile)
	throws ProductException {
		TransformerFactory tFactory = TransformerFactory.newInstance();
		try {
			Transformer transformer = tFactory.newTransformer(new StreamSource(inXslFile));
			transformer.transform(new StreamSource(inXmlFile), new StreamResult(outXmlFile));
		}
		catch (TransformerConfigurationException e) {
			throw productException("XSL failure: " + e);
		}
		catch (TransformerException e) {
			throw productException("XML transformation failure: " + e);
		}
	}

	/**
	 Uninstall the given file.  The backup file or the uninstall XSL file
	 will be used to revert the file back to its original source.
	 */
	public void uninstall (ProductActionSupport actionSupport) throws ProductException {
		if (uninstallNotRequired())
			return;

		try {
			initialize(actionSupport);
			String newXmlFile = makeAbsolute(xmlFile);
			// Restoring from the backup replaces any changes made to the file after install, and
			// the backup is removed afterwards.
			if (backupXmlFile) {
				copyFile(backupFile, newXmlFile);
				deleteFile(backupFile);
			}
			else
				applyXsl(newXmlFile, extractXslFile(getBeanId() + UNINSTALL_TAG));
		}
		catch (ServiceException e) {
			throw productException("Could not instantiate FileService");
		}
	}

	/**
	 Return whether uninstalling this action can be skipped.  Return true if no
	 uninstall Xsl file was set and no backup file is to be created.
	 */
	protected boolean uninstallNotRequired () {
		// With neither a backup nor an uninstall stylesheet, there is nothing to revert the file
		// with.
		return (!backupXmlFile && uninstallXslFile.length() == 0);
	}

	/**
	 Check whether the given file name is legal, i.e., not empty.
	 */
	private void validateFileName (ProductBuilderSupport builder, String file, String name) {
		if (file.length() == 0)
			buildError(builder, name + " property must be specified");
	}
}

package com.installshield.product.wizardbeans;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.FileUtils;
import com.installshield.util.LocaleUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/**
 * Runs checks of the product through the product service when the wizard reaches it and, if a
 * check fails, shows its text, the message of its failure option and what failed. With the
 * failure option STOP the user cannot go on (a silent run fails there); with WARN he may, and the
 * failed checks are then overridden in the product service. A panel whose checks all pass is
 * not shown.
 * <p>
 * The operation tells which checks run: INSTALL the product's install checks that checkNames
 * names (all of them if it names none), UNINSTALL the check that the assemblies that an uninstall
 * takes back are not required by other installed software. The text comes from the text
 * property or, with textSource FILE, from the file fileName that the build puts among the
 * wizard's resources (read in fileEncoding, resolved if resolveFileContents is set, and in the
 * localized form name_&lt;locale&gt;.ext of the default locale if includeLocalizedFiles is set and
 * the build found one). contentType ("text/plain" or "text/html") is the form of the text and of
 * the results. navigationOptions holds the buttons of the panel's definition (NEXT, BACK and
 * CANCEL of WizardUI as bits); the wizard's UIs offer them as the walk allows.
 */
public class InstallCheckPanel extends WizardPanel {
	public static final int INSTALL = 1;
	public static final int UNINSTALL = 2;

	public static final int STOP = 1;
	public static final int WARN = 2;

	public static final int TEXT_PROPERTY = 1;
	public static final int FILE = 2;

	public static final String PLAIN_TEXT = "text/plain";
	public static final String HTML_TEXT = "text/html";

	/**
	 * The name under which the result of the uninstall assembly check is reported.
	 */
	public static final String UNINSTALL_CHECK = "uninstallAssemblies";

	private static final String BUNDLE = "com.installshield.product.i18n.ProductResources";

	/**
	 * Each button is the bit at the position of its WizardUI constant, so NEXT, BACK and CANCEL
	 * are all on by default.
	 */
	private int navigationOptions = (1 << WizardUI.NEXT) | (1 << WizardUI.BACK) | (1 << WizardUI.CANCEL);
	private String text = "";
	private int textSource = TEXT_PROPERTY;
	private String fileName = "";
	private String contentType = PLAIN_TEXT;
	private String[] checkNames = new String[0];
	private int operation = INSTALL;
	private int onFailure = STOP;
	private String stopMessage = "$L(com.installshield.product.i18n.ProductResources, InstallCheckPanel.stopMessage)";
	private String overrideMessage = "$L(com.installshield.product.i18n.ProductResources, InstallCheckPanel.overrideMessage)";
	private boolean resolveFileContents = false;
	private boolean includeLocalizedFiles = false;
	private String fileEncoding = "";

	/**
	 * The checks that failed when the panel was last entered, and the product service's
	 * account of them; empty while all passed.
	 */
	private String[] failedChecks = new String[0];
	private String results = "";

	public InstallCheckPanel() {
		setDescription("$L(com.installshield.product.i18n.ProductResources, InstallCheckPanel.description)");
	}

	/**
	 * Puts the text file (and, if set, its localized forms beside it) among the wizard's
	 * resources, under the bean id.
	 */
	public void build(WizardBuilderSupport support) {
		super.build(support);
		support.putRequiredService(ProductService.NAME);
		try {
			support.putResourceBundles(BUNDLE);
			if (textSource == FILE && fileName.trim().length() > 0) {
				File file = new File(fileName);
				support.putResource(file.getPath(), getBeanId() + "/" + file.getName());
				// Only the directory of the file is searched. With no parent directory, or with
				// includeLocalizedFiles off, no localized forms are added.
				File[] localized = includeLocalizedFiles && file.getAbsoluteFile().getParentFile() != null ? file.getAbsoluteFile().getParentFile().listFiles() : null;
				for (int i = 0; localized != null && i < localized.length; i++) {
					// For "readme.txt" this takes "readme_de.txt" but never "readme.txt" itself,
					// which lacks the "_". With no extension, any name after the "_" matches.
					if (localized[i].getName().startsWith(baseName(file.getName()) + "_") && localized[i].getName().endsWith(extension(file.getName()))) {
						support.putResource(localized[i].getPath(), getBeanId() + "/" + localized[i].getName());
					}
				}
			}
		}
		catch (IOException e) {
			support.logEvent(this, "err", e);
		}
	}

	private static String baseName(String name) {
		int dot = name.lastIndexOf('.');
		// A dot at index 0 does not start an extension: ".txt" stays whole. For "notes.v2.txt" the
		// base is "notes.v2" and the extension ".txt".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	private static String extension(String name) {
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(dot) : "";
	}

	public String[] getCheckNames() {
		return checkNames;
	}

	public String getContentType() {
		return contentType;
	}

	/**
	 * After a check failed: the text, the message of the failure option and what failed;
	 * otherwise the panel's description.
	 */
	public String getDescription() {
		if (failedChecks.length == 0) {
			return super.getDescription();
		}
		// The separator suits the content type, so HTML text does not run its parts together.
		String separator = HTML_TEXT.equals(contentType) ? "<p>" : "\n\n";
		StringBuffer s = new StringBuffer();
		String body = readText();
		// Blank text is left out, so the message does not start with a separator.
		if (body.trim().length() > 0) {
			s.append(body).append(separator);
		}
		s.append(resolveString(onFailure == WARN ? overrideMessage : stopMessage)).append(separator);
		s.append(results);
		return s.toString();
	}

	public boolean getIncludeLocalizedFiles() {
		return includeLocalizedFiles;
	}

	public String getFileEncoding() {
		return fileEncoding;
	}

	public String getFileName() {
		return fileName;
	}

	public int getNavigationOptions() {
		return navigationOptions;
	}

	public int getOnFailure() {
		return onFailure;
	}

	public int getOperation() {
		return operation;
	}

	public String getOverrideMessage() {
		return overrideMessage;
	}

	public boolean getResolveFileContents() {
		return resolveFileContents;
	}

	public String getStopMessage() {
		return stopMessage;
	}

	public String getText() {
		return text;
	}

	public int getTextSource() {
		return textSource;
	}

	/**
	 * Runs the checks; the panel is shown only if one failed.
	 */
	public boolean queryEnter(WizardBeanEvent event) {
		runChecks();
		// The checks run again on every entry. Returning false when all pass keeps the panel from
		// being shown.
		return failedChecks.length > 0;
	}

	/**
	 * Refuses to go on after a failed check with STOP, telling the user why; with WARN the
	 * failed checks are overridden.
	 */
	public boolean queryExit(WizardBeanEvent event) {
		if (failedChecks.length == 0) {
			return true;
		}
		if (onFailure == WARN) {
			// A silent run cannot show the warning, so it is logged along with what failed.
			if (event.getUserInterface() == null) {
				logEvent(this, "wrn", resolveString(overrideMessage) + " " + results);
			}
			// Only install checks are overridden; the failed uninstall check is let through as it
			// is.
			if (operation == INSTALL) {
				try {
					((ProductService)getService(ProductService.NAME)).overrideChecks(ProductService.DEFAULT_PRODUCT_SOURCE, failedChecks);
				}
				catch (ServiceException e) {
					logEvent(this, "err", e);
				}
			}
			return true;
		}
		WizardUI ui = event.getUserInterface();
		if (ui != null) {
			ui.displayUserMessage(resolveString(getWizard().getTitle()), resolveString(stopMessage), WizardUI.ERROR);
		}
		else {
			logEvent(this, "err", resolveString(stopMessage) + " " + results);
		}
		return false;
	}

	/**
	 * Reads the text: the text property, or the contents of the file among the wizard's
	 * resources; a file that cannot be read is logged and gives no text.
	 */
	private String readText() {
		if (textSource != FILE) {
			return resolveString(text);
		}
		String name = new File(fileName).getName();
		String localized = LocaleUtils.createLocalizedFileName(name, Locale.getDefault(), 3);
		String contents = null;
		// The localized form of the default locale is read first, and the base file is the
		// fallback.
		if (includeLocalizedFiles) {
			contents = readResource(getBeanId() + "/" + localized);
		}
		if (contents == null) {
			contents = readResource(getBeanId() + "/" + name);
		}
		if (contents == null) {
			logEvent(this, "err", "cannot read the text file " + name);
			return "";
		}
		return resolveFileContents ? resolveString(contents) : contents;
	}

	private String readResource(String name) {
		try {
			InputStream in = getResource(name).openStream();
			try {
				byte[] data = FileUtils.readFully(in);
				// An empty encoding decodes with the platform's default charset. An unsupported
				// one throws UnsupportedEncodingException, an IOException, so it reads as an
				// unreadable file.
				return fileEncoding.trim().length() > 0 ? new String(data, fileEncoding) : new String(data);
			}
			finally {
				in.close();
			}
		}
		catch (IOException e) {
			return null;
		}
	}

	/**
	 * Runs the checks of the operation and keeps which failed and the account of them.
	 */
	private void runChecks() {
		Vector failed = new Vector();
		String account = "";
		try {
			ProductService service = (ProductService)getService(ProductService.NAME);
			if (operation == UNINSTALL) {
				if (!service.runUninstallAssemblyCheck()) {
					failed.addElement(UNINSTALL_CHECK);
					account = LocalizedStringResolver.resolve(BUNDLE, "InstallCheckPanel.uninstallAssembliesFailed");
				}
			}
			else {
				// An empty checkNames runs all of the product's install checks.
				String[] names = checkNames.length > 0 ? checkNames : service.getInstallCheckNames(ProductService.DEFAULT_PRODUCT_SOURCE);
				Properties result = service.executeChecks(ProductService.DEFAULT_PRODUCT_SOURCE, names, HTML_TEXT.equals(contentType) ? ProductService.HTML : ProductService.TEXT);
				// The single results are looked at only when the overall result is not a pass.
				if (!Boolean.valueOf(result.getProperty(ProductService.CHECK_PASSED_KEY)).booleanValue()) {
					for (int i = 0; i < names.length; i++) {
						if (!ProductService.CHECK_PASSED_KEY.equals(result.getProperty(names[i]))) {
							failed.addElement(names[i]);
						}
					}
					// A missing summary gives an empty account, not null.
					account = result.getProperty(ProductService.SUMMARY_MSG, "");
				}
			}
		}
		catch (ServiceException e) {
			logEvent(this, "err", e);
			// A service failure counts as a failed check, so the panel is shown with the
			// exception's message as the account.
			failed.addElement(operation == UNINSTALL ? UNINSTALL_CHECK : "productService");
			account = e.getMessage();
		}
		// Both fields are replaced on each run, so failures from an earlier entry do not linger.
		failedChecks = new String[failed.size()];
		failed.copyInto(failedChecks);
		results = account;
	}

	public void setCheckNames(String[] checkNames) {
		// Null is stored as an empty array, meaning all install checks.
		this.checkNames = checkNames != null ? checkNames : new String[0];
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setFileEncoding(String fileEncoding) {
		this.fileEncoding = fileEncoding != null ? fileEncoding : "";
	}

	public void setFileName(String fileName) {
		this.fileName = fileName != null ? fileName : "";
	}

	public void setIncludeLocalizedFiles(boolean includeLocalizedFiles) {
		this.includeLocalizedFiles = includeLocalizedFiles;
	}

	public void setNavigationOptions(int navigationOptions) {
		this.navigationOptions = navigationOptions;
	}

	public void setOnFailure(int onFailure) {
		this.onFailure = onFailure;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

	public void setOverrideMessage(String overrideMessage) {
		this.overrideMessage = overrideMessage;
	}

	public void setResolveFileContents(boolean resolveFileContents) {
		this.resolveFileContents = resolveFileContents;
	}

	public void setStopMessage(String stopMessage) {
		this.stopMessage = stopMessage;
	}

	public void setText(String text) {
		this.text = text != null ? text : "";
	}

	public void setTextSource(int textSource) {
		this.textSource = textSource;
	}
}

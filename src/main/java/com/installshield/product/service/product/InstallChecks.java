package com.installshield.product.service.product;

import com.installshield.product.ProductTree;
import com.installshield.product.RequiredBytesTable;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.FileService;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The install checks of the products of a product service, each by its name:
 * <ul>
 * <li>REQUIREMENTS: every software object that the product installs has what it requires, in
 * the product tree or installed;
 * <li>DISK_SPACE: the partition of each location that the install writes to has the bytes that
 * the install needs there.
 * </ul>
 * A check that the user chose to override (overrideChecks) passes.
 */
class InstallChecks {
	static final String REQUIREMENTS = "requirements";
	static final String DISK_SPACE = "diskSpace";

	private static final String BUNDLE = "com.installshield.product.i18n.ProductResources";

	/**
	 * The overridden checks, as "product id\ncheck name".
	 */
	private Hashtable overridden = new Hashtable();

	static String[] getNames() {
		return new String[] {REQUIREMENTS, DISK_SPACE};
	}

	/**
	 * Runs the checks (all of them for null or none); the result holds, for each name, "passed"
	 * (ProductService.CHECK_PASSED_KEY) or what failed, then whether all passed, the number that
	 * failed and, under SUMMARY_MSG, what failed as text or HTML.
	 */
	Properties execute(PureJavaProductServiceImpl service, String productId, String[] names, String dictionary) throws ServiceException {
		if (names == null || names.length == 0) {
			names = getNames();
		}
		boolean html = ProductService.HTML.equals(dictionary);
		Properties result = new Properties();
		StringBuffer summary = new StringBuffer();
		int errors = 0;
		for (int i = 0; i < names.length; i++) {
			// The key joins the product id and the check name with a newline, as override does. An
			// overridden check never runs and counts as passed.
			String failure = overridden.containsKey(productId + "\n" + names[i]) ? null : run(service, productId, names[i]);
			result.setProperty(names[i], failure != null ? failure : ProductService.CHECK_PASSED_KEY);
			if (failure != null) {
				errors++;
				// In HTML each failure becomes one list item; otherwise each failure is one dash
				// line.
				summary.append(html ? "<li>" : "- ").append(failure).append(html ? "</li>" : "\n");
			}
		}
		result.setProperty(ProductService.SUMMARY_ERROR_COUNT, Integer.toString(errors));
		result.setProperty(ProductService.CHECK_PASSED_KEY, Boolean.toString(errors == 0));
		// The list wrapper is added only when there are failures. With none, the message is empty.
		result.setProperty(ProductService.SUMMARY_MSG, html && errors > 0 ? "<ul>" + summary + "</ul>" : summary.toString());
		return result;
	}

	/**
	 * Makes the named checks pass for the product from now on.
	 *
	 * @exception ServiceException (315) if a name is not that of a check
	 */
	void override(String productId, String[] names) throws ServiceException {
		// Null names override nothing. A bad name throws after the names before it have already
		// been overridden.
		for (int i = 0; names != null && i < names.length; i++) {
			if (!isCheck(names[i])) {
				throw new ServiceException(315, "no install check named " + names[i]);
			}
			overridden.put(productId + "\n" + names[i], names[i]);
		}
	}

	private static boolean isCheck(String name) {
		String[] names = getNames();
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs one check; returns null if it passes, else what failed.
	 */
	private String run(PureJavaProductServiceImpl service, String productId, String name) throws ServiceException {
		if (REQUIREMENTS.equals(name)) {
			String[] missing = service.getMissingRequirements(productId);
			// With nothing missing, the check passes without reading the tree.
			if (missing.length == 0) {
				return null;
			}
			ProductTree tree = service.getProductTree(productId);
			StringBuffer names = new StringBuffer();
			for (int i = 0; i < missing.length; i++) {
				// Each missing id is shown by its bean's display name, resolved through the
				// services.
				names.append(i > 0 ? ", " : "").append(service.getServices().resolveString(tree.getBean(missing[i]).getDisplayName()));
			}
			return LocalizedStringResolver.resolve(BUNDLE, "InstallChecks.requirements", new String[] {names.toString()});
		}
		if (DISK_SPACE.equals(name)) {
			WizardServices services = service.getServices();
			FileService files = (FileService)services.getService(FileService.NAME);
			// This passes a null log, zero options and zero quality, and counts temporary space.
			RequiredBytesTable table = service.getDiskSpaceRequired(productId, null, 0, 0, true);
			for (Enumeration e = table.locations(); e.hasMoreElements(); ) {
				String location = (String)e.nextElement();
				long free = files.getPartitionFreeSpace(location);
				// The first location short of space fails the check; the remaining locations are
				// not tried.
				if (free < table.getBytes(location)) {
					return LocalizedStringResolver.resolve(BUNDLE, "InstallChecks.diskSpace", new String[] {location, Long.toString(table.getBytes(location)), Long.toString(free)});
				}
			}
			return null;
		}
		// An unknown check name fails with its own message rather than throwing.
		return LocalizedStringResolver.resolve(BUNDLE, "InstallChecks.unknown", new String[] {name});
	}
}

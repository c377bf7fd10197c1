package com.installshield.product.wizardbeans;

import com.installshield.boot.CoreFileUtils;
import com.installshield.boot.SetupCache;
import com.installshield.product.ProductException;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.product.ProductServiceUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.StringUtils;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.service.ServiceException;

import java.io.IOException;

/**
 * Asks for the directory that the product is installed to. The destination starts as the
 * install location of the product tree's root, when the wizard has a product; leaving the panel
 * checks that the directory can be written to and makes it the root's install location.
 */
public class DestinationPanel extends WizardPanel {
	private String destination = "";
	private String destinationCaption = "$L(com.installshield.product.i18n.ProductResources,DestinationPanel.destinationCaption)";

	public DestinationPanel() {
		setDescription("$L(com.installshield.product.i18n.ProductResources,DestinationPanel.description,$P(displayName))");
	}

	public void build(WizardBuilderSupport support) {
		super.build(support);
		try {
			support.putResourceBundles("com.installshield.product.i18n.ProductResources");
			// queryExit calls ProductServiceUtils while the wizard runs, so its class has to be in
			// the built wizard.
			support.putClass(ProductServiceUtils.class.getName());
		}
		catch (IOException e) {
			support.logEvent(this, "err", e);
		}
		support.putRequiredService("fileService");
	}

	public String getDestination() {
		return destination;
	}

	/**
	 * The caption of the destination's field.
	 */
	public String getDestinationCaption() {
		return destinationCaption;
	}

	/**
	 * One entry: the destination, as -P &lt;bean id&gt;.destination="...".
	 */
	public OptionsTemplateEntry[] getOptionsTemplateEntries(int mode) {
		String displayName = resolveString("$P(displayName)");
		// Mode 1 writes the options file template's placeholder value; any other mode writes the
		// current destination, resolved.
		String value = mode == 1 ? getOptionsFileTemplateValueStr() : resolveString(destination);
		return new OptionsTemplateEntry[] {
			new OptionsTemplateEntry(
				LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "DestinationPanel.ote1Title", new String[] {displayName}),
				LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "DestinationPanel.ote1Doc", new String[] {displayName}),
				"-P " + getBeanId() + ".destination=\"" + value + "\"")
		};
	}

	/**
	 * Returns the product service when the wizard has a product tree, or null.
	 */
	private ProductService getProductService() {
		try {
			ProductService service = (ProductService)getService(ProductService.NAME);
			// This read only tests for a product tree. The value is dropped, and a
			// ServiceException makes the method return null.
			service.getProductBeanProperty(ProductService.DEFAULT_PRODUCT_SOURCE, null, "installLocation");
			return service;
		}
		catch (ServiceException e) {
			return null;
		}
	}

	/**
	 * An empty destination is taken from the product's install location.
	 */
	public boolean queryEnter(WizardBeanEvent event) {
		// The product is asked only for a blank destination, so a destination from the user or an
		// options file is never replaced on re-entry.
		ProductService service = destination.trim().length() == 0 ? getProductService() : null;
		if (service != null) {
			try {
				Object location = service.getProductBeanProperty(ProductService.DEFAULT_PRODUCT_SOURCE, null, "installLocation");
				if (location != null) {
					destination = location.toString();
				}
			}
			catch (ServiceException e) {
				logEvent(this, "err", e);
			}
		}
		return true;
	}

	/**
	 * Refuses a destination that is blank or cannot be written to, telling the user why; an
	 * accepted one, made absolute, becomes the product's install location, or for a product of
	 * a suite the answer (see ProductService.DESTINATION_ANSWERED) at which the suite's install
	 * puts it, below the suite's location if it is relative (that location is not known yet, so
	 * a relative answer is not checked here).
	 */
	public boolean queryExit(WizardBeanEvent event) {
		String path = resolveString(destination);
		boolean suiteProduct = isSuiteProduct();
		// Only a non-blank relative path of a suite product skips validation. A blank path is
		// still validated, and so refused.
		boolean belowSuite = suiteProduct && !CoreFileUtils.isAbsolute(path) && !StringUtils.isWhitespace(path);
		try {
			if (!belowSuite) {
				ProductServiceUtils.validateDestination(getServices(), path);
			}
			// A relative suite answer is kept as typed, so the suite's install can place it below
			// its own location.
			String location = belowSuite ? path : CoreFileUtils.canonizePath(path);
			ProductService service = getProductService();
			// For a suite product only the answer is set; the product's installLocation stays as
			// it was, even when the service exists.
			if (suiteProduct) {
				getServices().setValue(ProductService.DESTINATION_ANSWERED, location);
			}
			else if (service != null) {
				service.setProductBeanProperty(ProductService.DEFAULT_PRODUCT_SOURCE, null, "installLocation", location);
			}
			return true;
		}
		catch (ProductException e) {
			WizardUI ui = event.getUserInterface();
			if (ui != null) {
				ui.displayUserMessage(resolveString(getWizard().getTitle()), e.getMessage(), WizardUI.ERROR);
			}
			else {
				logEvent(this, "err", e.getMessage());
			}
		}
		catch (ServiceException e) {
			logEvent(this, "err", e);
		}
		// Returning false keeps the user on the panel.
		return false;
	}

	/**
	 * Whether the panel's wizard is an assembly that a suite runs, not the one that the
	 * installer's start loaded.
	 */
	private boolean isSuiteProduct() {
		SetupCache cache = SetupCache.getSetupCache();
		// The archive is compared with the wizard's home; a wizard whose home differs is taken as
		// run by a suite.
		return cache != null && !CoreFileUtils.comparePaths(cache.getArchive(), getWizard().getHome());
	}

	public void setDestination(String destination) {
		// Null is stored as "", so the trim in queryEnter always has a string.
		this.destination = destination != null ? destination : "";
	}

	public void setDestinationCaption(String destinationCaption) {
		this.destinationCaption = destinationCaption;
	}
}

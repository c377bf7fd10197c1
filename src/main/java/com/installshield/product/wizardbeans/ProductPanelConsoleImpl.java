package com.installshield.product.wizardbeans;

import com.installshield.database.designtime.ISInstallationTypeDef;
import com.installshield.product.DynamicProductReference;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MnemonicString;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;

/**
 * The console form of the product panel: the products, each checked if it is chosen, with its
 * setup type; the user enters the numbers of products to choose or leave out until he enters 0,
 * then the number of the setup type of each chosen product that has setup types.
 */
public class ProductPanelConsoleImpl extends DefaultConsoleWizardPanelImpl {
	private static final String BUNDLE = "com.installshield.product.i18n.ProductResources";

	protected void consoleInteraction(TTYDisplay display) {
		super.consoleInteraction(display);
		ProductPanel panel = (ProductPanel)getPanel();
		DynamicProductReference[] products = panel.getProducts();
		// With no products the loop never runs and no setup types are asked for either, since the
		// second loop also walks the products.
		while (products.length > 0) {
			display.printLine(LocalizedStringResolver.resolve(BUNDLE, "ProductPanel.product") + " (" + LocalizedStringResolver.resolve(BUNDLE, "ProductPanel.setupType") + ")");
			for (int i = 0; i < products.length; i++) {
				String type = getSetupTypeName(panel, products[i]);
				display.printLine((i + 1) + ". [" + (products[i].isActive() ? "X" : " ") + "] " + resolveString(products[i].getDisplayName()) + (type != null ? " (" + type + ")" : ""));
			}
			// The default is 0, and the answer lies in 0..products.length; 0 ends the choosing,
			// any other number is a 1-based index into products.
			int choice = display.promptInt(LocalizedStringResolver.resolve(BUNDLE, "ProductPanel.consoleToggle"), 0, 0, products.length);
			if (choice == 0) {
				break;
			}
			// Flips the product's state; the next pass prints the list again with the new marks,
			// so entering a number twice restores the product.
			panel.setProductActive(products[choice - 1].getBeanId(), !products[choice - 1].isActive());
		}
		display.printLine();
		for (int i = 0; i < products.length; i++) {
			ISInstallationTypeDef[] types = panel.getSetupTypes(products[i].getBeanId());
			// Products left out get no question, nor do those whose setup types are null or empty;
			// promptInt would otherwise get an empty range.
			if (!products[i].isActive() || types == null || types.length == 0) {
				continue;
			}
			display.printLine(LocalizedStringResolver.resolve(BUNDLE, "ProductPanel.consoleSetupTypes", new String[] {resolveString(products[i].getDisplayName())}));
			String selected = panel.getSelectedSetupTypeId(products[i].getBeanId());
			// The default offered is the first type when the chosen id names none of them.
			int current = 1;
			for (int j = 0; j < types.length; j++) {
				// The mnemonic marker of the display name is stripped for the console.
				display.printLine((j + 1) + ". " + MnemonicString.stripMn(resolveString(types[j].getDisplayName())));
				if (types[j].getName().equals(selected)) {
					current = j + 1;
				}
			}
			int choice = display.promptInt(LocalizedStringResolver.resolve(BUNDLE, "ProductPanel.consoleChoose"), current, 1, types.length);
			// promptInt keeps the answer in 1..types.length, so choice - 1 is always a valid
			// index.
			panel.setSelectedSetupTypeId(products[i].getBeanId(), types[choice - 1].getName());
			display.printLine();
		}
	}

	/**
	 * The display name of the product's chosen setup type, or null if it has none.
	 */
	private String getSetupTypeName(ProductPanel panel, DynamicProductReference product) {
		ISInstallationTypeDef[] types = panel.getSetupTypes(product.getBeanId());
		String selected = panel.getSelectedSetupTypeId(product.getBeanId());
		// Null setup types give no name, as no match does, and the list then shows no type.
		for (int i = 0; types != null && i < types.length; i++) {
			if (types[i].getName().equals(selected)) {
				return MnemonicString.stripMn(resolveString(types[i].getDisplayName()));
			}
		}
		return null;
	}
}

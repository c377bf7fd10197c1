package com.installshield.product.wizardbeans;

import com.installshield.database.designtime.ISInstallationTypeDef;
import com.installshield.database.runtime.ISDatabase;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.ProductTreeIteratorFactory;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardTreeIterator;
import com.installshield.wizard.WizardTreeIteratorFactory;
import com.installshield.wizard.service.ServiceException;

import java.io.IOException;

/**
 * The choice of a setup type of the product: the setup types are the installation types of the
 * wizard's design database, each naming the features of the product tree that it installs.
 * Leaving the panel applies the chosen type: its features become active, the other features
 * inactive, and so do the setup type sequences that name this panel, by their setup type. In a
 * suite the product panel makes the choice for the product and applies it (updateProductTree),
 * then puts references to the active setup type sequences after its selection reference.
 * <p>
 * The chosen type is the panel's selectedSetupTypeId (by name), which the options set; while it
 * is empty, the design database's selected installation type (its variable
 * SelectedInstallationType), else the first type.
 */
public class SetupTypePanel extends WizardPanel {
	/**
	 * The variable of the design database that holds the selected installation type.
	 */
	public static final String SELECTED_INSTALLATION_TYPE = "SelectedInstallationType";

	/**
	 * Empty or blank means no choice; getSelectedInstallationTypeId then falls back to the
	 * database variable, then to the first type.
	 */
	private String selectedSetupTypeId = "";
	/**
	 * Stays null until the first getSetupTypes, which then keeps the array for the life of the
	 * panel.
	 */
	private SetupType[] setupTypes = null;

	public SetupTypePanel() {
		setDescription("$L(com.installshield.product.i18n.ProductResources, SetupTypePanel.description)");
	}

	public void build(WizardBuilderSupport support) {
		super.build(support);
		try {
			support.putClass(SetupType.class.getName());
			support.putResourceBundles("com.installshield.product.i18n.ProductResources");
		}
		catch (IOException e) {
			support.logEvent(this, "err", e);
		}
		support.putRequiredService(ProductService.NAME);
	}

	/**
	 * Returns the design database of the wizard, or null (logged) if it has none; null too while
	 * the bean has no wizard services, as when it is built.
	 */
	private ISDatabase getDatabase() {
		// No services (as at build time) means no database, and getISSetupTypes then returns no
		// types.
		if (getServices() == null) {
			return null;
		}
		try {
			return getServices().getISDatabase();
		}
		catch (ServiceException e) {
			logEvent(this, "err", e);
			return null;
		}
	}

	/**
	 * Returns the installation types of the design database, in their display order.
	 */
	public ISInstallationTypeDef[] getISSetupTypes() {
		ISDatabase database = getDatabase();
		return database != null ? database.getDatabaseDef().getInstallationTypes() : new ISInstallationTypeDef[0];
	}

	/**
	 * Returns the name of the chosen setup type, or null if the design database has none.
	 */
	public String getSelectedInstallationTypeId() {
		SetupType[] types = getSetupTypes();
		String name = selectedSetupTypeId;
		// Whitespace alone counts as no choice too.
		if (name.trim().length() == 0) {
			ISDatabase database = getDatabase();
			// The variable's value may be null when it was never set; it then matches no type.
			name = database != null ? database.getVariableValue(SELECTED_INSTALLATION_TYPE) : null;
		}
		// A name is returned only if it names a setup type; for example, "Custom" among "Typical"
		// and "Minimal" gives "Typical", the first type.
		for (int i = 0; i < types.length; i++) {
			if (types[i].getName().equals(name)) {
				return name;
			}
		}
		// Null only when there are no setup types at all.
		return types.length > 0 ? types[0].getName() : null;
	}

	public String getSelectedSetupTypeId() {
		return selectedSetupTypeId;
	}

	/**
	 * Returns the setup types, read from the design database on first use.
	 */
	public SetupType[] getSetupTypes() {
		// Read once; an empty array, such as one read while the panel had no database, is kept too
		// and never read again.
		if (setupTypes == null) {
			ISInstallationTypeDef[] defs = getISSetupTypes();
			setupTypes = new SetupType[defs.length];
			for (int i = 0; i < defs.length; i++) {
				setupTypes[i] = new SetupType(defs[i]);
			}
		}
		return setupTypes;
	}

	public boolean queryExit(WizardBeanEvent event) {
		// Leaving the panel always applies the chosen type and is never refused.
		updateProductTree();
		return true;
	}

	/**
	 * Records the installation type selected in the design database, where its dialogs (the
	 * installation type controls) read it.
	 */
	public void setSelectedInstallationTypeId(String name) {
		ISDatabase database = getDatabase();
		if (database != null) {
			try {
				// The variable is created locally on first use, so that setVariableValue has one
				// to set.
				if (database.getVariable(SELECTED_INSTALLATION_TYPE) == null) {
					database.createLocalVariable(SELECTED_INSTALLATION_TYPE);
				}
				database.setVariableValue(SELECTED_INSTALLATION_TYPE, name);
			}
			catch (Exception e) {
				// Any failure of the database is only logged; the caller is not told.
				logEvent(this, "err", e);
			}
		}
	}

	public void setSelectedSetupTypeId(String name) {
		// Null is stored as empty, which means the fallback choice.
		selectedSetupTypeId = name != null ? name : "";
	}

	/**
	 * Applies the chosen setup type: the features of the product tree that it names become
	 * active, the other features inactive; the setup type sequences of this panel become active
	 * if their setup type is the chosen one or empty; an answer that a destination panel gave
	 * before counts no more, until the panel answers again.
	 */
	public void updateProductTree() {
		String name = getSelectedInstallationTypeId();
		SetupType[] types = getSetupTypes();
		SetupType type = null;
		// The first setup type of that name wins if two share it.
		for (int i = 0; i < types.length && type == null; i++) {
			if (types[i].getName().equals(name)) {
				type = types[i];
			}
		}
		// With no setup types nothing changes: neither the sequences nor the features.
		if (type == null) {
			return;
		}
		WizardTreeIterator sequences = WizardTreeIteratorFactory.createClassTypeIterator(getWizardTree(), SetupTypeSequence.class);
		for (WizardBean b = sequences.getNext(sequences.begin()); b != sequences.end(); b = sequences.getNext(b)) {
			SetupTypeSequence sequence = (SetupTypeSequence)b;
			// Only sequences that name this panel by its bean id are touched; those of other
			// panels keep their state.
			if (sequence.getSetupTypePanel().equals(getBeanId())) {
				// A blank setup type makes the sequence active for every choice.
				sequence.setActive(sequence.getSetupType().trim().length() == 0 || sequence.getSetupType().equals(name));
			}
		}
		// A destination answer given under the previous setup type must be given again.
		getServices().setValue(ProductService.DESTINATION_ANSWERED, null);
		try {
			ProductService service = (ProductService)getService(ProductService.NAME);
			ProductTree tree = service.getSoftwareObjectTree(ProductService.DEFAULT_PRODUCT_SOURCE);
			// Every feature of the default product tree is set, so those that the type does not
			// name become inactive.
			ProductTreeIterator it = ProductTreeIteratorFactory.createFeatureIterator(tree.getRoot());
			for (ProductBean b = it.getNext(it.begin()); b != it.end(); b = it.getNext(b)) {
				service.setProductBeanProperty(ProductService.DEFAULT_PRODUCT_SOURCE, b.getBeanId(), "active", new Boolean(type.includesFeature(b.getBeanId())));
			}
		}
		catch (ServiceException e) {
			// The sequences were already set before this, and stay as set when the product service
			// fails.
			logEvent(this, "err", e);
		}
	}
}

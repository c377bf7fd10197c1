/*
 * Shows the product references found by the product service as a Swing grid, one row per product,
 * with a check box for its active state and, per row, a choice of complete or partial uninstall.
 * Product data is read lazily and only once through verifyData, which createBaseControl,
 * getProducts, setProductActive and shouldDisplayUninstallSelection all call first.
 * itemStateChanged copies user edits into the product references and the uninstTypes map.
 * updateProductActiveStates then writes the active flags back to the product services.
 * createUninstallTypeRefSequence turns the partial choices into a wizard sequence of references,
 * and it reads the products field directly, so data must already be loaded or it adds no
 * references.
 */
package com.installshield.ui.controls.swing;

import com.installshield.database.designtime.ISUninstallProductControlDef;
import com.installshield.product.DynamicProductReference;
import com.installshield.product.ProductBean;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.wizardbeans.ProductPanelSelectionReference;
import com.installshield.product.wizardbeans.UninstallTypeSequence;
import com.installshield.ui.controls.ISUninstallProductControl;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MnemonicString;
import com.installshield.util.OperationRejectedException;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanReference;
import com.installshield.wizard.WizardException;
import com.installshield.wizard.WizardSequence;
import com.installshield.wizard.WizardTree;
import com.installshield.wizard.WizardTreeIterator;
import com.installshield.wizard.WizardTreeIteratorFactory;
import com.installshield.wizard.service.ServiceException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SwingUninstallProductControl 
	extends DefaultSwingControl
	implements ISUninstallProductControl, ItemListener, PropertyChangeListener {

	/**
	 * Combo box indexes match the order in which createBaseControl adds the items: the complete
	 * entry first, the partial entry second.
	 */
	private static final int COMPLETE_UNINSTALL_INDEX = 0;
	private static final int PARTIAL_UNINSTALL_INDEX = 1;
	/**
	 * These strings are the values stored in uninstTypes; createUninstallTypeRefSequence acts only
	 * on PARTIAL_UNINSTALL.
	 */
	private static final String COMPLETE_UNINSTALL = "Complete";
	private static final String PARTIAL_UNINSTALL = "Partial";
	
	private JScrollPane scroll = null;
	private JPanel productView = null;
	
	/**
	 * Maps each check box to its combo box, each check box to its product reference, and each
	 * combo box to its product reference. createBaseControl fills them and itemStateChanged reads
	 * them to find what an event refers to.
	 */
	private Hashtable choicesPerCheckbox = new Hashtable();
	private Hashtable productsPerCheckbox = new Hashtable();
	private Hashtable productsPerChoice = new Hashtable();
	
	/**
	 * Set after the first read attempt even if it failed, so a failed read is not retried and
	 * products stays an empty array.
	 */
	private boolean dataInitialized = false;
	
	private DynamicProductReference[] products = new DynamicProductReference[0];
	/**
	 * Keyed by product bean id. createBaseControl resets every product it shows to
	 * COMPLETE_UNINSTALL, but it never clears the map.
	 */
	private Hashtable uninstTypes = new Hashtable();
	
    /**
     * Filled lazily by the conditional expressions that call classForName on first use, then
     * reused.
     */
    static Class productPanelSelectionReferenceClass;
    static Class uninstallTypeSequenceClass;

	
	/**
	 * Turns the checked ClassNotFoundException into an error, so it can be called inside an
	 * expression with no try block.
	 */
	static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

	/**
	 * y is the grid row and x the column. Row 0 holds the headers and product i goes in row i+1. A
	 * weightx of 1 lets both columns share extra width.
	 */
	private GridBagConstraints constrain(int y, int x) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx=x;
		c.gridy=y;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx=1.0D;	
		return c;	
	}
	
	/**
	 * Creates the scroll pane holding a check box and an uninstall type
	 * choice for each product.
	 */
	private void createBaseControl(){
		// Clearing drops mappings to the components of any earlier build, so events are only
		// resolved against the current rows.
		choicesPerCheckbox.clear();
		productsPerCheckbox.clear();
		productsPerChoice.clear();
		
		// Create a ScrollPane and edit pane
		scroll = new JScrollPane();
		JPanel editPane = new JPanel();
		editPane.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		scroll.add(editPane);
		scroll.setViewportView(editPane);

		// This is the actual panel that will hold the contents of the choices.
		editPane.setLayout(new BorderLayout());
		productView = new JPanel(new GridBagLayout());
		editPane.add(productView, BorderLayout.NORTH);
		
		
		productView.add(new JLabel(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "UninstallProductPanel.product")), constrain(0,0));
		productView.add(new JLabel(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "UninstallProductPanel.uninstType")), constrain(0,1));

		verifyData();
		DynamicProductReference[] refs = getProducts();
		for (int i = 0; i < refs.length; i++) {
			// Each product starts as a complete uninstall, which matches the combo box's initial
			// index 0.
			uninstTypes.put(refs[i].getBeanId(), COMPLETE_UNINSTALL);
			wizardServices.logEvent(this, "dbg", 
				"product: " + resolveString(refs[i].getDisplayName()));
			
			JCheckBox cb=new JCheckBox(resolveString(refs[i].getDisplayName()));
			cb.getAccessibleContext().setAccessibleName(resolveString(refs[i].getDisplayName()));
			productView.add(cb, constrain(i+1,0));
			// The check box starts from the reference's active flag, and the combo box below is
			// enabled only while the box is checked.
			cb.setSelected(refs[i].isActive());
			cb.addItemListener(this);
			productsPerCheckbox.put(cb, refs[i]);

			// shouldDisplayUninstallSelection returns true for every id, so every row gets a combo
			// box.
			if (shouldDisplayUninstallSelection(refs[i].getBeanId())) {
				JComboBox cp=new JComboBox();
				cp.getAccessibleContext().setAccessibleName(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "UninstallProductPanelSwingImpl.choice"));
				productView.add(cp, constrain(i+1,1));
				cp.addItem(MnemonicString.stripMn(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "UninstallTypePanel.completeDisplayName")));
				cp.addItem(MnemonicString.stripMn(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "UninstallTypePanel.partialDisplayName")));
				cp.setSelectedIndex(COMPLETE_UNINSTALL_INDEX);
				cp.setEnabled(cb.isSelected());
				cp.addItemListener(this);
				choicesPerCheckbox.put(cb, cp);
				productsPerChoice.put(cp, refs[i]);
			}
		}
	}
	
	
	/**
	 * Set up the Swing control framework with the appropriate panel.
	 */
	protected void createControl(){
		createBaseControl();
		// The listener is added only after the base control exists, because propertyChange reads
		// both scroll and productView.
		scroll.addPropertyChangeListener(this);
	}
	
	public void createUninstallTypeRefSequence() {
		try {
			// First remove the old sequence if it exists.
			String oldSeqId = this.getCurrentSequenceId();
			if (oldSeqId != null && oldSeqId.trim().length() > 0) {
				WizardTree tree = wizard.getWizardTree();
				WizardBean seq = tree.getBean(oldSeqId);
				if (seq != null) {
					tree.remove(seq);
				}
			}
			
    		WizardSequence seq = new WizardSequence();
    		
    		WizardBean productPanel = findProductPanelSelectionReference();
			if ( productPanel == null )
	    	{
	    		System.out.println( "Selectionref is null");
	    	}

			WizardTree tree = wizard.getWizardTree();
    		// The new sequence is inserted at the position right after the selection reference,
    		// inside that reference's parent sequence.
    		WizardSequence rootSequence = tree.getParent(productPanel);
			int index = tree.getChildIndex(productPanel);
			tree.insert(rootSequence, index + 1, seq);
			this.setCurrentSequenceId(seq.getBeanId());
    		
			// The products field is read without verifyData, so this relies on the data having
			// been loaded earlier.
			DynamicProductReference[] refs = this.products;
    		for (int i = 0; i < refs.length; i++) {
    			String uninstallType = this.getUninstallType(refs[i].getBeanId());
    			
    			// Only products that are active and whose type is exactly "Partial" go on. For
    			// example, an active product still set to "Complete" is skipped.
    			if (!(refs[i].isActive()) || 
    					uninstallType == null || 
    					!(uninstallType.equals(PARTIAL_UNINSTALL))) continue;
    			
				try {
    				// A failure with one product's external wizard is logged, and the loop goes on
    				// to the next product.
    				Wizard externalWizard = wizard.getExternalWizard(refs[i].getInstaller());
    				WizardTreeIterator it = WizardTreeIteratorFactory.createClassTypeIterator(externalWizard.getWizardTree(), 
    																			uninstallTypeSequenceClass != null ? uninstallTypeSequenceClass : (
    						                                                            uninstallTypeSequenceClass = classForName("com.installshield.product.wizardbeans.UninstallTypeSequence")));
    				// The iterator is walked from begin through getNext until it returns the end
    				// marker. Each bean it yields is cast to UninstallTypeSequence.
    				for (WizardBean bean = it.getNext(it.begin()); bean != it.end(); bean = it
				.getNext(bean)) {
    					UninstallTypeSequence productPanelSeq = (UninstallTypeSequence) bean;
    					if (productPanelSeq.isActive()) {
		    					WizardBeanReference ref = new WizardBeanReference();
		    					wizard.getWizardTree().add(seq, ref);
		    					// The reference id is built from the external wizard id and the
		    					// target bean id. For wizard "w1" and sequence "s2" it is
		    					// "__ref_to_w1_s2".
		    					ref.setBeanId("__ref_to_" + externalWizard.getId() + "_" + productPanelSeq.getBeanId());
		    					ref.setWizardReference(refs[i].getInstaller());
		    					ref.setBeanIdReference(productPanelSeq.getBeanId());
    					}
    				}
				}
    			catch (WizardException e) {
    				wizardServices.logEvent(this, "err", e);
    			}		
    		} // end for

   		}
    	catch (OperationRejectedException ofe) {
    		wizardServices.logEvent(this, "err", ofe);
    	}
	}
	
	/**
	 * Exceptions are logged only when the system property is.debug is set; otherwise they are
	 * silently dropped.
	 */
	private void debug(Exception e) {
		if (System.getProperty("is.debug") != null) {
			wizardServices.logEvent(this, "err", e);
		}
	}
	
	/**
	 * Returns the first selection reference whose product dialog name is blank or equal to this
	 * control's container name. Returns null if no reference matches.
	 */
	private WizardBean findProductPanelSelectionReference() {
		WizardTreeIterator it=WizardTreeIteratorFactory.createClassTypeIterator(wizard.getWizardTree(), 
				productPanelSelectionReferenceClass != null ? productPanelSelectionReferenceClass : (
                        productPanelSelectionReferenceClass = classForName("com.installshield.product.wizardbeans.ProductPanelSelectionReference")));
		for ( WizardBean bean=it.getNext(it.begin()); bean!=it.end(); bean=it.getNext(bean))
		{
			ProductPanelSelectionReference ppsr=(ProductPanelSelectionReference)bean;
			// if no container name or container name matches
			if (ppsr.getProductDialog().trim().length() == 0 ||
					ppsr.getProductDialog().equals(this.getContainer().getName())) {
				return bean;
			}
		}
		return null;
	}

    /**
     * The sequence id is stored in the control definition rather than in this object.
     */
    private String getCurrentSequenceId() {
        ISUninstallProductControlDef controlDef = (ISUninstallProductControlDef)this.getControlDefinition();
        return controlDef.getSequenceId();
    }

	public Object getNativeComponent() {
		return scroll;
	}
	
	/**
	 * Linear search of the loaded products by bean id; returns null when no product has that id.
	 */
	private DynamicProductReference getProduct(String beanId) {
		for (int i = 0; i < products.length; i++) {
			if (products[i].getBeanId().equals(beanId)) {
				return products[i];
			}
		}
		
		return null;
	}
	
	public DynamicProductReference[] getProducts() {
		verifyData();
		return products;
	}
	
	private String getUninstallType(String beanId) {
		return (String)uninstTypes.get(beanId);
	}
	
	protected void initControl() {
		super.initControl();
	}
	
	
	/**
	 * Listener for the item events from the combo boxes and check boxes to set
	 * the value of the selection in the variables.
	 * 
	 * @param evt The event item
	 */
	public void itemStateChanged(ItemEvent evt) {
		// A check box event enables or disables the row's combo box, when the row has one, and
		// sets the product's active flag.
		if (evt.getSource() instanceof  JCheckBox) {
			JCheckBox checkbox=(JCheckBox)evt.getSource();
			
			// enable/disable the combo box along with the check box
			JComboBox cp = (JComboBox)choicesPerCheckbox.get(checkbox);
			if (cp != null) cp.setEnabled(checkbox.isSelected());
			
			// set the product active state
			DynamicProductReference ref = (DynamicProductReference)productsPerCheckbox.get(checkbox);
			setProductActive(ref.getBeanId(), checkbox.isSelected());
		}
		else if (evt.getSource() instanceof JComboBox) {
			JComboBox checkbox=(JComboBox)evt.getSource();
			DynamicProductReference ref = (DynamicProductReference)productsPerChoice.get(checkbox);
			// An index of -1 means nothing is selected and no type is stored. Index 1 maps to
			// "Partial" and any other index to "Complete".
			int value=checkbox.getSelectedIndex();
			String strUninstallType = null;
			if (value != -1) {
				if (value == PARTIAL_UNINSTALL_INDEX) strUninstallType = PARTIAL_UNINSTALL;
				else strUninstallType = COMPLETE_UNINSTALL;
				setUninstallType(ref.getBeanId(), strUninstallType);
			}
			else if (System.getProperty("is.debug") != null) {
				System.out.println("undefined uninstall type selection");
			}
		}
	}
	
	
	/**
	 * When any property of the scroll pane changes, its background, foreground and font are copied
	 * to every header and row component.
	 */
	public void propertyChange(PropertyChangeEvent event){
		if (event.getSource() == scroll) {
			// Set the display components inside of the productView.
			Component[] comps = productView.getComponents();
			for (int i = 0; i < comps.length; i++) {
				comps[i].setBackground(scroll.getBackground());
				comps[i].setForeground(scroll.getForeground());
				comps[i].setFont(scroll.getFont());				
			}
		}
	}
	
	/**
	 * Asks the local product service for the children of /product.xml with the listed properties.
	 * For each child that has an installer, it asks that installer's own product service for its
	 * display name. Children with no installer are logged as warnings, and those whose lookup
	 * fails are passed to debug; both kinds are left out of the result.
	 */
	private DynamicProductReference[] readProductRefs() throws ServiceException 
	{
		Vector v = new Vector();
		String[] props = new String[]{"beanId", "installer", "active", "uUID", "version"};

		ProductService productService = (ProductService) wizardServices.getService("productService");

        Properties[] refs = productService.getProductBeanChildren(
                "/product.xml",
                null,
                props,
                null);
            
		for (int i = 0; i < refs.length; i++) {
			String installer = (String) refs[i].get("installer");
			if (installer != null) {
				try {
					ProductService externalService = (ProductService) wizardServices.getWizardServices(installer).getService("productService");
					String displayName = (String) externalService.getProductBeanProperty(
							"/product.xml",
							null,
							"displayName");
					
					refs[i].put("displayName", displayName);
					v.addElement(refs[i]);
				}
				catch(ServiceException e) {
					debug(e);
				}
			}
			else {
				wizardServices.logEvent(this, "wrn", "Could not find property \"installer\" in bean " + 
					refs[i].get("beanId") + " -- unable to display product reference");
			}
		}

		// Missing string properties default to an empty string. The active value must be a
		// Boolean; if it is missing or of another type, the cast or unboxing throws, and the
		// product becomes inactive with the error logged.
		DynamicProductReference[] newProducts = new DynamicProductReference[v.size()];
		for (int i = 0; i < newProducts.length; i++) {
			Properties refProps = (Properties)v.elementAt(i);
			newProducts[i] = new DynamicProductReference();
			newProducts[i].setBeanId(refProps.getProperty("beanId", ""));
			newProducts[i].setDisplayName(refProps.getProperty("displayName", ""));
			newProducts[i].setInstaller(refProps.getProperty("installer", ""));
			newProducts[i].setUUID(refProps.getProperty("uUID", ""));
			newProducts[i].setVersion(refProps.getProperty("version", ""));
			try {
				newProducts[i].setActive(((Boolean) refProps.get("active")).booleanValue());
			}
			catch(Exception e) {
				newProducts[i].setActive(false);
				wizardServices.logEvent(this, "err", e);
			} 
		}
		
		return newProducts;
	}
	
    private void setCurrentSequenceId(String seqId) {
        ISUninstallProductControlDef controlDef = (ISUninstallProductControlDef)this.getControlDefinition();
        controlDef.setSequenceId(seqId);
    }

	private void setProductActive(String beanId, boolean active) {
		verifyData();
		ProductBean product = getProduct(beanId);
		if (product != null) {
			product.setActive(active);
		}
	}
	
	private void setUninstallType(String beanId, String uninstType) {
		uninstTypes.put(beanId, uninstType);
	}
	
	public boolean shouldDisplayUninstallSelection(String uninstallDialog) {
		verifyData();
		return true;
	}

	/**
	 * For each product, writes its active flag to its bean in the local /product.xml and writes
	 * the same flag as activeForUninstall on the root of the external installer's product. Each
	 * write has its own catch, so one failure does not stop the others. Only failing to get the
	 * local service ends the method early.
	 */
	public void updateProductActiveStates() {
		try {
			ProductService productService = (ProductService) wizardServices.getService("productService");

			// update the product bean active states
			for (int i = 0; i < products.length; i++) {
				try {
					productService.setProductBeanProperty(
						"/product.xml",
						products[i].getBeanId(),
						"active",
						new Boolean(products[i].isActive()));
				}
				catch(ServiceException e) {
					wizardServices.logEvent(this, "err", e);
					wizardServices.logEvent(this, "err", "cannot update active state for product reference " + products[i].getBeanId());
				}
				
				// also update the activeForUninstall property
				try {
					// Passing null as the bean id targets the product bean itself in the external
					// installer's product tree, the same way readProductRefs reads the
					// displayName.
					ProductService externalService = (ProductService) wizardServices.getWizardServices(products[i].getInstaller()).getService("productService");
					externalService.setProductBeanProperty(
						"/product.xml",
						null,
						"activeForUninstall",
						new Boolean(products[i].isActive()));				
				}
				catch(ServiceException e) {
					wizardServices.logEvent(this, "err", e);
					wizardServices.logEvent(this, "err", "cannot update active state for product reference " + products[i].getBeanId());
				}
			}
		}
		catch(ServiceException e) {
			wizardServices.logEvent(this, "err", e);
			wizardServices.logEvent(this, "err", "cannot update product reference states");
		}
	}
	
	/**
	 * Loads the products on first call only. Any exception leaves an empty array, and the flag is
	 * set either way.
	 */
	private void verifyData() {
		if (!dataInitialized) {
			try {
				products = readProductRefs();
			}
			catch(Exception e) {
				products = new DynamicProductReference[0];
				debug(e);
			}
			dataInitialized = true;
		}
	}
}

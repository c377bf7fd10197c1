/*
 * Shows the product references that the product service lists for "/product.xml" as a scrollable
 * column of check boxes, one per enabled reference with a known installer. Toggling a box only
 * changes the in-memory DynamicProductReference. updateProductActiveStates later writes those
 * flags both to this wizard's product service and to each product's external wizard.
 * createCondenserRefSequence inserts a new WizardSequence just after the matching
 * ProductPanelSelectionReference. It fills that sequence with references to every active
 * CondenserLogicSequence found in the external wizards of active products. The product list is
 * loaded once, lazily, by verifyData, and is shared through the products and dataInitialized
 * fields.
 */
package com.installshield.ui.controls.swing.condenser;

import com.installshield.database.designtime.condenser.ISCondenserProductControlDef;
import com.installshield.product.DynamicProductReference;
import com.installshield.product.ProductBean;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.wizardbeans.ProductPanelSelectionReference;
import com.installshield.product.wizardbeans.condenser.CondenserLogicSequence;
import com.installshield.ui.controls.condenser.ISCondenserProductControl;
import com.installshield.ui.controls.swing.DefaultSwingControl;
import com.installshield.util.LocalizedStringResolver;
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
import java.beans.PropertyChangeListener;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SwingCondenserProductControl extends DefaultSwingControl
    implements ISCondenserProductControl, ItemListener,
        PropertyChangeListener {
    private JScrollPane scroll = null;
    private JPanel productView = null;
    private java.util.Hashtable productsPerCheckbox = new java.util.Hashtable();
    private DynamicProductReference[] products = new DynamicProductReference[0];
    private boolean dataInitialized = false;

    /**
     * row maps to gridy and col to gridx. weightx 1 with horizontal fill lets each label or box
     * stretch across the full panel width.
     */
    private GridBagConstraints constrain(int row, int col) {
        GridBagConstraints gbc = new GridBagConstraints();
        
        gbc.gridx = col;
        gbc.gridy = row;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        
        return gbc;
    }
    
    private void createBaseControl() {
        // The map is rebuilt along with the boxes, so entries for check boxes from an earlier
        // build are dropped.
        productsPerCheckbox.clear();

        scroll = new JScrollPane();
        JPanel scrollPanel = new JPanel();
        scrollPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        scroll.add(scrollPanel);
        scroll.setViewportView(scrollPanel);
        scrollPanel.setLayout(new BorderLayout());

        productView = new JPanel(new GridBagLayout());
        scrollPanel.add(productView, BorderLayout.NORTH);

        String prompt =
            LocalizedStringResolver.resolve(
                "com.installshield.product.i18n.ProductResources",
                "ProductPanel.product"); // $NON-NLS-1$
        JLabel l = new JLabel(prompt);
        // The prompt label takes row 0, so product i is placed in row i + 1 below it.
        productView.add(l, constrain(0, 0));

        verifyData();
        
        DynamicProductReference[] products = getProducts();
        for (int i=0; i<products.length; i++) {
        	String debugMsg = "product: " + resolveString(products[i].getDisplayName());
        	wizardServices.logEvent(this, "dbg", debugMsg);
        	// messages take the form (resolved): "product: <product>"
            JCheckBox nativeBox = new JCheckBox(resolveString(products[i].getDisplayName()));
            nativeBox.getAccessibleContext().setAccessibleName(resolveString(products[i].getDisplayName()));
            productView.add(nativeBox, constrain(i + 1, 0));
            
            // The box is selected before the listener is attached, so setting the initial state
            // does not fire itemStateChanged and mark the product active again.
            nativeBox.setSelected(products[i].isActive());
            nativeBox.addItemListener(this);
            
            productsPerCheckbox.put(nativeBox, products[i]);
        }
    }

    /**
     * Reads the products field directly, so only products already loaded by verifyData (for
     * example through createControl) are considered.
     */
    public void createCondenserRefSequence() {
    	try {
    		// if we had previously created a sequence, remove it
    		String existingId = getCurrentSequenceId();
    		// The previous sequence id is kept in the control definition. Removing that bean first
    		// stops repeated calls from piling up duplicate sequences.
    		if (existingId != null && existingId.trim().length() > 0) {
    			WizardTree tree = wizard.getWizardTree();
    			WizardBean bean = tree.getBean(existingId);
    			if (bean != null)
    				tree.remove(bean);
    		}
    		
    		// create a sequence in the wizard that will contain our references
    		WizardSequence seq = new WizardSequence();
    		
    		WizardBean psr = findProductPanelSelectionReference();
			// When no matching selection reference exists, nothing is inserted. The old sequence
			// has still been removed, and the stored id is left unchanged.
			if (psr != null) {
				WizardTree tree = wizard.getWizardTree();
				WizardSequence parent = tree.getParent(psr);
    			
				// Inserting at the child index plus one places the new sequence directly after the
				// selection reference under the same parent.
				int index = tree.getChildIndex(psr) + 1;
				tree.insert(parent, index, seq);
				// The id is recorded so the next call can find and remove this sequence.
				setCurrentSequenceId(seq.getBeanId());
				
				for (int i=0; i<products.length; i++) {
	    			if (!products[i].isActive())
	    				continue;
	    				
	    			try {
		    			// A WizardException from resolving the external wizard is caught below and
		    			// logged, and the loop moves on to the next product.
		    			Wizard w = wizard.getExternalWizard(products[i].getInstaller());
						tree = w.getWizardTree();
						// The Class object is loaded on first use and cached in a static field for
						// later calls.
						WizardTreeIterator iter = WizardTreeIteratorFactory.createClassTypeIterator(tree, (condenserLogicSequenceClass != null) ? condenserLogicSequenceClass : (condenserLogicSequenceClass = loadClass("com.installshield.product.wizardbeans.condenser.CondenserLogicSequence")));
						WizardBean refSeq;
						for (WizardBean b=iter.getNext(iter.begin()); b != iter.end(); b = iter.getNext(b)) {
							refSeq = (CondenserLogicSequence)b;
							if (!refSeq.isActive())
								continue;
							
							// The locale and platform values are copied into the external wizard
							// once for each active logic sequence found. If a product has no
							// active sequence, nothing is copied.
							w.getServices().setValue("condenserLocales", wizardServices.getValue("condenserLocales"));
							w.getServices().setValue("condenserPlatforms", wizardServices.getValue("condenserPlatforms"));	
			
							WizardBeanReference ref = new WizardBeanReference();
							wizard.getWizardTree().add(seq, ref);
							// The id combines the external wizard id with the referenced bean id.
							// A wizard "w1" with sequence "s2" gives "__ref_to_w1_s2".
							ref.setBeanId("__ref_to_" + w.getId() + "_" + refSeq.getBeanId());
							ref.setWizardReference(products[i].getInstaller());
							ref.setBeanIdReference(refSeq.getBeanId());
						}
		    		} catch (WizardException e) {
		    			wizardServices.logEvent(this, "err", e);
		    		}
		        }
			}
    	} catch (OperationRejectedException e) {
    		wizardServices.logEvent(this, "err", e);
    	}
    }
    
    protected void createControl() {
        createBaseControl();
        scroll.addPropertyChangeListener(this);
    }

    private WizardBean findProductPanelSelectionReference() {
    	WizardTree tree = wizard.getWizardTree();
    	WizardTreeIterator iter = WizardTreeIteratorFactory.createClassTypeIterator(tree, (productPanelSelectionReferenceClass != null) ? productPanelSelectionReferenceClass : (productPanelSelectionReferenceClass = loadClass("com.installshield.product.wizardbeans.ProductPanelSelectionReference")));
    	WizardBean b;
    	for (b = iter.getNext(iter.begin()); b != iter.end(); b = iter.getNext(b)) {
    		ProductPanelSelectionReference ref = (ProductPanelSelectionReference)b;
    		// An empty product dialog name matches any container. Otherwise the name must equal
    		// this container's name. The first match in iteration order wins.
    		if (ref.getProductDialog().trim().length() == 0 || ref.getProductDialog().equals(getContainer().getName()))
    			return b;
    	}
    	
    	return null;
    }
    
    private String getCurrentSequenceId() {
		return ((ISCondenserProductControlDef)getControlDefinition()).getSequenceId();
	}

    public Object getNativeComponent() {
        return scroll;
    }

    /**
     * Linear search by bean id. It returns null when no loaded reference has that id.
     */
    private DynamicProductReference getProduct(String id) {
    	for (int i=0; i<products.length; i++) {
    		if (products[i].getBeanId().equals(id))
    			return products[i];
    	}
		return null;
    }
    
    public DynamicProductReference[] getProducts() {
    	verifyData();
        return products;
    }

    public void itemStateChanged(ItemEvent e) {
        JCheckBox cb = (JCheckBox) e.getSource();
        // Each box was registered in createBaseControl, so the lookup finds the reference that the
        // box was built for.
        DynamicProductReference ref = (DynamicProductReference) productsPerCheckbox.get(cb);
        String id = ref.getBeanId();
        setProductActive(id, cb.isSelected());
    }

    public void propertyChange(
        java.beans.PropertyChangeEvent evt) {
        // Any property change on the scroll pane copies its background, foreground and font to
        // every direct child of the product view.
        if (evt.getSource() == scroll) {
            Component[] comps = productView.getComponents();
        
            //  Update the background and foreground of all descendants.
            for (int i = 0;i < comps.length;i++) {
                comps[i].setBackground(scroll.getBackground());
                comps[i].setForeground(scroll.getForeground());
                comps[i].setFont(scroll.getFont());
            }
        }
    }

    private DynamicProductReference[] readProductRefs() throws ServiceException {
        ProductService s = (ProductService)wizardServices.getService("productService");

        String[] props = new String[] { "beanId", "installer", "active", "uUID", "version", "enabled" };
        // A null bean id reads the children of the root product bean, fetching only the listed
        // properties.
        Properties[] prodrefs = s.getProductBeanChildren("/product.xml", null, props, null);
        
        // to make the UI a little friendlier, we'll extract the product's display name -- this is actually
        // a bit of a pain, since we have to dip into the actual external wizard (which the product is
        // associated with) to get at the display name.
		Vector refs = new Vector();
        for (int i=0; i<prodrefs.length; i++) {
        	// References whose "enabled" flag is false are left out of the list entirely.
        	boolean doShow = ((Boolean)prodrefs[i].get("enabled")).booleanValue();
        	if (!doShow)
        		continue;
        	
        	String wiz = (String)prodrefs[i].get("installer");
        	// Without an installer id there is no external wizard to read a display name from, so
        	// the reference is skipped after a warning.
        	if (wiz == null) {
	            // we need an "installer" bean id come along with the "product bean id"
	            wizardServices.logEvent(this, "wrn", "Could not find property \"installer\" in bean " + prodrefs[i].get("beanId") + " -- unable to display product reference");
	        } else {
				try {
					ProductService p = (ProductService)wizardServices.getWizardServices(wiz).getService("productService");
					// The display name is the "displayName" of the root product bean in the
					// external wizard. If that read fails, the reference is logged and dropped.
					String dispName = (String)p.getProductBeanProperty("/product.xml", null, "displayName");
					prodrefs[i].put("displayName", dispName);
					refs.addElement(prodrefs[i]);
				} catch (ServiceException e) {
					wizardServices.logEvent(this, "err", e);
				}
	        }
        }

        // Only references that received a display name reach this array. Any property that is
        // absent becomes an empty string.
        DynamicProductReference[] wrappers = new DynamicProductReference[refs.size()];

        for (int i=0; i<wrappers.length; i++) {
        	Properties refProps = (Properties)refs.elementAt(i);
        	wrappers[i] = new DynamicProductReference();
            wrappers[i].setBeanId(refProps.getProperty("beanId",""));
            wrappers[i].setDisplayName(refProps.getProperty("displayName",""));
            wrappers[i].setInstaller(refProps.getProperty("installer",""));
            wrappers[i].setUUID(refProps.getProperty("uUID",""));
            wrappers[i].setVersion(refProps.getProperty("version",""));
            
            try {
            	// A missing "active" value or one that is not a Boolean throws here, and the catch
            	// falls back to inactive.
            	wrappers[i].setActive(((Boolean)refProps.get("active")).booleanValue());
            } catch (Exception e) {
            	// if at first we don't succeed, we'll just set it to false
				wrappers[i].setActive(false);
				wizardServices.logEvent(this, "err", e);
            }
		}

        return wrappers;
    }
    
    private void setCurrentSequenceId(String id) {
        ((ISCondenserProductControlDef)getControlDefinition()).setSequenceId(id);
    }

    /**
     * Only the in-memory reference changes here. Nothing is persisted until
     * updateProductActiveStates runs.
     */
    private void setProductActive(String productId, boolean active) {
        verifyData();
        
    	ProductBean b = getProduct(productId);
    	// this should never be null
    	if (b != null)
    		b.setActive(active);
    }
    
    public void updateProductActiveStates() {
        try {
            ProductService svc = (ProductService)wizardServices.getService("productService");
            for (int i=0; i<products.length; i++) {
                try {
                    // Each product gets two separate writes: its reference bean here, and the root
                    // product of its external wizard below. A failure in one is logged and does
                    // not stop the other.
                    svc.setProductBeanProperty("/product.xml", products[i].getBeanId(), "active", new Boolean(products[i].isActive()));
                } catch (ServiceException e) {
                    wizardServices.logEvent(this, "err", e);
                    wizardServices.logEvent(this, "err", "cannot update active state for product reference " + products[i].getBeanId());
                }
                
                try {
                    ProductService externalSvc = (ProductService)wizardServices.getWizardServices(products[i].getInstaller()).getService("productService");
                    externalSvc.setProductBeanProperty("/product.xml", null, "active", new Boolean(products[i].isActive()));
                } catch (ServiceException e) {
                    wizardServices.logEvent(this, "err", e);
                    wizardServices.logEvent(this, "err", "cannot update active state for product reference " + products[i].getBeanId());
                }
            }
        } catch (ServiceException e) {
            wizardServices.logEvent(this, "err", e);
            wizardServices.logEvent(this, "err", "cannot update product reference states");
        }
    }
    
    /**
     * dataInitialized is set even after a failed read, so a failure leaves an empty list that is
     * never retried.
     */
    private void verifyData() {
    	if (!dataInitialized) {
    		try {
				products = readProductRefs();
			} catch (Exception e) {
				products = new DynamicProductReference[0];
				wizardServices.logEvent(this, "err", e);
			}
			dataInitialized = true;
    	}
    }
    
    static Class condenserLogicSequenceClass;
    static Class productPanelSelectionReferenceClass;
     
    /**
     * A missing class is rethrown as NoClassDefFoundError carrying the original message, so the
     * caller cannot continue.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

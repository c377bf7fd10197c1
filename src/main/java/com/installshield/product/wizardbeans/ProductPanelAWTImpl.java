/*
 * AWT view of ProductPanel: a scrollable grid with one row per product, holding a checkbox for its
 * active state and, when the product has setup types, a drop-down of them. Three hashtables link
 * each checkbox to its drop-down and product, and each drop-down to its product. With them, the
 * one item listener routes checkbox and drop-down events back to the panel's setters.
 */
package com.installshield.product.wizardbeans;

import com.installshield.database.designtime.ISInstallationTypeDef;
import com.installshield.product.DynamicProductReference;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MnemonicString;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.DefaultAWTWizardPanelImpl;
import com.installshield.wizard.awt.InsetsPanel;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

public class ProductPanelAWTImpl extends DefaultAWTWizardPanelImpl implements ItemListener {
    /**
     * Kept so entering can reset the scroll position.
     */
    private ScrollPane scroll = null;
    /**
     * A checkbox has an entry only when its product has at least one setup type.
     */
    private Hashtable choicesPerCheckbox = new Hashtable();
    private Hashtable productsPerCheckbox = new Hashtable();
    private Hashtable productsPerChoice = new Hashtable();

    /**
     * Every cell is left-aligned and stretched horizontally with equal weight, so both columns
     * share any extra width.
     */
    private GridBagConstraints constrain( int row, int col ) {
	GridBagConstraints gbc = new GridBagConstraints();

	gbc.gridx = col;
	gbc.gridy = row;
	gbc.anchor = GridBagConstraints.WEST;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.weightx = 1.0d;

	return gbc;
    }

    /**
     * Scrolls back to the top-left corner each time the panel is shown.
     */
    public void entering(WizardBeanEvent evt) {
	super.entering(evt);
	scroll.getHAdjustable().setValue(0);
	scroll.getVAdjustable().setValue(0);
    }

    private ProductPanel getPP() {
	return (ProductPanel)getPanel();
    }

    public void initialize(WizardBeanEvent evt) {
	super.initialize(evt);

	// Clearing the maps drops components from any earlier initialize, so old checkboxes no longer
	// map to products.
	choicesPerCheckbox.clear();
	productsPerCheckbox.clear();
	productsPerChoice.clear();

	getContentPane().setLayout( new BorderLayout() );
	getContentPane().add( scroll = new ScrollPane(), BorderLayout.CENTER );

	Container p = new InsetsPanel( 6, 6, 6, 6 );
	scroll.add(p);

	p.setLayout( new BorderLayout() );

	Container wrapper = new Panel( new GridBagLayout() );
	p.add( wrapper, BorderLayout.NORTH );
	// Row 0 holds the column headings; product i goes on row i+1.
	wrapper.add( new Label( LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "ProductPanel.product" ) ), constrain( 0, 0 ) );
	wrapper.add( new Label( LocalizedStringResolver.resolve( "com.installshield.product.i18n.ProductResources", "ProductPanel.setupType" ) ), constrain( 0, 1 ) );

	DynamicProductReference[] products = getPP().getProducts();
	for ( int i = 0; i < products.length; i++ ) {
	    Checkbox cb = new Checkbox( resolveString( products[i].getDisplayName() ) );
	    wrapper.add( cb, constrain( i+1, 0 ) );
	    cb.setState( products[i].isActive() );
	    cb.addItemListener( this );

	    productsPerCheckbox.put( cb, products[i] );

	    ISInstallationTypeDef[] types = getPP().getSetupTypes( products[i].getBeanId() );

	    if ( types != null && types.length > 0 ) {
		Choice choice = new Choice();
		wrapper.add( choice, constrain( i+1, 1 ) );

		// Preselects the item whose name equals the stored setup type id; if none matches, the
		// Choice keeps its first item selected.
		String selectedType = getPP().getSelectedSetupTypeId( products[i].getBeanId() );

		for ( int j = 0; j < types.length; j++ ) {
		    // MnemonicString.stripMn removes mnemonic markers from the resolved name before it is
		    // listed.
		    choice.add( MnemonicString.stripMn( resolveString( types[j].getDisplayName() ) ) );

		    if ( selectedType != null && selectedType.equals( types[j].getName() ) )
			choice.select( j );
		}

		// A drop-down is enabled only while its product's checkbox is ticked.
		choice.setEnabled( cb.getState() );
		choice.addItemListener( this );
		choicesPerCheckbox.put( cb, choice );

		productsPerChoice.put( choice, products[i] );
	    }
	}
    }

    /**
     * A checkbox toggle enables or disables the matching drop-down and sets the product's active
     * flag. A drop-down change stores the name of the setup type at the selected index, which
     * relies on the items being in the order getSetupTypes returns.
     */
    public void itemStateChanged(ItemEvent evt) {
	if ( evt.getSource() instanceof Checkbox ) {
	    Checkbox currentCheckbox = (Checkbox)evt.getSource();
	    Choice choice = (Choice)choicesPerCheckbox.get(currentCheckbox);

	    if ( choice != null )
		choice.setEnabled( currentCheckbox.getState() );

	    DynamicProductReference product = (DynamicProductReference)productsPerCheckbox.get(currentCheckbox);
	    getPP().setProductActive( product.getBeanId(), currentCheckbox.getState() );
	}
	else if ( evt.getSource() instanceof Choice ) {
	    Choice choice = (Choice)evt.getSource();

	    DynamicProductReference product = (DynamicProductReference)productsPerChoice.get( choice );

	    // An index of -1 means nothing is selected, and an empty id is stored instead.
	    if ( choice.getSelectedIndex() != -1 ) {
		ISInstallationTypeDef[] setupTypes = getPP().getSetupTypes( product.getBeanId() );
		getPP().setSelectedSetupTypeId( product.getBeanId(), setupTypes[ choice.getSelectedIndex() ].getName() );
	    }
	    else
		getPP().setSelectedSetupTypeId( product.getBeanId(), "" );
	}
    }
}

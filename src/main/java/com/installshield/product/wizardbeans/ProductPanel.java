/*
 * Wizard panel that lets the user choose which products of a multi-product install are active, and
 * then splices the matching setup type sequences of each chosen product's installer into this
 * wizard's tree. verifyData loads the product references from the root product.xml through the
 * product service. It pairs each one by index with the first SetupTypePanel found in that
 * product's external wizard, and keeps them in two parallel arrays that the accessors read.
 * Leaving the panel writes the active flags back to the services, refreshes the setup type panels'
 * product trees and rebuilds the reference sequence. The AWT view reads and changes this state
 * through the protected accessors.
 */
package com.installshield.product.wizardbeans;

import com.installshield.database.designtime.ISInstallationTypeDef;
import com.installshield.product.DynamicProductReference;
import com.installshield.product.ProductBean;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.OperationRejectedException;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBeanReference;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardException;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardSequence;
import com.installshield.wizard.WizardTreeIterator;
import com.installshield.wizard.WizardTreeIteratorFactory;
import com.installshield.wizard.service.ServiceException;

import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

public class ProductPanel extends WizardPanel {
    /**
     * Guards the one-time load in verifyData; once it is true, products and setupTypePanels are
     * not read from the services again.
     */
    private boolean dataInitialized = false;
    /**
     * Parallel to setupTypePanels: index i of both arrays belongs to the same product.
     */
    private DynamicProductReference[] products = new DynamicProductReference[0];
    /**
     * Entry i is null when product i's installer has no SetupTypePanel or its wizard could not be
     * opened.
     */
    private SetupTypePanel[] setupTypePanels = new SetupTypePanel[0];

    // references to the setup type sequences of the active products;
    // rebuilt each time the panel is left
    private WizardSequence setupTypeRefSequence = null;

    /**
     * The description is a localized-string key, resolved at run time from the product resource
     * bundle.
     */
    public ProductPanel() {
	setDescription("$L(com.installshield.product.i18n.ProductResources, ProductPanel.selectProduct)");
    }

    /**
     * Registers the classes this panel creates or casts at run time with the wizard builder. An
     * IOException is logged, and the classes after the failing one are not registered.
     */
    public void build( WizardBuilderSupport support ) {
	super.build( support );

	try {
	    // reference types
	    support.putClass( DynamicProductReference.class.getName() );

	    // wizard tree sequence
	    support.putClass( SetupTypeSequence.class.getName() );
	    support.putClass( SetupTypeSequenceBeanInfo.class.getName() );

	    // setup type selection panel
	    support.putClass( SetupTypePanel.class.getName() );

	    // setup type
	    support.putClass( SetupType.class.getName() );

	    support.putClass( ISInstallationTypeDef.class.getName() );
	}
	catch ( IOException e ) {
	    support.logEvent( this, "err", e );
	}
    }

    /**
     * Creates a sequence of references to the setup type sequences of the
     * installers of all active products that have a setup type panel, and
     * inserts it into this wizard tree right after the matching
     * ProductPanelSelectionReference (or after this panel if there is none).
     */
    private void createSetupTypeRefSequence() {
	try {
	    // Removing the previous sequence first keeps repeated exits from stacking duplicate
	    // references in the tree.
	    if ( setupTypeRefSequence != null )
		getWizardTree().remove( setupTypeRefSequence );

	    setupTypeRefSequence = new WizardSequence();

	    WizardBean productPanelSelectionReference = findProductPanelSelectionReference();
	    WizardSequence parent = getWizardTree().getParent( productPanelSelectionReference );

	    // Inserting at index+1 in the same parent makes the new sequence the next sibling of the
	    // anchor bean.
	    int index = getWizardTree().getChildIndex( productPanelSelectionReference );
	    getWizardTree().insert( parent, index+1, setupTypeRefSequence );

	    for ( int i = 0; i < products.length; i++ ) {
		// only need to add refs for active products with associated
		// setup type panels
		if ( !products[i].isActive() || setupTypePanels[i] == null )
		    continue;

		try {
		    // Each product's installer is opened as an external wizard so its tree can be scanned;
		    // a WizardException skips only that product.
		    Wizard externalWizard = getWizard().getExternalWizard( products[i].getInstaller() );
		    
		    WizardTreeIterator it = WizardTreeIteratorFactory.createClassTypeIterator( externalWizard.getWizardTree(), SetupTypeSequence.class );
		    WizardBean start = it.begin();
		    WizardBean end = it.end();
		    // begin and end are sentinels: the first real bean is getNext(begin), and the loop
		    // stops on reaching end.
		    WizardBean current = it.getNext( start );
		    
		    while ( current != end ) {
			SetupTypeSequence sequence = (SetupTypeSequence)current;

			// A reference is made only for an active SetupTypeSequence whose setupTypePanel names
			// the panel found for this product.
			if ( sequence.getSetupTypePanel().equals( setupTypePanels[i].getBeanId() ) && sequence.isActive() ) {
			    WizardBeanReference reference = new WizardBeanReference();

			    // add the reference to our setup type sequence
			    getWizardTree().add( setupTypeRefSequence, reference );
			    // The id joins the external wizard id and the sequence id; for example, wizard "w"
			    // and sequence "seq" give "__ref_to_w_seq".
			    reference.setBeanId( "__ref_to_" + externalWizard.getId() + "_" + sequence.getBeanId() );
			    // The reference points at bean sequence.getBeanId() inside the product's
			    // installer.
			    reference.setWizardReference( products[i].getInstaller() );
			    reference.setBeanIdReference( sequence.getBeanId() );
			}

			current = it.getNext( current );
		    }
		}
		catch ( WizardException e ) {
		    logEvent( this, "err", e );
		}
	    }
	}
	catch ( OperationRejectedException e ) {
	    logEvent( this, "err", e );
	}
    }

    /**
     * Returns the first ProductPanelSelectionReference whose productDialog is blank or equals this
     * panel's bean id, so a blank value acts as a wildcard. Returns this panel when none match.
     */
    private WizardBean findProductPanelSelectionReference() {
	WizardTreeIterator it = WizardTreeIteratorFactory.createClassTypeIterator( getWizardTree(), ProductPanelSelectionReference.class );
	WizardBean start = it.begin();
	WizardBean end = it.end();
	WizardBean current = it.getNext( start );

	while ( current != end ) {
	    ProductPanelSelectionReference reference = (ProductPanelSelectionReference)current;
	    
	    if ( reference.getProductDialog().trim().length() == 0 || reference.getProductDialog().equals( getBeanId() ) )
		return current;

	    current = it.getNext( current );
	}

	return this;
    }

    /**
       Returns the options template entries for this panel, in setup options
       file format.
       @param type 1 to use the options file template value, otherwise the
       current active state of each product is used
     */
    public OptionsTemplateEntry[] getOptionsTemplateEntries( int type ) {
	verifyData();
	// One entry per product, in the order read from product.xml.
	OptionsTemplateEntry[] entries = new OptionsTemplateEntry[ products.length ];

	for ( int i = 0; i < entries.length; i++ ) {
	    ProductBean product = products[i];
	    String productDisplayName = resolveString( product.getDisplayName() );
	    // The option key uses the reference's bean id, not its installer property.
	    String productInstaller = product.getBeanId();

	    String title =
		LocalizedStringResolver.resolve(
		    "com.installshield.product.i18n.ProductResources",
		    "ProductPanel.oteTitle",
		    new String[] {
			productDisplayName
		    }
		);

	    String desc =
		LocalizedStringResolver.resolve(
		    "com.installshield.product.i18n.ProductResources",
		    "ProductPanel.oteDoc",
		    new String[] {
			productDisplayName,
			productInstaller
		    }
		);

	    // For bean id "prodA" and an active product, the default case gives "-P
	    // prodA.active=true".
	    String value = "-P " + productInstaller + ".active=";
	    switch ( type ) {
		case 1:
		    value += getOptionsFileTemplateValueStr();
		    break;
		    
		default:
		    value += product.isActive();
		    break;
	    }

	    entries[i] = new OptionsTemplateEntry( title, desc, value );
	}

	return entries;
    }

    /**
     * Linear search by bean id; returns null when nothing matches.
     */
    private DynamicProductReference getProduct( String productInstaller ) {
	for ( int i = 0; i < products.length; i++ )
	    if ( products[i].getBeanId().equals( productInstaller ) )
		return products[i];

	return null;
    }

    /**
     * Returns the field itself, so changes to its elements change this panel's state.
     */
    protected DynamicProductReference[] getProducts() {
	verifyData();
	return products;
    }

    /**
     * Returns null when the product is unknown or has no setup type panel.
     */
    protected String getSelectedSetupTypeId( String productInstaller ) {
	verifyData();
	SetupTypePanel setupTypePanel = getSetupTypePanel( productInstaller );
	return setupTypePanel != null ? setupTypePanel.getSelectedInstallationTypeId() : null;
    }

    /**
     * Returns the setupTypePanels entry at the product's index in products, which relies on the
     * two arrays staying in step.
     */
    private SetupTypePanel getSetupTypePanel( String productInstaller ) {
	for ( int i = 0; i < products.length; i++ )
	    if ( products[i].getBeanId().equals( productInstaller ) )
		return setupTypePanels[i];

	return null;
    }

    /**
     * Returns null rather than an empty array when there is no setup type panel; the AWT view
     * checks for both.
     */
    protected ISInstallationTypeDef[] getSetupTypes( String productInstaller ) {
	verifyData();
	SetupTypePanel setupTypePanel = getSetupTypePanel( productInstaller );
	return setupTypePanel != null ? setupTypePanel.getISSetupTypes() : null;
    }

    public boolean queryEnter(WizardBeanEvent evt) {
	verifyData();
	// The panel is not entered when no product references could be read.
	return products.length > 0;
    }

    /**
     * Leaving needs at least one active product; otherwise a message is shown and the exit is
     * refused.
     */
    public boolean queryExit(WizardBeanEvent evt) {
        verifyData();
	    
	boolean anySelected = false;
	// The loop stops at the first active product.
	for ( int i = 0; !anySelected && i < products.length; i++ )
	    anySelected = products[i].isActive();

	if ( !anySelected ) {
	    evt.getUserInterface().displayUserMessage(
		resolveString( getWizard().getTitle() ),
		LocalizedStringResolver.resolve(
		    "com.installshield.product.i18n.ProductResources",
		    "ProductPanel.selectionRequired"
		),
		4
	    );

	    return false;
	}
	else {
	    // Writes the choice back before the wizard moves on: first the active flags to the product
	    // services, then the setup type panels' product trees, then the rebuilt reference
	    // sequence.
	    updateProductActiveStates();
	    updateProductFeatureStates();
	    createSetupTypeRefSequence();

	    return true;
	}
    }

    /**
     * Reads the child beans of the root product.xml with five properties each, then asks each
     * child's own installer for its displayName. A child with no installer property, or whose
     * installer's service fails, is dropped, so the result can be shorter than the child list.
     */
    private DynamicProductReference[] readProductRefs() throws ServiceException {

        Vector products = new Vector();

        Properties[] children =
	    ( (ProductService)getService( "productService" ) ).getProductBeanChildren(
		"/product.xml",
		null,
		new String[] {
		    "beanId",
			"installer",
			"active",
			"uUID",
			"version"
			},
		null
		);

	for ( int i = 0; i < children.length; i++ ) {
	    String installer = (String)children[i].get( "installer" );
	    if ( installer == null ) {
		logEvent( this, "wrn", "Could not find property \"installer\" in bean " + children[i].get( "beanId" ) + " -- unable to display product reference" );
		continue;
	    }
	    else {
		try {
		    // The display name comes from the root product bean of the product's own installer,
		    // not from the reference in this product.xml.
		    String displayName = (String)((ProductService)getServices().getWizardServices( installer ).getService( "productService" )).getProductBeanProperty( "/product.xml", null, "displayName" );
		    children[i].put( "displayName", displayName );
		    products.addElement( children[i] );
		}
		catch ( ServiceException e ) {
		    logEvent( this, "err", e );
		}
	    }	    
	}

	DynamicProductReference[] productRefs = new DynamicProductReference[ products.size() ];
	
	for ( int i = 0; i < productRefs.length; i++ ) {
	    Properties p = (Properties)products.elementAt( i );

	    productRefs[i] = new DynamicProductReference();

	    // Missing string properties default to empty strings.
	    productRefs[i].setBeanId( p.getProperty( "beanId", "" ) );
	    productRefs[i].setDisplayName( p.getProperty( "displayName", "" ) );
	    productRefs[i].setInstaller( p.getProperty( "installer", "" ) );
	    productRefs[i].setUUID( p.getProperty( "uUID", "" ) );
	    productRefs[i].setVersion( p.getProperty( "version", "" ) );

	    try {
		// A missing or non-Boolean active value throws here, is logged, and leaves the product
		// inactive.
		productRefs[i].setActive( ((Boolean)p.get( "active" )).booleanValue() );
	    }
	    catch ( Exception e ) {
		productRefs[i].setActive( false );
		logEvent( this, "err", e );
	    }
	}

	return productRefs;
    }

    /**
     * Returns an array aligned with products, holding the first SetupTypePanel in each product's
     * external wizard tree. An entry stays null when the tree has none or the wizard cannot be
     * opened.
     */
    private SetupTypePanel[] readSetupTypePanels( DynamicProductReference[] products ) {
	SetupTypePanel[] setupTypePanels = new SetupTypePanel[ products.length ];

	for ( int i = 0; i < products.length; i++ ) {
	    String installer = products[i].getInstaller();

	    try {
		Wizard externalWizard = getWizard().getExternalWizard( installer );
		WizardTreeIterator it = WizardTreeIteratorFactory.createClassTypeIterator( externalWizard.getWizardTree(), SetupTypePanel.class );

		WizardBean start = it.begin();
		WizardBean end = it.end();
		WizardBean current = it.getNext( start );

		if ( current != end )
		    setupTypePanels[i] = (SetupTypePanel)current;
	    }
	    catch ( WizardException e ) {
		logEvent( this, "wrn", "cannot open " + installer );
		logEvent( this, "wrn", e );
	    }
	}

	return setupTypePanels;
    }

    /**
     * Unknown ids are ignored; updateProductActiveStates, run from queryExit, writes the flag to
     * the product services.
     */
    protected void setProductActive( String productInstaller, boolean active ) {
	verifyData();

	ProductBean p = getProduct( productInstaller );
	if ( p != null )
	    p.setActive( active );
    }

    /**
     * Sets both the setup type id and the installation type id to the same value; does nothing
     * when the product has no setup type panel.
     */
    protected void setSelectedSetupTypeId(String productInstaller, String setupTypeName) {
	verifyData();

	SetupTypePanel setupTypePanel = getSetupTypePanel( productInstaller );

	if ( setupTypePanel != null ) {
	    setupTypePanel.setSelectedSetupTypeId( setupTypeName );
	    setupTypePanel.setSelectedInstallationTypeId( setupTypeName );
	}
    }

    /**
     * Each product's active flag is written twice: to its reference bean in this wizard's
     * product.xml, and to the root bean of its own installer's product.xml. A failure in either
     * write is logged and the loop goes on; only failing to get this wizard's product service
     * stops all updates.
     */
    private void updateProductActiveStates() {
	try {
	    ProductService productService = (ProductService)getService( "productService" );

	    for ( int i = 0; i < products.length; i++ ) {
		try {
		    productService.setProductBeanProperty( "/product.xml", products[i].getBeanId(), "active", new Boolean( products[i].isActive() ) );
		}
		catch ( ServiceException e ) {
		    logEvent( this, "err", e );
		    logEvent( this, "err", "cannot update active state for product reference " + products[i].getBeanId() );
		}

		try {
		    ProductService installerService = (ProductService)getServices().getWizardServices( products[i].getInstaller() ).getService( "productService" );
		    installerService.setProductBeanProperty( "/product.xml", null, "active", new Boolean( products[i].isActive() ) );
		}
		catch ( ServiceException e ) {
		    logEvent( this, "err", e );
		    logEvent( this, "err", "cannot update active state for product reference " + products[i].getBeanId() );
		}
	    }
	}
	catch ( ServiceException e ) {
	    logEvent( this, "err", e );
	    logEvent( this, "err", "cannot update product reference states" );
	}
    }

    /**
     * Each setup type panel rebuilds its product tree and is then set inactive.
     */
    private void updateProductFeatureStates() {
	for ( int i = 0; i < setupTypePanels.length; i++ ) {
	    if ( setupTypePanels[i] != null ) {
		setupTypePanels[i].updateProductTree();
		setupTypePanels[i].setActive( false );
	    }
	}
    }

    /**
     * Loads only on the first call. Any failure while reading references leaves an empty product
     * list, which makes queryEnter return false. Setup type panels are read from that same list,
     * so the two arrays line up.
     */
    private void verifyData() {
        if ( !dataInitialized ) {
	    try {
		products = readProductRefs();
	    }
	    catch ( Exception e ) {
		products = new DynamicProductReference[0];
		logEvent( this, "err", e );
	    }

	    setupTypePanels = readSetupTypePanels( products );

	    dataInitialized = true;
	}
    }
}

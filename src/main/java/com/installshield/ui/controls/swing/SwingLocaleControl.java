/*
 * Lets the user pick installation locales from those the product service reports for /product.xml,
 * drawing one check box per locale when multiple selection is on and otherwise one radio button
 * per locale, grouped, inside a scroll pane. createBaseControl works out the initial selection,
 * from the system default locale when auto-selecting or from the selectedLocales product tree
 * property otherwise, then builds the buttons. Every later toggle goes through itemStateChanged,
 * which rebuilds the selected array from the button states and writes it back as a
 * semicolon-joined selectedLocales property. getOptionsTemplateEntries describes that same
 * property for options files.
 */
package com.installshield.ui.controls.swing;

import com.installshield.database.designtime.ISLocaleControlDef;
import com.installshield.product.ProductTree;
import com.installshield.product.service.product.ProductService;
import com.installshield.ui.controls.ISLocaleControl;
import com.installshield.util.LocaleUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.PropertyUtils;
import com.installshield.util.sort.LocaleCompare;
import com.installshield.util.sort.SortUtils;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.service.ServiceException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

/**
 *
 * Swing implementation of ISLocaleControl.
 *
 */
public class SwingLocaleControl
	extends DefaultSwingControl
	implements java.awt.event.ItemListener, ISLocaleControl {
	
	private JScrollPane scroll = null;
	private JPanel view = null;
	/**
	 * Maps each toggle button to the Locale it stands for; itemStateChanged reads it to turn
	 * button states back into locales.
	 */
	private Hashtable localesPerButton = new Hashtable();
	Locale[] available = new Locale[0];
	Locale[] selected = new Locale[0];
	private boolean multipleSelection = false;
	private boolean autoSelect = true;
	
	private int localeOption = 0; 
    
    private void createBaseControl() {
    	multipleSelection = getControlDef().getMultipleSelection();
    	autoSelect = getControlDef().getAutoSelection();
    	scroll = new JScrollPane();
    	scroll.setViewportView(view = new JPanel());
    	
    	// raise a small default scroll increment
    	if (scroll.getVerticalScrollBar().getUnitIncrement() < 5) {	
			scroll.getVerticalScrollBar().setUnitIncrement(15);
		}
	
		view.setBorder(BorderFactory.createEmptyBorder(6,6,6,6));
		view.setLayout(new ColumnLayout());
		view.getAccessibleContext().setAccessibleName("");
		view.getAccessibleContext().setAccessibleDescription("");

		// Fills available before the auto-select match so the system default locale has candidates
		// to be matched against.
		refreshAvailable();
		available = getAvailableLocales();

		if (autoSelect) {
			if (localeOption == ProductTree.LOCALE_OPTION_SYSTEM ||
				localeOption == ProductTree.LOCALE_OPTION_SYSTEM_THEN_PROMPT ||
				localeOption == ProductTree.LOCALE_OPTION_SYSTEM_THEN_DEFAULT) {
				// findBestMatch chooses among available for the JVM default locale; when it
				// returns null nothing is preselected here.
				Locale match = LocaleUtils.findBestMatch(available, Locale.getDefault());
				if (match != null) {
					setSelectedLocales(new Locale[] { match } );
					selected = getSelectedLocales();
					updateSelected();
				}
			}
			
			// With no locales at all, the empty array is stored as the selection and an empty
			// string is written to the selectedLocales property.
			if (available.length == 0) {
				setSelectedLocales(available);
				updateSelected();
			}
		} else {
			// Without auto-selection the product tree's selectedLocales wins; null only comes back
			// when the product service fails, and then the current, initially empty, selection is
			// kept.
			if (getDefaultSelectedLocales() == null) {
				selected = getSelectedLocales();				
			} else {
				selected = getDefaultSelectedLocales();
			}
		}

		// The button type chosen here is fixed for the life of the panel; later changes to
		// multipleSelection do not rebuild the buttons.
		boolean usingCheckboxes = isMultipleSelection();

		ButtonGroup buttonGroup = (usingCheckboxes ? null : new ButtonGroup());		
		// This instance serves only as a type probe for the loop below and is never added to the
		// panel.
		JToggleButton button = (usingCheckboxes ? 
								(JToggleButton)new javax.swing.JCheckBox() : 
								(JToggleButton)new javax.swing.JRadioButton());
		try {
			// Rereads the product locales and sorts them with LocaleCompare, so button order
			// follows that comparator; on a service failure available becomes empty and no buttons
			// are made.
			String[] langs = ((ProductService)wizardServices.getService("productService")).getProductLocales("/product.xml");
			available = new Locale[langs.length];

			for (int i = 0; i < langs.length; i++) {
				available[i] = PropertyUtils.createLocale(langs[i]);
			}
			SortUtils.qsort(available, new LocaleCompare());
		} catch (ServiceException e) {
			available = new Locale[0];
		}

		for (int i = 0; i < available.length; i++) {
			JToggleButton b = null;
			
			if (button instanceof javax.swing.JCheckBox) {
				b = new javax.swing.JCheckBox(LocaleUtils.getLocaleDisplayName(available[i]));
			} else {
				b = new javax.swing.JRadioButton(LocaleUtils.getLocaleDisplayName(available[i]));
				buttonGroup.add(b);
			}
			
			view.add(b, ColumnConstraints.createLeftAlign());
			// Selection state is set before any item listener is attached, so these initial states
			// trigger neither itemStateChanged nor a product tree write.
			b.setSelected(isSelected(available[i]));
			b.getAccessibleContext().setAccessibleName(LocaleUtils.getLocaleDisplayName(available[i]));
			localesPerButton.put(b, available[i]);
		}
		
		Enumeration e = localesPerButton.keys();
		while (e.hasMoreElements()) {
			((AbstractButton)e.nextElement()).addItemListener(this);
		}

		// make sure the scrollpane is positioned at top left
		scroll.getHorizontalScrollBar().setValue(0);
		scroll.getVerticalScrollBar().setValue(0);
    }
    
    /**
     * Creates the control.
     */
    protected void createControl() {
        createBaseControl();
    }
    
    /**
     * Joins the selected locales' toString forms with semicolons, e.g. {en_US, fr} becomes
     * "en_US;fr"; an empty selection gives an empty string. getDefaultSelectedLocales splits the
     * same format back into locales.
     */
    private String encodeSelected() {
    	StringBuffer encoded = new StringBuffer();
		for (int i = 0; i < selected.length; i++) {
			if (encoded.length() > 0) {
				encoded.append(";");
			}
			encoded.append(selected[i].toString());
		}
		return encoded.toString();
    }

	/**
	 * Retrieves the getAutoSelect flag.
	 */
	public boolean getAutoSelect() {
		return autoSelect;
	}

	/**
	 * Retrieves the available locales.
	 */
	Locale[] getAvailableLocales() {
		return available;
	}

    /**
     * Retrieves the design time control.
     */
	private ISLocaleControlDef getControlDef() {
		return (ISLocaleControlDef)getControlDefinition();
	}

    /**
     * Retrieves the set of default locales defined at the product tree.  This
     * is null if the product service fails.
     */
    private Locale[] getDefaultSelectedLocales() {
    	Locale[] locs = null;
    	StringTokenizer tokens = null;
    	String s = null;

    	try {
			// A missing property is treated as empty, which yields an empty array rather than
			// null; e.g. "de;fr" yields two locales.
			s = (String)((ProductService)wizardServices.getService("productService")).getProductTreeProperty("/product.xml", "selectedLocales");
			if (s == null) {
				s = "";
			}
			tokens = new StringTokenizer(s, ";");
			locs = new Locale[tokens.countTokens()];
			int i = 0;

			while (tokens.hasMoreTokens()) {
				locs[i++] = PropertyUtils.createLocale(tokens.nextToken());
			}
		} catch (ServiceException e) {
			// On a service failure available is cleared as well and null is returned.
			available = new Locale[0];
		}
		return locs;
    }

	/**
	 * Retrieves the first focusable component.
	 */
	public JComponent getFirstFocusableComponent() {
		if (view.getComponentCount() == 0) {
			return view;
		}
		JComponent comp = null;

		// The first child is the first locale button in sorted order; the panel itself stands in
		// when there are no locales.
		comp = ((JComponent)view.getComponent(0));
		return (comp != null ? comp : view);
	}

	/**
	 * Retrieves the last focusable component.
	 */
	public JComponent getLastFocusableComponent() {
		int count = view.getComponentCount();
		if (count == 0) {
			return view;
		}
		JComponent comp = null;

		comp = (JComponent)view.getComponent(count - 1);
		return (comp != null ? comp : view);
	}

	/**
	 * Retrieves the native component for this control.
	 */
	public Object getNativeComponent() {
		return scroll;
	}

    /**
     * Builds a single options-template entry for the selectedLocales property: an enum of
     * code:display-name values, the first locale as the example, a note naming the first two
     * locales when there is more than one, and a default value line.
     */
    public OptionsTemplateEntry[] getOptionsTemplateEntries(int mode) {
    	Locale[] values = getAvailableLocales();
    	// An empty cache triggers one refetch from the product service before the entry is built.
    	if (values.length == 0) {
    		refreshAvailable();
    		values = getAvailableLocales();
    	}

		String title = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "LocalePanel.ote1Title");
		String type = "<enum>";
		StringBuffer typeBuffer = new StringBuffer();

		typeBuffer.append(type);
		for (int i = 0; i < values.length; i++) {
			typeBuffer.append("<value>");
			typeBuffer.append(values[i].toString() + ":" + LocaleUtils.getLocaleDisplayName(values[i]));
			typeBuffer.append("</value>");
		}
		typeBuffer.append("</enum>");

		String vals = LocaleUtils.getLocaleDisplayName(values[0]);
		String ex = "-P selectedLocales=" + values[0].toString();
		String notes = "";

		if (values.length > 1) {
			notes = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "LocalePanel.ote1MultLocales", new String[] {values[0].toString(), values[1].toString(), LocaleUtils.getLocaleDisplayName(values[0]), LocaleUtils.getLocaleDisplayName(values[1])});
		}

		String description = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "LocalePanel.ote1Doc", new String[] {
			typeBuffer.toString(), vals, ex, notes
		});

		String defaultValue = "-P selectedLocales=";
		// Mode 1 appends a localized placeholder after -P selectedLocales=; any other mode appends
		// the property's current value, e.g. -P selectedLocales=en;fr.
		if (mode == 1) {
			defaultValue += LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "WizardBean.valueStr");
		} else {
			try {
				String sl = (String)((ProductService)wizardServices.getService("productService")).getProductTreeProperty("/product.xml", "selectedLocales");
				if (sl == null) {
					sl = "";
				}
				defaultValue+=sl;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		OptionsTemplateEntry entry = new OptionsTemplateEntry(title, description, defaultValue);
		return new OptionsTemplateEntry[] { entry };
    }

    public Locale[] getSelectedLocales() {
		return selected;
	}

    protected void initControl() {
    	super.initControl();
    	refreshFromControlDefinition();
	}

	public boolean isMultipleSelection() {
		return multipleSelection;
	}

	/**
	 * Linear scan with Locale.equals, so en and en_US count as different locales.
	 */
	public boolean isSelected(Locale loc) {
		for (int i = 0; i < selected.length; i++) {
			if (selected[i].equals(loc)) {
				return true;
			}
		}
		return false;
	}

	public void itemStateChanged(java.awt.event.ItemEvent e) {
		// Each event recomputes the whole selection from every button in panel order rather than
		// applying the single change; this needs every child of view to be a locale button.
		Vector locs = new Vector();
		for (int i = 0; i < view.getComponentCount(); i++) {
			javax.swing.AbstractButton button = (javax.swing.AbstractButton)view.getComponent(i);
			if (button.isSelected()) {
				locs.addElement(localesPerButton.get(button));
			}
		}
		
		Locale[] array = new Locale[locs.size()];
		locs.copyInto(array);
		
		setSelectedLocales(array);
		updateSelected();
	}

    private void refreshAvailable() {
		try {
			String[] langs = ((ProductService)wizardServices.getService("productService")).getProductLocales("/product.xml");
			available = new Locale[langs.length];

			for (int i = 0; i < langs.length; i++) {
				available[i] = PropertyUtils.createLocale(langs[i]);
			}
			SortUtils.qsort(available, new LocaleCompare());
		} catch (ServiceException e) {
			available = new Locale[0];
		}
	}

	private void refreshFromControlDefinition() {
		multipleSelection = getControlDef().getMultipleSelection();
		autoSelect = getControlDef().getAutoSelection();
	}

	/**
	 * Assigns the getAutoSelect flag.
	 */
	public void setAutoSelect(boolean autoSelect) {
		// Also writes the flag into the control definition, so a later
		// refreshFromControlDefinition reads it back instead of reverting it.
		this.autoSelect = autoSelect;
		getControlDef().setAutoSelection(autoSelect);
	}

	/**
	 * Assigns whether more than one locale can be selected.
	 */
	public void setMultipleSelection(boolean multipleSelection) {
		// Stored in the definition too, for the same reason as setAutoSelect.
		this.multipleSelection = multipleSelection;
		getControlDef().setMultipleSelection(multipleSelection);
	}

	/**
	 * Assigns the selected locales.
	 */
	public void setSelectedLocales(Locale[] selected) {
		// An empty array, not null, is the way to clear the selection.
		if (selected == null) {
			throw new IllegalStateException("selected cannot be null");
		}
		this.selected = selected;
	}

    /**
     * Service failures are ignored, leaving the property unchanged.
     */
    protected void updateProductTree(String value) {
		try {
			((ProductService)wizardServices.getService("productService")).setProductTreeProperty("/product.xml", "selectedLocales", value);
		} catch (ServiceException e) {}
	}

	private void updateSelected() {
		updateProductTree(encodeSelected());
	}
}

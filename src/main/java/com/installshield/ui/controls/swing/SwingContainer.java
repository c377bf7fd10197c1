package com.installshield.ui.controls.swing;

import com.installshield.database.designtime.ISContainerDef;
import com.installshield.database.designtime.ISControlDef;
import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.ui.controls.ISBrowseControl;
import com.installshield.ui.controls.ISButton;
import com.installshield.ui.controls.ISCheckBox;
import com.installshield.ui.controls.ISComboBox;
import com.installshield.ui.controls.ISContainer;
import com.installshield.ui.controls.ISControl;
import com.installshield.ui.controls.ISFeatureControl;
import com.installshield.ui.controls.ISFlowLabel;
import com.installshield.ui.controls.ISHtmlControl;
import com.installshield.ui.controls.ISImageControl;
import com.installshield.ui.controls.ISLocaleControl;
import com.installshield.ui.controls.ISRadioButton;
import com.installshield.ui.controls.ISTextField;
import com.installshield.util.PropertyUtils;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.WizardServices;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.util.Vector;

/**
 * A Swing container of controls built from a container definition (a frame, a panel or a
 * question). Each control is made from its definition: the Swing class of a definition class
 * com.installshield.database.designtime[.sub].ISNameDef is
 * com.installshield.ui.controls.swing[.sub].SwingName.
 */
public abstract class SwingContainer implements ISContainer {
	private static final String DEF_PACKAGE = "com.installshield.database.designtime.";
	private static final String SWING_PACKAGE = "com.installshield.ui.controls.swing.";

	protected Wizard wizard;
	protected WizardServices wizardServices;
	private ISDatabaseDef database;
	private ISContainerDef containerDef;

	/**
	 * The controls made so far, in the order they were made.
	 */
	private Vector controls = new Vector();

	/**
	 * The Swing container the controls were last added to, if any.
	 */
	private Container nativeContainer = null;

	public SwingContainer(Wizard wizard, WizardServices wizardServices, ISDatabaseDef database, ISContainerDef containerDef) {
		this.wizard = wizard;
		this.wizardServices = wizardServices;
		this.database = database;
		this.containerDef = containerDef;
	}

	/**
	 * Adds the control's component to a Swing container. The container has no layout: the control
	 * has placed and sized itself from its definition.
	 */
	public void addControlToContainer(ISControl control, Container container) {
		// The colour, size and window getters use this Swing container from now on, in place of
		// the definition. When controls are added to several containers, the last one wins.
		nativeContainer = container;
		container.add((Component)control.getNativeComponent());
	}

	/**
	 * Makes a control of this container from its definition: the control gets the services and
	 * the wizard, builds its component (create) and takes its values (init). The files the
	 * definition names are found at their run-time places first.
	 *
	 * @return the control, or null (logged) if the definition has no Swing control class
	 */
	public ISControl createControl(ISDatabaseDef database, ISControlDef controlDef) {
		String className = getControlClassName(controlDef);
		ISControl control = null;
		try {
			// The Swing class needs a public constructor that takes no arguments. Any failure here
			// returns null: a missing class, a class that is not an ISControl, or a constructor
			// that throws.
			control = (ISControl)Class.forName(className).newInstance();
		}
		catch (Exception e) {
			wizardServices.logEvent(this, "err", "no Swing control " + className + " for control " + controlDef.getName() + ": " + e);
			return null;
		}
		// The files are moved to their run-time places before create, so the control builds its
		// component from the resolved places.
		controlDef.resolveResources(wizardServices);
		control.setWizardServices(wizardServices);
		control.setWizard(wizard);
		// create comes before init, since init sets values on the component that create builds. If
		// either throws, the exception passes to the caller and the control is not recorded.
		control.create(database, controlDef, this);
		control.init();
		// Only controls that were fully built are recorded, so getControl and getControls never
		// see a half-made one.
		controls.addElement(control);
		return control;
	}

	/**
	 * Makes the controls of the definitions, in their order; those that have no Swing control are
	 * left out.
	 */
	public ISControl[] createControls(ISDatabaseDef database, ISControlDef[] controlDefs) {
		// A definition whose Swing class fails is skipped, so the result can be shorter than
		// controlDefs and its indexes need not match.
		Vector made = new Vector();
		for (int i = 0; i < controlDefs.length; i++) {
			ISControl control = createControl(database, controlDefs[i]);
			if (control != null) {
				made.addElement(control);
			}
		}
		ISControl[] result = new ISControl[made.size()];
		made.copyInto(result);
		return result;
	}

	/**
	 * Returns the name of the Swing class of a control definition.
	 */
	static String getControlClassName(ISControlDef controlDef) {
		// The definition's class name is used when it gives no type.
		String defName = controlDef.getType();
		if (defName == null) {
			defName = controlDef.getClass().getName();
		}
		String sub = "";
		String simple = defName;
		// Example: "com.installshield.database.designtime.condenser.ISCondenserProductControlDef"
		// gives sub "condenser." (dot = 9) and simple "ISCondenserProductControlDef". That maps to
		// "com.installshield.ui.controls.swing.condenser.SwingCondenserProductControl".
		if (defName.startsWith(DEF_PACKAGE)) {
			simple = defName.substring(DEF_PACKAGE.length());
			// With no subpackage, dot is -1, so sub stays "" and simple is unchanged.
			int dot = simple.lastIndexOf('.');
			sub = simple.substring(0, dot + 1);
			simple = simple.substring(dot + 1);
		}
		// "IS" and "Def" are stripped only where present. "ISButtonDef" and "ButtonDef" both map
		// to "SwingButton".
		if (simple.startsWith("IS")) {
			simple = simple.substring(2);
		}
		if (simple.endsWith("Def")) {
			simple = simple.substring(0, simple.length() - 3);
		}
		return SWING_PACKAGE + sub + "Swing" + simple;
	}

	public Color getBackgroundColor() {
		if (nativeContainer != null) {
			return nativeContainer.getBackground();
		}
		// Before any control is added, the definition's colour is used, with SystemColor.control
		// as the default.
		return PropertyUtils.createColor(containerDef.getBackgroundColor(), SystemColor.control);
	}

	public ISBrowseControl getBrowseControl(String name) {
		return (ISBrowseControl)getControl(name, ISBrowseControl.class);
	}

	public ISButton getButton(String name) {
		return (ISButton)getControl(name, ISButton.class);
	}

	public ISCheckBox getCheckBoxControl(String name) {
		return (ISCheckBox)getControl(name, ISCheckBox.class);
	}

	public ISComboBox getComboBoxControl(String name) {
		return (ISComboBox)getControl(name, ISComboBox.class);
	}

	public ISContainerDef getContainerDefinition() {
		return containerDef;
	}

	public ISControl getControl(String name) {
		return (ISControl)getControl(name, ISControl.class);
	}

	/**
	 * Returns the control of that name if it is of the type, else null.
	 */
	private Object getControl(String name, Class type) {
		// A null name matches nothing. The first control with the name decides the result. If it
		// is not of the type, the result is null, even when a later control of that name has the
		// type.
		for (int i = 0; name != null && i < controls.size(); i++) {
			ISControl control = (ISControl)controls.elementAt(i);
			if (name.equals(control.getControlDefinition().getName())) {
				return type.isInstance(control) ? control : null;
			}
		}
		return null;
	}

	public ISControl[] getControls() {
		ISControl[] result = new ISControl[controls.size()];
		controls.copyInto(result);
		return result;
	}

	public ISButton getDefaultButton() {
		// Creation order decides: the first default button (or focus control, below) is returned
		// when several are marked.
		for (int i = 0; i < controls.size(); i++) {
			Object control = controls.elementAt(i);
			if (control instanceof ISButton && ((ISButton)control).isDefaultButton()) {
				return (ISButton)control;
			}
		}
		return null;
	}

	public ISControl getDefaultFocusableControl() {
		for (int i = 0; i < controls.size(); i++) {
			ISControl control = (ISControl)controls.elementAt(i);
			if (control.isDefaultFocus()) {
				return control;
			}
		}
		return null;
	}

	public ISFeatureControl getFeatureControl(String name) {
		return (ISFeatureControl)getControl(name, ISFeatureControl.class);
	}

	public ISFlowLabel getFlowLabelControl(String name) {
		return (ISFlowLabel)getControl(name, ISFlowLabel.class);
	}

	public Color getForegroundColor() {
		if (nativeContainer != null) {
			return nativeContainer.getForeground();
		}
		// Before any control is added, the definition's colour is used, with
		// SystemColor.controlText as the default.
		return PropertyUtils.createColor(containerDef.getForegroundColor(), SystemColor.controlText);
	}

	public int getHeight() {
		return getSize().height;
	}

	public ISDatabaseDef getISDatabaseDef() {
		return database;
	}

	public ISHtmlControl getISHtmlControl(String name) {
		return (ISHtmlControl)getControl(name, ISHtmlControl.class);
	}

	public ISImageControl getImageControl(String name) {
		return (ISImageControl)getControl(name, ISImageControl.class);
	}

	public ISLocaleControl getLocaleControl(String name) {
		return (ISLocaleControl)getControl(name, ISLocaleControl.class);
	}

	public String getName() {
		return containerDef.getName();
	}

	/**
	 * Returns the Swing container the controls were last added to, or null before any was.
	 */
	protected Container getNativeContainer() {
		return nativeContainer;
	}

	public ISRadioButton getRadioButton(String name) {
		return (ISRadioButton)getControl(name, ISRadioButton.class);
	}

	/**
	 * Returns the size of the Swing container in pixels; before the controls are added to one,
	 * the size of the definition, in dialog units.
	 */
	public Dimension getSize() {
		if (nativeContainer != null) {
			return nativeContainer.getSize();
		}
		// The unit changes once controls are added: dialog units before, pixels after.
		return containerDef.getSize();
	}

	public ISTextField getTextField(String name) {
		return (ISTextField)getControl(name, ISTextField.class);
	}

	public int getWidth() {
		return getSize().width;
	}

	public WizardServices getWizardServices() {
		return wizardServices;
	}

	/**
	 * Removes the controls made so far from this container, before it is filled again.
	 */
	protected void removeControls() {
		// This only forgets the list. The components stay in the Swing container, and the native
		// container is kept, until the caller clears them.
		controls.removeAllElements();
	}

	public String resolveString(String s) {
		return wizardServices.resolveString(s);
	}

	/**
	 * Sets the colour of the Swing container that holds the controls; before they are added to
	 * one, there is nothing to colour.
	 */
	public void setBackgroundColor(Color color) {
		// A colour set before any control is added is not kept.
		if (nativeContainer != null) {
			nativeContainer.setBackground(color);
		}
	}

	public void setForegroundColor(Color color) {
		if (nativeContainer != null) {
			nativeContainer.setForeground(color);
		}
	}
}

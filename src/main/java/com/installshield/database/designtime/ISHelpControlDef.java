package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;

/**
 * The ISHelpControlDef class represents a help control that can
 * be added to Wizard frames.
 */

public class ISHelpControlDef extends ISButtonDef {
	static final String HELP_DIRECTORY	= "HELP_DIRECTORY";
	static final String HELP_VIEWER		= "HELP_VIEWER";
	private static final String HELP_STRING_EN = "$L(com.installshield.wizard.i18n.WizardResources,helpWithMn)";
	/**
	 * The Native HELP VIEWER constant which identifies the native help viewer.
	 */
	public static final int NATIVE_HELP_VIEWER = 1;
	/**
	 * The Swing HELP VIEWER constant which identifies the Swing help viewer.
	 */
	public static final int SWING_HELP_VIEWER  = 2;

	/**
	 * Creates an instance of the help control definition.
	 */

	public ISHelpControlDef(ConnectionDef connectionDef, int id) {
        super(connectionDef, id);
	}

 	/**
	 * Perform a full copy of the control's definition.
	 */
	public Object clone(ISContainerDef parent) {
		Object newControl = null;
        // The parent clone makes the new control row; here it is wrapped as a help control and the
        // button settings are copied onto it.
        ISControlDef c1 = (ISControlDef)super.clone(parent);
		ISHelpControlDef c2 = new ISHelpControlDef(getConnectionDef(), c1.getId());
		// The type is stored as the class name so the copy is read back as this subclass.
		c2.setType(getClass().getName());
		c2.setText(getText());
		c2.setDefaultButton(isDefaultButton());
		if (getHelpDirectory() != null) {
			c2.setHelpDirectory(getHelpDirectory());
		}
		c2.setHelpViewer(getHelpViewer());
		return c2;
	}

	/**
	 * Returns the location of HTML help files to display via Java help.
	 * @return A string that specifies the location of the directory or file containing
	 * HTML help files for display.
	 */
	public String getHelpDirectory() {
		return getStringProperty(HELP_DIRECTORY);
	}
	/**
	 * Gets the current help viewer type. 
	 * Either the native or the Swing help viewer.
	 * @return A managed HELP VIEWER constant.
 	 */
	public int getHelpViewer() {
		return getIntProperty(HELP_VIEWER);
	}
	
	protected void initControlProperties(ISDatabaseDef db) {
		// The default label is a localized resource reference, resolved at runtime, not literal
		// text.
		setText(HELP_STRING_EN);
		setDefaultButton(false);
		// New help controls default to the native viewer (1); 2 selects the Swing viewer.
		setHelpViewer(NATIVE_HELP_VIEWER);
		
	}
	/**
	 * Specifies the location of HTML help files to display via Java help.
	 * @param d is a string that specifies to location of the directory or file containing
	 * HTML help files to display.
	 */
	public void setHelpDirectory(String d) {
		setStringProperty(HELP_DIRECTORY,d);

	}
	/**
	 * Sets the current help viewer type.
	 * For example, <code>setHelpViewer(ISHelpControlDef.SWING_HELP_VIEWER);</code>
	 * @param viewerId An int identifying the selected help viewer.
	 */

	public void setHelpViewer(int viewerId) {
		// The value is stored as given, with no check against the two viewer constants.
		setIntProperty(HELP_VIEWER,viewerId);
	}
}

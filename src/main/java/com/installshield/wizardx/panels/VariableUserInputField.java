package com.installshield.wizardx.panels;

import com.installshield.database.ISDatabaseException;
import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.database.designtime.ISVariableDef;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A field of a VariableUserInputPanel, bound to the variable of the design database that has
 * the field's name: the field shows the variable's value and sets it. Its type says how it is
 * shown: LABEL (the value as text), TEXT, PASSWORD, FILE and DIRECTORY (text with a browse
 * button), and the lists of choices RADIO_LIST, LIST, DROP_DOWN (one choice) and CHECK_LIST,
 * SCROLLABLE_CHECK_LIST (any choices). The variable of a list holds the values of the selected
 * choices, separated by CHOICE_SEPARATOR.
 */
public class VariableUserInputField {
	public static final int LABEL = 1;
	public static final int TEXT = 2;
	public static final int PASSWORD = 3;
	public static final int FILE = 4;
	public static final int DIRECTORY = 5;
	public static final int RADIO_LIST = 6;
	public static final int CHECK_LIST = 7;
	public static final int SCROLLABLE_CHECK_LIST = 8;
	public static final int LIST = 9;
	public static final int DROP_DOWN = 10;

	/**
	 * Caption locations: above the field, or to its left.
	 */
	public static final int CAPTION_ABOVE = 1;
	public static final int CAPTION_LEFT = 2;

	/**
	 * Values are split on this and trimmed when read back. A choice value is matched only if it
	 * holds no comma and no outer blanks.
	 */
	public static final String CHOICE_SEPARATOR = ",";

	private String name = "";
	private int type = TEXT;
	private String caption = "";
	private int captionLocation = CAPTION_ABOVE;
	private String insets = "0,0,0,0";
	private String browseLabel = "$L(com.installshield.wizardx.i18n.WizardXResources,UserInputPanel.browse)";
	private boolean editable = true;
	private String validatorClass = "";
	private String validatorData = "";
	private String optionsFileDocumentation = "";
	/**
	 * Never null: setChoices replaces null with an empty array.
	 */
	private VariableUserInputFieldChoice[] choices = new VariableUserInputFieldChoice[0];

	public String getBrowseLabel() {
		return browseLabel;
	}

	public String getCaption() {
		return caption;
	}

	public int getCaptionLocation() {
		return captionLocation;
	}

	/**
	 * This is the array itself, so changing its elements changes the field's choices.
	 */
	public VariableUserInputFieldChoice[] getChoices() {
		return choices;
	}

	/**
	 * The insets of the field in the panel, "top,left,bottom,right" in pixels.
	 */
	public String getInsets() {
		return insets;
	}

	/**
	 * The name of the field, which is that of its variable.
	 */
	public String getName() {
		return name;
	}

	public String getOptionsFileDocumentation() {
		return optionsFileDocumentation;
	}

	public int getType() {
		return type;
	}

	/**
	 * The class of the field's validator, a VariableUserInputFieldValidator, or "" for none.
	 */
	public String getValidatorClass() {
		return validatorClass;
	}

	/**
	 * What the validator checks; VariableUserInputFieldValidator knows "int", "file" and "dir".
	 */
	public String getValidatorData() {
		return validatorData;
	}

	/**
	 * Returns the value of the field's variable, or "" if the database has no such variable or
	 * it has no value.
	 */
	public String getValue(ISDatabaseDef db) {
		ISVariableDef variable = db.getVariable(name);
		String value = variable != null ? variable.getValue() : null;
		return value != null ? value : "";
	}

	/**
	 * Tells whether the choice is selected: whether its value is among the values of the
	 * field's variable.
	 */
	public boolean isChoiceSelected(ISDatabaseDef db, int index) {
		// index must lie within getChoices(). The variable is read afresh from the database on
		// each call.
		return getSelectedValues(db).contains(choices[index].getValue());
	}

	/**
	 * Whether the user sets the field; a label is not set.
	 */
	public boolean isEditable() {
		// A LABEL is never editable, whatever setEditable was given.
		return editable && type != LABEL;
	}

	/**
	 * Selects a choice or takes it back. A field of one choice holds only the one selected last.
	 */
	public void setChoiceSelected(ISDatabaseDef db, int index, boolean selected) {
		Vector values = getSelectedValues(db);
		String value = choices[index].getValue();
		// A check list adds the value only once. Every other type keeps only this value and drops
		// all earlier ones.
		if (selected && (type == CHECK_LIST || type == SCROLLABLE_CHECK_LIST)) {
			if (!values.contains(value)) {
				values.addElement(value);
			}
		}
		else if (selected) {
			values.removeAllElements();
			values.addElement(value);
		}
		else {
			// Removes one occurrence. Taking back a value that is not held still rewrites the
			// variable below.
			values.removeElement(value);
		}
		// The variable is rebuilt from the trimmed values. For example, "a, b" with "c" added
		// becomes "a,b,c", and with no values left it becomes "".
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < values.size(); i++) {
			if (i > 0) {
				joined.append(CHOICE_SEPARATOR);
			}
			joined.append(values.elementAt(i));
		}
		setValue(db, joined.toString());
	}

	private Vector getSelectedValues(ISDatabaseDef db) {
		Vector values = new Vector();
		// StringTokenizer skips empty tokens, so "a,,b" gives two values and "" gives none.
		for (StringTokenizer st = new StringTokenizer(getValue(db), CHOICE_SEPARATOR); st.hasMoreTokens(); ) {
			values.addElement(st.nextToken().trim());
		}
		return values;
	}

	/**
	 * Sets the value of the field's variable, which is created if the database has none of
	 * that name.
	 *
	 * @exception IllegalArgumentException if the variable cannot be created (the name is not
	 * a valid variable name)
	 */
	public void setValue(ISDatabaseDef db, String value) {
		// The variable is created only here, on the first set; getValue never creates it.
		ISVariableDef variable = db.getVariable(name);
		if (variable == null) {
			try {
				variable = db.createVariable(name);
			}
			catch (ISDatabaseException e) {
				// The checked database exception becomes an unchecked one, keeping only its
				// message.
				throw new IllegalArgumentException("cannot create variable " + name + ": " + e.getMessage());
			}
		}
		variable.setValue(value);
	}

	public void setBrowseLabel(String browseLabel) {
		this.browseLabel = browseLabel;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setCaptionLocation(int captionLocation) {
		this.captionLocation = captionLocation;
	}

	public void setChoices(VariableUserInputFieldChoice[] choices) {
		this.choices = choices != null ? choices : new VariableUserInputFieldChoice[0];
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setInsets(String insets) {
		this.insets = insets;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOptionsFileDocumentation(String optionsFileDocumentation) {
		this.optionsFileDocumentation = optionsFileDocumentation;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setValidatorClass(String validatorClass) {
		this.validatorClass = validatorClass;
	}

	public void setValidatorData(String validatorData) {
		this.validatorData = validatorData;
	}
}

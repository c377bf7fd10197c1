package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;

/**
 * A label whose text flows over as many lines as its width needs. The text is the control's
 * Text column.
 */
public class ISFlowLabelDef extends ISControlDef {

	public ISFlowLabelDef(ConnectionDef connectionDef, int id) {
		super(connectionDef, id);
	}

	/**
	 * The copy keeps the text, which the base clone leaves out.
	 */
	public Object clone(ISContainerDef container) {
		// The base clone creates the new Control row; a handle of this class on its id is needed
		// to copy the text.
		ISControlDef control = (ISControlDef)super.clone(container);
		ISFlowLabelDef label = new ISFlowLabelDef(getConnectionDef(), control.getId());
		label.setText(getText());
		return label;
	}

	protected void initControlProperties(ISDatabaseDef db) {
		// A new flow label shows the text "Label".
		setText("Label");
	}
}

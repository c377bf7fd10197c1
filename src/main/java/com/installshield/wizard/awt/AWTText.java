package com.installshield.wizard.awt;

/**
 * Read-only text of a panel, e.g. the text of a label field: it flows over the width of the
 * panel like a FlowLabel and keeps its own line breaks.
 */
public class AWTText extends FlowLabel {

	/**
	 * Adds nothing to FlowLabel; the text is shown as FlowLabel shows it.
	 */
	public AWTText(String text) {
		super(text);
	}
}

package com.installshield.wizard.swing;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

/**
 * Read-only text in a panel, shown as HTML (HTML_TEXT) or as plain text (PLAIN_TEXT), with a
 * scroll bar where it is longer than the panel if it is scrollable.
 */
public class SwingText extends JPanel {
	public static final int HTML_TEXT = 1;
	public static final int PLAIN_TEXT = 2;

	private JEditorPane text;

	/**
	 * @param	s		the text
	 * @param	type		HTML_TEXT or PLAIN_TEXT
	 * @param	scrollable	whether the text sits in a scroll pane
	 */
	public SwingText(String s, int type, boolean scrollable) {
		super(new BorderLayout());
		text = new JEditorPane();
		text.setEditable(false);
		// This must come before setText, because setting the type clears the text.
		setContentType(type);
		text.setText(s);
		// The caret goes to the start, so a scroll pane shows the top of the text rather than its
		// end.
		text.setCaretPosition(0);
		// The cast gives both arms of the conditional one type.
		add(scrollable ? (java.awt.Component)new JScrollPane(text) : text, BorderLayout.CENTER);
	}

	public JTextComponent getTextComponent() {
		return text;
	}

	/**
	 * Sets HTML_TEXT or PLAIN_TEXT for the text that setText gives next; the text shown is
	 * cleared.
	 */
	public void setContentType(int type) {
		// Any type other than HTML_TEXT is plain text.
		text.setContentType(type == HTML_TEXT ? "text/html" : "text/plain");
	}

	public void setText(String s) {
		text.setText(s);
		text.setCaretPosition(0);
	}
}

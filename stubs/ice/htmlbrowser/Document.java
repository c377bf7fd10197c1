/*
 * Stand-in for ice.htmlbrowser.Document, the document view of the outside HTML browser component
 * that com.installshield.wizardx.ui.TextDisplayComponent shows HTML text in. No Maven registry
 * serves that library. This one keeps only the calls that TextDisplayComponent makes and hands
 * the HTML on to the JDK's Swing HTML view, inside an AWT panel.
 */
package ice.htmlbrowser;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Panel;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * A panel that shows the HTML appended to it.
 */
public class Document extends Panel {
	private JEditorPane view = new JEditorPane();
	private StringBuffer html = new StringBuffer();

	public Document() {
		super(new BorderLayout());
		view.setContentType("text/html");
		view.setEditable(false);
		add(new JScrollPane(view), BorderLayout.CENTER);
	}

	/**
	 * Sets the font of text that names no font of its own.
	 */
	public void setProportionalFont(Font font) {
		view.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		view.setFont(font);
	}

	/**
	 * Empties the document.
	 */
	public void htmlClear() {
		html.setLength(0);
		view.setText("");
	}

	/**
	 * Adds HTML to the end of the document and shows the whole.
	 */
	public void htmlAppend(String s) {
		html.append(s);
		view.setText(html.toString());
		view.setCaretPosition(0);
	}
}

/*
 * Stand-in for ice.htmlbrowser.Browser, the outside HTML browser component that
 * com.installshield.wizardx.ui.TextDisplayComponent creates for its HTML display and uses as a
 * Document. No Maven registry serves that library; see Document.java.
 */
package ice.htmlbrowser;

/**
 * The HTML viewer component: a Document to be added to an AWT container.
 */
public class Browser extends Document {

	public Browser() {
	}
}

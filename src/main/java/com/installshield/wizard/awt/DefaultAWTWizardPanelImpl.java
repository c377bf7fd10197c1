package com.installshield.wizard.awt;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardPanelImpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Panel;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * The AWT implementation of a panel, which the Swing UI shows too: the panel's description at
 * the top, and below it the content pane, which a subclass fills in initialize (and refills in
 * entering). A panel that has no implementation of its own is shown with this one, its
 * description alone. Components in a scroll pane of the panel that get the focus are scrolled
 * into view once they are registered with registerFocusListener.
 */
public class DefaultAWTWizardPanelImpl extends Container implements WizardPanelImpl, FocusListener {
	private WizardPanel panel;
	private FlowLabel description = new FlowLabel();
	private Container descriptionPane = new InsetsPanel(0, 0, 10, 0);
	private Container contentPane = new Panel();

	public DefaultAWTWizardPanelImpl() {
		setLayout(new BorderLayout());
		descriptionPane.setLayout(new BorderLayout());
		descriptionPane.add(description, BorderLayout.CENTER);
		add(descriptionPane, BorderLayout.NORTH);
		add(contentPane, BorderLayout.CENTER);
	}

	/**
	 * Puts the classes that the AWT implementations use at run time.
	 */
	public void build(WizardBuilderSupport support) {
		// Only class names are put; a class that cannot be put is logged and the rest are still
		// put.
		String[] classes = {
			"com.installshield.wizard.awt.DefaultAWTWizardPanelImpl",
			"com.installshield.wizard.awt.FlowLabel",
			"com.installshield.wizard.awt.AWTText",
			"com.installshield.wizard.awt.InsetsPanel",
			"com.installshield.wizard.awt.ColumnLayout",
			"com.installshield.wizard.awt.ColumnConstraints",
			"com.installshield.wizard.awt.ComponentUtils",
			"com.installshield.wizard.awt.Spacing",
		};
		for (int i = 0; i < classes.length; i++) {
			try {
				support.putClass(classes[i]);
			}
			catch (java.io.IOException e) {
				support.logEvent(this, "err", e);
			}
		}
	}

	/**
	 * Shows the panel's description, resolved again each time, or nothing where it is empty.
	 */
	public void entering(WizardBeanEvent event) {
		// A null description is shown as empty.
		String text = panel.getDescription() != null ? resolveString(panel.getDescription()) : "";
		description.setText(text);
		// Blank text hides the description pane so that the content pane gets its room.
		descriptionPane.setVisible(text.trim().length() > 0);
		// Lays the panel out again after its text and visibility changed.
		validate();
	}

	/**
	 * The values of the AWT panels are stored as the user enters them, so nothing is left to do
	 * when the panel is left.
	 */
	public void exiting(WizardBeanEvent event) {
	}

	/**
	 * Scrolls the component that got the focus into view, in the nearest scroll pane around it.
	 */
	public void focusGained(FocusEvent e) {
		Component c = e.getComponent();
		Component child = c;
		// child is always the component just inside p, so when p is a ScrollPane, child is the
		// scrolled view.
		for (Container p = c.getParent(); p != null; child = p, p = p.getParent()) {
			if (p instanceof ScrollPane) {
				ScrollPane scroll = (ScrollPane)p;
				// the position of the component in the scrolled view
				Point at = new Point(0, 0);
				// Adds the offsets of c and of its parents up to the view, but not the view's own,
				// giving c's position inside the view.
				for (Component a = c; a != child; a = a.getParent()) {
					at.translate(a.getX(), a.getY());
				}
				Point pos = scroll.getScrollPosition();
				int viewWidth = scroll.getViewportSize().width;
				int viewHeight = scroll.getViewportSize().height;
				int x = pos.x;
				int y = pos.y;
				// Scrolls only as far as needed: a component above the viewport is brought to its
				// top, one below it to its bottom, and one already in view leaves the position
				// unchanged.
				if (at.y < y) {
					y = at.y;
				}
				else if (at.y + c.getHeight() > y + viewHeight) {
					y = at.y + c.getHeight() - viewHeight;
				}
				if (at.x < x) {
					x = at.x;
				}
				else if (at.x + c.getWidth() > x + viewWidth) {
					x = at.x + c.getWidth() - viewWidth;
				}
				scroll.setScrollPosition(x, y);
				// Only the nearest scroll pane is moved.
				return;
			}
		}
	}

	public void focusLost(FocusEvent e) {
	}

	/**
	 * The container that a subclass puts the panel's components into.
	 */
	public Container getContentPane() {
		return contentPane;
	}

	public WizardPanel getPanel() {
		return panel;
	}

	/**
	 * Called once before the panel is first shown; a subclass builds its components here.
	 */
	public void initialize(WizardBeanEvent event) {
	}

	public void logEvent(Object source, String type, Object message) {
		// Needs setPanel first, as entering and resolveString do.
		panel.logEvent(source, type, message);
	}

	/**
	 * Registers the listener with the container and every component in it.
	 */
	public void registerFocusListener(FocusListener listener, Container container) {
		// The container itself gets no listener, only what it holds, at any depth. Pass this as
		// the listener to scroll focused components into view.
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			components[i].addFocusListener(listener);
			if (components[i] instanceof Container) {
				registerFocusListener(listener, (Container)components[i]);
			}
		}
	}

	public String resolveString(String s) {
		return panel.resolveString(s);
	}

	public void setPanel(WizardPanel panel) {
		this.panel = panel;
	}

	/**
	 * Removes the listener from the container and every component in it.
	 */
	public void unregisterFocusListener(FocusListener listener, Container container) {
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			// Undoes registerFocusListener only when given the same listener and container.
			components[i].removeFocusListener(listener);
			if (components[i] instanceof Container) {
				unregisterFocusListener(listener, (Container)components[i]);
			}
		}
	}
}

package com.installshield.wizardx.panels;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;

/**
 * Lays out the captions and fields of a user input panel in rows from the top, each with the
 * margin of its UserInputPanelConstraints. Captions above their field and fields of their own
 * take a row across the whole width. A caption to the left of its field shares the row with the
 * field that follows it; those captions make one column, as wide as the widest of them but no
 * more than half the width, so that their fields line up.
 */
public class UserInputPanelLayout implements LayoutManager2 {
	/**
	 * Used for a component added without constraints: a field in a row of its own, with no margin.
	 */
	private static final UserInputPanelConstraints DEFAULT =
		new UserInputPanelConstraints(new Insets(0, 0, 0, 0), UserInputPanelConstraints.FIELD);

	private Hashtable constraints = new Hashtable();

	/**
	 * A null constraint drops the component's entry, so it falls back to DEFAULT. Any other kind
	 * of object is refused.
	 */
	public void addLayoutComponent(Component comp, Object constraint) {
		if (constraint instanceof UserInputPanelConstraints) {
			constraints.put(comp, constraint);
		}
		else if (constraint == null) {
			constraints.remove(comp);
		}
		else {
			throw new IllegalArgumentException("not a UserInputPanelConstraints: " + constraint);
		}
	}

	/**
	 * Components added by name keep DEFAULT constraints.
	 */
	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	private UserInputPanelConstraints getConstraints(Component comp) {
		UserInputPanelConstraints c = (UserInputPanelConstraints)constraints.get(comp);
		return c != null ? c : DEFAULT;
	}

	public float getLayoutAlignmentX(Container target) {
		return 0f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0f;
	}

	public void invalidateLayout(Container target) {
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * The minimum is the full preferred size.
	 */
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	/**
	 * This only measures. The caption column is not capped at half the width here, and heights are
	 * those preferred at the components' current widths.
	 */
	public Dimension preferredLayoutSize(Container parent) {
		synchronized (parent.getTreeLock()) {
			return layout(parent, false);
		}
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			layout(parent, true);
		}
	}

	/**
	 * Places the components if asked to, and returns the size that they take.
	 */
	private Dimension layout(Container parent, boolean place) {
		Insets in = parent.getInsets();
		int width = parent.getWidth() - in.left - in.right;
		int captionWidth = getCaptionColumnWidth(parent);
		// The cap applies only when placing, and only once the parent has a width. For example, a
		// width of 400 cuts a 260 wide caption column to 200.
		if (place && width > 0) {
			captionWidth = Math.min(captionWidth, width / 2);
		}
		int prefWidth = 0;
		int y = in.top;
		// The CAPTION_LEFT seen last, held until the FIELD_RIGHT after it takes it into its row.
		Component caption = null;
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component c = parent.getComponent(i);
			if (!c.isVisible()) {
				continue;
			}
			UserInputPanelConstraints cc = getConstraints(c);
			Insets m = cc.getInsets();
			int type = cc.getType();
			if (type == UserInputPanelConstraints.CAPTION_LEFT) {
				// placed together with its field
				caption = c;
				continue;
			}
			if (type == UserInputPanelConstraints.FIELD_RIGHT) {
				int rowHeight = 0;
				int capHeight = 0;
				if (caption != null) {
					Insets cm = getConstraints(caption).getInsets();
					int w = captionWidth - cm.left - cm.right;
					// The caption's height is measured at the column width less its own margins,
					// so a wrapping caption grows downward rather than wider.
					capHeight = cm.top + height(caption, w, place) + cm.bottom;
				}
				int fieldWidth = width - captionWidth - m.left - m.right;
				int fieldHeight = height(c, fieldWidth, place);
				// The row is as tall as the taller of caption and field, each counted with its
				// margins.
				rowHeight = Math.max(capHeight, m.top + fieldHeight + m.bottom);
				// The caption column counts in full toward the preferred width; the caption
				// margins are already inside captionWidth.
				prefWidth = Math.max(prefWidth, captionWidth + m.left + c.getPreferredSize().width + m.right);
				if (place) {
					if (caption != null) {
						Insets cm = getConstraints(caption).getInsets();
						caption.setBounds(in.left + cm.left, y + cm.top,
							captionWidth - cm.left - cm.right, capHeight - cm.top - cm.bottom);
					}
					// The field starts after the caption column even when this row has no caption,
					// so all such fields line up.
					c.setBounds(in.left + captionWidth + m.left, y + m.top, fieldWidth, fieldHeight);
				}
				// A caption serves one row only.
				caption = null;
				y += rowHeight;
				continue;
			}
			// a row of its own across the width
			int w = width - m.left - m.right;
			int h = height(c, w, place);
			prefWidth = Math.max(prefWidth, m.left + c.getPreferredSize().width + m.right);
			if (place) {
				c.setBounds(in.left + m.left, y + m.top, w, h);
			}
			y += m.top + h + m.bottom;
		}
		// The height is the y reached after the last row, plus the parent's bottom inset.
		return new Dimension(prefWidth + in.left + in.right, y + in.bottom);
	}

	/**
	 * Returns the component's preferred height; when the components are placed it is given its
	 * width first, so that text which wraps answers for that width.
	 */
	private static int height(Component c, int width, boolean place) {
		// Setting the width before asking for the preferred height lets wrapping text answer for
		// that width. The size is left alone when it already matches, and is never set while only
		// measuring.
		if (place && width > 0 && c.getWidth() != width) {
			c.setSize(width, c.getHeight());
		}
		return c.getPreferredSize().height;
	}

	private int getCaptionColumnWidth(Container parent) {
		int w = 0;
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component c = parent.getComponent(i);
			UserInputPanelConstraints cc = getConstraints(c);
			if (c.isVisible() && cc.getType() == UserInputPanelConstraints.CAPTION_LEFT) {
				Insets m = cc.getInsets();
				w = Math.max(w, m.left + c.getPreferredSize().width + m.right);
			}
		}
		return w;
	}
}

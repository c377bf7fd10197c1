package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;

/**
 * Lays out the visible components of a container one below the other, in the order they were
 * added, with a gap between them. Each component has ColumnConstraints (left aligned when added
 * without): it keeps its preferred size and is aligned in the column, or fills the column's width;
 * the height left over is shared out equally among the components that fill vertically. A
 * component that fills the width is given that width before its preferred height is asked, so
 * text that wraps gets the height it needs there.
 */
public class ColumnLayout implements LayoutManager2 {
	private static final ColumnConstraints DEFAULT = ColumnConstraints.createLeftAlign();

	private int gap;
	private Hashtable constraints = new Hashtable();

	public ColumnLayout() {
		this(0);
	}

	/**
	 * @param	gap	the space in pixels between two components
	 */
	public ColumnLayout(int gap) {
		this.gap = gap;
	}

	public void addLayoutComponent(Component comp, Object constraint) {
		if (constraint instanceof ColumnConstraints) {
			constraints.put(comp, constraint);
		}
		else if (constraint == null) {
			// A null constraint drops any earlier one, and the component falls back to left
			// aligned.
			constraints.remove(comp);
		}
		else {
			throw new IllegalArgumentException("not a ColumnConstraints: " + constraint);
		}
	}

	/**
	 * Named adds store no constraints, so such components are left aligned.
	 */
	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	private ColumnConstraints getConstraints(Component comp) {
		ColumnConstraints c = (ColumnConstraints)constraints.get(comp);
		return c != null ? c : DEFAULT;
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	public void invalidateLayout(Container target) {
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}

	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	private Dimension layoutSize(Container parent, boolean preferred) {
		// Sizes are read under the AWT tree lock so that the component list does not change during
		// the loop.
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int width = 0;
			int height = 0;
			int count = 0;
			for (int i = 0; i < parent.getComponentCount(); i++) {
				Component c = parent.getComponent(i);
				if (!c.isVisible()) {
					continue;
				}
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				width = Math.max(width, d.width);
				height += d.height;
				count++;
			}
			// Gaps lie only between visible components: three of them with a gap of 5 add 10.
			if (count > 1) {
				height += gap * (count - 1);
			}
			return new Dimension(width + insets.left + insets.right,
				height + insets.top + insets.bottom);
		}
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int width = parent.getWidth() - insets.left - insets.right;
			int n = parent.getComponentCount();
			int[] heights = new int[n];
			int[] widths = new int[n];
			int used = 0;
			int fillers = 0;
			int count = 0;
			for (int i = 0; i < n; i++) {
				Component c = parent.getComponent(i);
				if (!c.isVisible()) {
					continue;
				}
				ColumnConstraints cc = getConstraints(c);
				if (cc.fillsHorizontally()) {
					widths[i] = width;
					// The width is set before getPreferredSize below, so a component whose height
					// depends on its width answers for the column's width.
					if (c.getWidth() != width) {
						c.setSize(width, c.getHeight());
					}
				}
				Dimension d = c.getPreferredSize();
				if (!cc.fillsHorizontally()) {
					// Never wider than the column, even if the component prefers more.
					widths[i] = Math.min(d.width, width);
				}
				heights[i] = d.height;
				used += d.height;
				if (cc.fillsVertically()) {
					fillers++;
				}
				count++;
			}
			if (count > 1) {
				used += gap * (count - 1);
			}
			// Negative when the column is too short; then no filler grows and the lower components
			// reach past the bottom.
			int extra = parent.getHeight() - insets.top - insets.bottom - used;
			int y = insets.top;
			for (int i = 0; i < n; i++) {
				Component c = parent.getComponent(i);
				if (!c.isVisible()) {
					continue;
				}
				ColumnConstraints cc = getConstraints(c);
				if (cc.fillsVertically() && extra > 0) {
					// the last filler takes what the division leaves over
					int share = extra / fillers;
					if (--fillers == 0) {
						share = extra;
					}
					heights[i] += share;
					extra -= share;
				}
				int x = insets.left;
				if (cc.getAlignment() == ColumnConstraints.CENTER) {
					// For example, a column 300 wide and a component 100 wide give an offset of
					// 100.
					x += (width - widths[i]) / 2;
				}
				else if (cc.getAlignment() == ColumnConstraints.RIGHT) {
					x += width - widths[i];
				}
				c.setBounds(x, y, widths[i], heights[i]);
				y += heights[i] + gap;
			}
		}
	}
}

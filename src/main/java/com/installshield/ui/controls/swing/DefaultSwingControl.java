/*
 * Base for Swing-backed installer controls: every property read or write goes to the component
 * from getNativeComponent, cast to JComponent. Colors, enabled state and font are pushed onto that
 * component and, through recursive helpers, onto every nested child, so composite controls look
 * uniform. initControl loads font, colors, visibility, enabled state and accessibility text from
 * the control definition. Because setFont also recomputes size and location from the definition
 * using the font's metrics, the font must be applied before the geometry is right.
 */
package com.installshield.ui.controls.swing;

import com.installshield.database.designtime.ISControlDef;
import com.installshield.ui.controls.DefaultISControl;
import com.installshield.util.FontDef;
import com.installshield.util.PropertyUtils;
import com.installshield.util.UIUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.SystemColor;

import javax.swing.JComponent;

public abstract class DefaultSwingControl extends DefaultISControl {
    /**
     * Last font passed to setFont; getFont returns this rather than the component's font, so it is
     * null until setFont runs.
     */
    private Font font = null;

    /**
     * Walks the container tree depth first, recoloring each child's descendants before the child
     * itself; callers set the top container separately.
     */
    private void background(Container c, Color color) {
        Component[] components = c.getComponents();
        for (int i = 0; components != null && i < components.length; i++) {
            if (components[i] instanceof Container) {
                background((Container) components[i], color);
            }
            components[i].setBackground(color);
        }
    }

    /**
     * Same depth-first walk as background, applied to the enabled flag.
     */
    private void enable(Container c, boolean enable) {
        Component[] components = c.getComponents();
        for (int i = 0; components != null && i < components.length; i++) {
            if (components[i] instanceof Container) {
                enable((Container) components[i], enable);
            }
            components[i].setEnabled(enable);
        }
    }

    private void foreground(Container c, Color color) {
        Component[] components = c.getComponents();
        for (int i = 0; components != null && i < components.length; i++) {
            if (components[i] instanceof Container) {
                foreground((Container) components[i], color);
            }
            components[i].setForeground(color);
        }
    }

    public String getAccessibleDescription() {
        return getComponent().getAccessibleContext().getAccessibleDescription();
    }

    public String getAccessibleName() {
        return getComponent().getAccessibleContext().getAccessibleName();
    }

    public Color getBackgroundColor() {
        return getComponent().getBackground();
    }

    /**
     * Throws ClassCastException if a subclass's native component is not a JComponent.
     */
    private JComponent getComponent() {
        return (JComponent) getNativeComponent();
    }

    /**
     * Both the first and the last focusable component are the native component itself, so the
     * control acts as a single focus stop.
     */
    public JComponent getFirstFocusableComponent() {
        return (JComponent) getNativeComponent();
    }

    public Font getFont() {
        return font;
    }

    public Color getForegroundColor() {
        return getComponent().getForeground();
    }

    public JComponent getLastFocusableComponent() {
        return (JComponent) getNativeComponent();
    }

    public Point getLocation() {
        return getComponent().getLocation();
    }

    public Dimension getSize() {
        return getComponent().getSize();
    }

    protected void initControl() {
        refreshFromControlDefinition();
    }

    public boolean isEnabled() {
        return getComponent().isEnabled();
    }

    public boolean isFocusable() {
        return true;
    }

    public boolean isVisible() {
        return getComponent().isVisible();
    }

    /**
     * Order matters: setFont sets size and location from font metrics, then colors, visibility,
     * enabled state and accessibility text follow. The definition's color values go through
     * PropertyUtils.createColor with the system control colors passed as the fallback.
     */
    private void refreshFromControlDefinition() {
        ISControlDef controlDef = getControlDefinition();

        FontDef fontDef = controlDef.getFontDef();
        setFont(new Font(fontDef.getName(), fontDef.getStyle(), fontDef.getSize()));

        setBackgroundColor(PropertyUtils.createColor(controlDef.getBackgroundColor(), 
            SystemColor.control));
        setForegroundColor(PropertyUtils.createColor(controlDef.getForegroundColor(), 
            SystemColor.controlText));

        setVisible(controlDef.getVisible());
        setEnabled(controlDef.getEnabled());
        setAccessibleName(controlDef.getAccessibleName());
        setAccessibleDescription(controlDef.getAccessibleDescription());
    }

    public void setAccessibleDescription(String description) {
        // The text is passed through resolveString before being stored, so the getter returns the
        // resolved form rather than the argument.
        getComponent().getAccessibleContext().setAccessibleDescription(resolveString(description));
    }

    public void setAccessibleName(String name) {
        getComponent().getAccessibleContext().setAccessibleName(resolveString(name));
    }

    public void setBackgroundColor(Color color) {
        JComponent component = (JComponent) getNativeComponent();
        // The helper only visits children, so the native component itself is colored on the next
        // line.
        background(component, color);
        component.setBackground(color);
    }

    public void setEnabled(boolean enable) {
        JComponent component = (JComponent) getNativeComponent();
        enable(component, enable);
        component.setEnabled(enable);
    }

    private void setFont(Container c, Font font) {
        Component[] components = c.getComponents();
        for (int i = 0; components != null && i < components.length; i++) {
            if (components[i] instanceof Container) {
                setFont((Container) components[i], font);
            }
            components[i].setFont(font);
        }
    }

    /**
     * Any earlier setSize or setLocation is overwritten here, because the definition's size and
     * location are converted to pixels with this font's metrics.
     */
    public void setFont(Font font) {
        this.font = font;
        getComponent().setFont(font);
        setFont((JComponent) getNativeComponent(), font);

        // size and location are computed from the metrics of the font
        FontMetrics metrics = getComponent().getFontMetrics(font);
        setSize(UIUtils.toPixels(metrics, getControlDefinition().getSize()));
        setLocation(UIUtils.toPixels(metrics, getControlDefinition().getLocation()));
    }

    public void setForegroundColor(Color color) {
        JComponent component = (JComponent) getNativeComponent();
        foreground(component, color);
        component.setForeground(color);
    }

    public void setLocation(Point p) {
        getComponent().setLocation(p);
    }

    public void setSize(Dimension d) {
        getComponent().setSize(d);
    }

    public void setVisible(boolean visible) {
        getComponent().setVisible(visible);
    }
}

/*
 * Shows a block of text as a FlowLabel, or, when label mode is off, as an HTML browser or
 * read-only TextArea chosen by the display type; on a console it pages the text after conversion
 * to plain text. createComponentUI builds the widget for the current mode, and setText keeps
 * whichever widget exists in step. Browser content is wrapped in an HTML page whose colours come
 * from the nearest ancestor that has them. The TextArea listens to its own keys so focus can leave
 * it both ways through the container given by setAWTWizardContainer.
 */
package com.installshield.wizardx.ui;

import com.installshield.util.HtmlToTextConverter;
import com.installshield.util.MD5;
import com.installshield.util.TTYDisplay;
import com.installshield.util.TextConverter;
import com.installshield.wizard.awt.FlowLabel;

import ice.htmlbrowser.Browser;
import ice.htmlbrowser.Document;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

public class TextDisplayComponent extends AbstractUIComponent
        implements ConsoleUIComponent, KeyListener {
    /**
     * Any display type other than HTML_DISPLAY, including the default TEXT_DISPLAY, gives a
     * TextArea.
     */
    public static final int HTML_DISPLAY = 1;
    public static final int TEXT_DISPLAY = 2;
    private FlowLabel label;
    private boolean isLabelDisplay;
    private String text;
    private Browser browser;
    private TextArea textArea;
    private Color foreground;
    private Color background;
    private boolean showBorder;
    private TextConverter consoleTextConverter;
    /**
     * Text last written into the browser, compared in setBrowserText to skip rewriting an
     * unchanged page.
     */
    private String currText;
    private int displayType;
    private Container wizardContainer;

    public TextDisplayComponent() {
        this("");
    }

    public TextDisplayComponent(String s) {
        this(s, false);
    }

    public TextDisplayComponent(String s, boolean flag) {
        label = null;
        isLabelDisplay = true;
        browser = null;
        textArea = null;
        foreground = null;
        background = null;
        showBorder = false;
        consoleTextConverter = null;
        currText = "";
        displayType = TEXT_DISPLAY;
        wizardContainer = null;
        // The flag overrides the true set above; null text is rejected only after the layout is
        // set.
        isLabelDisplay = flag;
        setLayout(new BorderLayout());
        if(s == null) {
            throw new IllegalArgumentException("Text value cannot be null ");
        } else {
            text = s;
            return;
        }
    }

    public void addNotify() {
        super.addNotify();
        // Rendering waits until the component is attached, so the colour lookups can walk its
        // parents.
        if(browser != null) {
            setBrowserText();
        }
    }

    public void consoleInteraction() {
        getTTYDisplay();
        TTYDisplay.showNewline();
        TextConverter textconverter = consoleTextConverter;
        // A new HtmlToTextConverter is made on each call when none has been set.
        if(textconverter == null) {
            textconverter = new HtmlToTextConverter();
        }
        TTYDisplay.pageText(textconverter.convertText(text));
    }

    public void createComponentUI() {
        // Clearing the unused widget references makes setText and addNotify update only the widget
        // just built.
        if(isLabelDisplay()) {
            createDisplayLabel();
            browser = null;
            textArea = null;
        } else {
            createDisplayArea();
            label = null;
        }
    }

    private void createDisplayArea() {
        removeAll();
        if(getDisplayType() == HTML_DISPLAY) {
            browser = new Browser();
            // Resetting currText makes the next setBrowserText write the page into the new
            // browser; if the text is empty the comparison still matches and nothing is written.
            currText = "";
            Font font = findFont();
            // When neither this component nor any ancestor has a font, the browser keeps its own.
            if(font != null) {
                ((Document) browser).setProportionalFont(font);
            }
            Panel panel = new Panel(new BorderLayout());
            panel.add(browser, BorderLayout.CENTER);
            add(panel, BorderLayout.CENTER);
        } else {
            textArea = new TextArea(getText());
            textArea.setEditable(false);
            textArea.addKeyListener(this);
            add(textArea, BorderLayout.CENTER);
        }
    }

    private void createDisplayLabel() {
        removeAll();
        label = new FlowLabel(getText());
        add(label, BorderLayout.CENTER);
    }

    private Color findBackground() {
        Color color = getBackground();
        // Walks up the parent chain until some container reports a background.
        for(Container container = getParent(); color == null && container != null; container = container.getParent()) {
            color = container.getBackground();
        }
        // A found colour is cached, so a later call that finds none reuses it before falling back
        // to white.
        if(color != null) {
            background = color;
        } else if(background != null) {
            color = background;
        } else {
            color = Color.white;
        }
        return color;
    }

    private Font findFont() {
        Font font = getFont();
        for(Container container = getParent(); font == null && container != null; container = container.getParent()) {
            font = container.getFont();
        }
        return font;
    }

    private Color findForeground() {
        Color color = getForeground();
        for(Container container = getParent(); color == null && container != null; container = container.getParent()) {
            color = container.getForeground();
        }
        // Same caching as findBackground, with black as the last fallback.
        if(color != null) {
            foreground = color;
        } else if(foreground != null) {
            color = foreground;
        } else {
            color = Color.black;
        }
        return color;
    }

    /**
     * Passes red, green and blue as three bytes to MD5.toHex behind a '#', the form written into
     * the bgcolor and color attributes.
     */
    private String format(Color color) {
        return (new StringBuffer("#")).append(MD5.toHex(new byte[]
                {
                    (byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue()
                })).toString();
    }

    /**
     * Depth-first: containers are searched, never added, and a leaf is kept when it is focus
     * traversable or is this component.
     */
    private void getAllFocusableComponents(Container container, Vector focusable) {
        Component components[] = container.getComponents();
        if(components == null || components.length <= 0) {
            return;
        }
        for(int i = 0; i < components.length; i++) {
            if(components[i] != null) {
                if(components[i] instanceof Container) {
                    getAllFocusableComponents((Container) components[i], focusable);
                } else if(components[i].isFocusTraversable() || components[i] == this) {
                    focusable.addElement(components[i]);
                }
            }
        }

    }

    public TextConverter getConsoleTextConverter() {
        return consoleTextConverter;
    }

    public int getDisplayType() {
        return displayType;
    }

    public Insets getInsets() {
        // The two-pixel insets leave room for the two-line frame drawn in paint.
        if(showBorder) {
            return new Insets(2, 2, 2, 2);
        } else {
            return super.getInsets();
        }
    }

    /**
     * Example: with collected order A, textArea, B it returns A; if textArea is first it wraps to
     * B, the last. It returns the argument itself when no container is set or the component is not
     * found.
     */
    private Component getLastFocusComponent(Component component) {
        if(wizardContainer != null) {
            Vector focusable = new Vector();
            getAllFocusableComponents(wizardContainer, focusable);
            Component components[] = new Component[focusable.size()];
            focusable.copyInto(components);
            for(int i = 0; i < components.length; i++) {
                if(components[i] == component) {
                    if(i == 0) {
                        return components[components.length - 1];
                    } else {
                        return components[i - 1];
                    }
                }
            }

        }
        return component;
    }

    public String getText() {
        return text;
    }

    public boolean isLabelDisplay() {
        return isLabelDisplay;
    }

    public void keyPressed(KeyEvent keyevent) {
        // Only events from the text area with key code 9 and modifier bit 2 clear are handled; bit
        // 1 set sends focus to the previous component, otherwise transferFocus moves it forward.
        if(keyevent.getSource() == textArea && keyevent.getKeyCode() == 9 && (keyevent.getModifiers() & 2) == 0) {
            if((keyevent.getModifiers() & 1) != 0) {
                getLastFocusComponent(textArea).requestFocus();
            } else {
                textArea.transferFocus();
            }
        }
    }

    public void keyReleased(KeyEvent keyevent) {
    }

    public void keyTyped(KeyEvent keyevent) {
    }

    public void paint(Graphics g) {
        // Draws a sunken two-pixel frame: gray and black along the top and left, light gray and
        // white along the bottom and right.
        if(showBorder) {
            Dimension dimension = getSize();
            g.setColor(Color.gray);
            g.drawLine(0, 0, dimension.width - 1, 0);
            g.drawLine(0, 0, 0, dimension.height - 1);
            g.setColor(Color.black);
            g.drawLine(1, 1, dimension.width - 2, 1);
            g.drawLine(1, 1, 1, dimension.height - 2);
            g.setColor(Color.lightGray);
            g.drawLine(1, dimension.height - 2, dimension.width - 2, dimension.height - 2);
            g.drawLine(dimension.width - 2, 1, dimension.width - 2, dimension.height - 2);
            g.setColor(Color.white);
            g.drawLine(0, dimension.height - 1, dimension.width, dimension.height - 1);
            g.drawLine(dimension.width - 1, 0, dimension.width - 1, dimension.height - 1);
        }
    }

    public void setAWTWizardContainer(Container container) {
        wizardContainer = container;
    }

    private void setBrowserText() {
        // The page is rebuilt only when the text differs from what was last rendered, and
        // htmlClear runs first so the page is replaced rather than appended to.
        if(!currText.equals(getText())) {
            currText = getText();
            ((Document) browser).htmlClear();
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append("<html><body bgcolor=\"");
            stringbuffer.append(format(findBackground()));
            stringbuffer.append("\">");
            stringbuffer.append("<font color=\"");
            stringbuffer.append(format(findForeground()));
            stringbuffer.append("\">");
            // The text goes in unescaped, so any markup in it is rendered by the browser.
            stringbuffer.append(currText);
            stringbuffer.append("</font></body></html>");
            ((Document) browser).htmlAppend(stringbuffer.toString());
        }
    }

    public void setConsoleTextConverter(TextConverter textconverter) {
        consoleTextConverter = textconverter;
    }

    public void setDisplayType(int i) {
        displayType = i;
    }

    public void setLabelDisplay(boolean flag) {
        isLabelDisplay = flag;
    }

    public void setShowBorder(boolean flag) {
        showBorder = flag;
    }

    public void setText(String s) {
        // Null is rejected before any state changes; then each widget that currently exists gets
        // the new text.
        if(s == null) {
            throw new IllegalArgumentException("text cannot be null");
        }
        text = s;
        if(label != null) {
            label.setText(s);
        }
        if(browser != null) {
            setBrowserText();
        }
        if(textArea != null) {
            textArea.setText(s);
        }
    }
}

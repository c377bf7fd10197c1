package com.installshield.ui.controls;

import com.installshield.database.designtime.ISWindowDef;
import com.installshield.util.FontDef;

/**
 * An interface for a window control that can be added to a wizard tree.
 *
 */
public interface ISWindow extends ISContainer {

    /**
     * Get the font definition.
     *
     * @return the font definition
     */
    FontDef getFontDef();

    /**
     * Get the name of the icon to use for this frame. If no icon is
     * specified, use the default icon. The value might be resolved at run time.
     *
     * @return the icon name
     */
    String getIcon();

    /**
     * Get the title of the window. The value might be resolved at run time.
     *
     * @return the title of the window
     */
    String getTitle();

    /**
     * Get the window definition.
     *
     * @return the window definition
     */
    ISWindowDef getWindowDefinition();

    /**
     * Set the font definition to be used by the window in a GUI interface. This
     * property is meaningless in a text interface.
     *
     * @param fontDef the font definition
     */
    void setFontDef(FontDef fontDef);

    /**
     * Set the title of the window.
     *
     * @param title the title of the window
     */
    void setTitle(String title);
}

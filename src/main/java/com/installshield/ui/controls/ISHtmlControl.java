package com.installshield.ui.controls;

/**
 * TEXT_CONTENT_TYPE and HTML_CONTENT_TYPE are values for contentType, while TEXT_PROPERTY and
 * LOCAL_FILE are values for textSource. The two pairs share the values 1 and 2, so a number alone
 * does not show which property it belongs to. Property changes take effect only after
 * loadContent().
 */
public interface ISHtmlControl extends ISControl {
    /**
     * Use the text property as the content for the html page.
     */
    int TEXT_CONTENT_TYPE = 1;

    /**
     * Handle html content type.
     */
    int HTML_CONTENT_TYPE = 2;

    /**
     * Use the text property as a literal string.
     */
    int TEXT_PROPERTY = 1;

    /**
     * Load the content from a local file.
     */
    int LOCAL_FILE = 2;

    /**
     * Get the type of content will be loaded.
     */
    int getContentType();
    
    /**
     * Get the file encoding used for file name parsing.
     * 
     * @return String name of file encoding used 
     */
    public String getFileEncoding();

    /**
     * Returns the file name associated with this component.
     *
     * @return The name of the file to load for this component.
     */
    public String getFileName();

    /**
     * Get the text content of the control.
     */
    String getText();

    /**
     * Get the text source property.
     */
    int getTextSource();

    /**
     * Returns the Resolve File Contents flag
     *
     * @return True if file contents should be interpreted for variable substitution
     */
    public boolean isResolveFileContents();

    /**
     * Load the content into the browser. After setting properties of the control,
     * the caller must do a loadContent before the set property operation will take effect.
     */
    void loadContent();

    /**
     * Set the type of content to be loaded.
     */
    void setContentType(int contentType);
    
    /**
     * Sets the file encoding to be used to open the file.
     * @param fileEncoding The file encoding used to open the file.
     */
    public void setFileEncoding(String fileEncoding);

    /**
     * Set the file name that will be loaded into the browser.
     */
    public void setFileName(String fileName);

    /**
     * Determine whether contents of the files opened will be interpreted
     * for variable substitution.
     *
     * @param interpret Boolean flag indicating file interpretation status.
     */
    public void setResolveFileContents(boolean interpret);

    /**
     * Set the text property of this control.
     */
    void setText(String text);
    
    /**
     * Set the text source property.
     */
    void setTextSource(int textSource);
}

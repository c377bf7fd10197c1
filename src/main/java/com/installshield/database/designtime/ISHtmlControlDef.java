package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.WizardServices;

import java.util.Locale;

/** 
 * The ISHtmlControlDef class represents an HTML control that is 
 * added to a GUI frame.  The HTML control runs an HTML engine 
 * within the WIS, and may contain either static text, dynamic 
 * text, or interactive HTML pages.  Content can be added to a 
 * control either by editing a property that specifies the contents 
 * text directly (static or dynamic), or by specifying an HTML file 
 * that contains the text to be displayed (interactive).
 */
public class ISHtmlControlDef extends ISControlDef {
	/**
	 * The TEXT CONTENT TYPE constant identifies string content that is displayed 
	 * in a non-interactive HTML engine control.
	 */
	public static final int TEXT_CONTENT_TYPE = 1;

	/** 
	 * The HTML CONTENT TYPE constant identifies an HTML file that is 
	 * displayed in an interactive HTML engine control.
	 */
	public static final int HTML_CONTENT_TYPE = 2;	

	/** 
	 * The TEXT PROPERTY constant identifies the text to display.
	 */
	public static final int TEXT_PROPERTY = 1;

	/** 
	 * The LOCAL FILE constant identifies a file to display.
	 */
	public static final int LOCAL_FILE = 2;

	static final String CONTENT_TYPE_PROPERTY = "CONTENT_TYPE";
	static final String TEXT_CONTENT_PROPERTY = "TEXT_CONTENT";
	static final String HTML_FILE_PROPERTY = "HTML_FILE";
	static final String LOCAL_FILE_PROPERTY = "LOCAL_FILE";
	static final String FILE_ENCODING_PROPERTY = "FILE_ENCODING";
	static final String LOCALIZED_FILES_PROPERTY = "INCLUDE_LOCALIZED_FILES";
	static final String RESOLVE_FILE_CONTENTS_PROPERTY = "RESOLVE_FILE_CONTENTS";


	/** 
	 * Creates an instance of the HTML engine control definition.
	 */

	public ISHtmlControlDef(ConnectionDef connectionDef, int id) {
        super(connectionDef, id);
	}

	/** 
	 * 
	 * @param builder
	 */
	public void build(WizardBuilderSupport builder) {
		// Only file-sourced content needs packaging; text-property content is kept in the
		// database.
		if (getTextSource() == LOCAL_FILE) {
			String filename = builder.getWizard().getServices().resolveString(getFileName());
			// A null resolved name leaves the stored file name unchanged and packages nothing.
			if (filename == null) {
				return;	
			}

			// The stored name is replaced by whatever buildFile returns for the default,
			// non-localized file.
			setFileName(buildFile(builder, filename, null));

			if (isIncludeLocalizedFiles()) {
				Locale[] locales = builder.getSelectedLocales();

				for (int i = 0; i < locales.length; i++) {
					// Localized copies are packaged for each selected locale, but their returned
					// names are not stored; only the default file name is kept.
					buildFile(builder, filename, locales[i]);
				}
			}
		}
	}


	/**
	 * Do a full copy of the control's definition.
	 * @param parent The parent panel for the copied control.
	 */
	public Object clone(ISContainerDef parent) {
		Object newControl = null;
        ISControlDef c1 = (ISControlDef)super.clone(parent);
		ISHtmlControlDef c2 = new ISHtmlControlDef(getConnectionDef(), c1.getId());
		c2.setType(getClass().getName());
		// The text source is copied first, matching the order the properties are read in build.
		c2.setTextSource(getTextSource());	
		c2.setText(getText());	
		c2.setContentType(getContentType());	
		c2.setFileName(getFileName());	
		c2.setResolveFileContents(isResolveFileContents());
		c2.setFileEncoding(getFileEncoding());
		c2.setIncludeLocalizedFiles(isIncludeLocalizedFiles());
		return c2;
	}

	/** 
	 * Returns the content type for this control's contents.
	 * @return One of the valid Content Type constants:
	 * <UL><LI>TEXT</LI><LI>HTML</LI></UL>
	 * @see ISHtmlControlDef#setContentType
	 */
	public int getContentType() {
		return getIntProperty(CONTENT_TYPE_PROPERTY);
	}

	/** 
	 * Returns the encoding used in the HTML file.
	 * @return The file's encoding value.
	 */
	public String getFileEncoding() {
		return getStringProperty(FILE_ENCODING_PROPERTY);
	}

	/** 
	 * Returns the name of the file containing the control's content.
	 * @return The file's name, as a string.
	 */
	public String getFileName() {
		return getStringProperty(HTML_FILE_PROPERTY);
	}

	/** 
	 * Returns the control's text content.
	 * @return The text content of the control, as a string.
	 */
	public String getText() {
		return getStringProperty(TEXT_CONTENT_PROPERTY);
	}

	/** 
	 * Returns the control's content source.
	 * @return One of the two valid Text Source constants:
	 * <UL><LI>TEXT PROPERTY</LI><LI>LOCAL FILE</LI></UL>
	 * @see ISHtmlControlDef#setTextSource
	 */
	public int getTextSource() {
		// The text source is stored under the LOCAL_FILE property key, not a separate source key;
		// its values are TEXT_PROPERTY (1) or LOCAL_FILE (2).
		return getIntProperty(LOCAL_FILE_PROPERTY);
	}

	/** 
	 * Initialize this control's properties to their default values.
	 * @param db 
	 */
	protected void initControlProperties(ISDatabaseDef db) {
		// New controls default to HTML content taken from the text property, with empty text and
		// an empty file name.
		setContentType(HTML_CONTENT_TYPE);
		setText("");
		setFileName("");
		setTextSource(TEXT_PROPERTY);
		setResolveFileContents(false);
		setIncludeLocalizedFiles(false);
	}

	/** 
	 * The includeLcoalizedFile link should be the one in the same
	 * locale as the current wizard.
	 * @return true if the file's name should be automatically 
	 * changed to reflect the locale currently in use by the Wizard 
	 * product.
	 */
	public boolean isIncludeLocalizedFiles() {
		return getBooleanProperty(LOCALIZED_FILES_PROPERTY);
	}

	/** 
	 * If the HTML page contains any WIS tags, they must be resolved
	 * to generate the final text.  Only the file's contents is 
	 * resolved, not the HTML tags within the file.
	 * @return a <CODE>boolean</CODE> flag indicating whether or not
	 * file contents should be resolved.
	 */
	public boolean isResolveFileContents() {
		return getBooleanProperty(RESOLVE_FILE_CONTENTS_PROPERTY);
	}

	/** 
	 * The HTML file specified as this control's content must be 
	 * valid, and in the location currently being used by the Wizard 
	 * product.  When the content comes from a local file, the file 
	 * name is replaced by its runtime location.
	 * @param services 
	 */
	public void resolveResources(WizardServices services) {
		if (getTextSource() == LOCAL_FILE) {
			// Only file-sourced content is redirected to its runtime location; the localized flag
			// is passed so a locale-specific file can be chosen.
			setFileName(getRuntimeLocation(getFileName(), isIncludeLocalizedFiles(), services));
		} 
	}

	/** 
	 * Sets the control's content type.
	 * @param type One of the two valid Content Type constants:
	 * <UL><LI>TEXT</LI><LI>HTML</LI></UL>
	 * @see ISHtmlControlDef#getContentType 
	 * @throws IllegalArgumentException
	 */
	public void setContentType(int type) {
		// Only 1 (text) or 2 (HTML) is accepted; anything else throws before anything is written.
		if (type == TEXT_CONTENT_TYPE || type == HTML_CONTENT_TYPE) {
			setIntProperty(CONTENT_TYPE_PROPERTY, type);
		} else {
			throw new IllegalArgumentException("invalid content type");
		}
	}

	/** 
	 * An HTML control's contents may depend on the value of an 
	 * external file.  This method sets the encoding of the file 
	 * that contains the HTML content.
	 * @param fileEncoding 
	 */
	public void setFileEncoding(String fileEncoding) {
		setStringProperty(FILE_ENCODING_PROPERTY, fileEncoding);
	}

	/** 
	 * An HTML control's contents may depend on the value of an 
	 * external file.  This method sets the name of the file that 
	 * contains the HTML content.
	 * @param filename
	 */
	public void setFileName(String filename) {
		setStringProperty(HTML_FILE_PROPERTY, filename);
	}

	/** 
	 * 
	 * @param includeLcoalizedFile
	 */
	public void setIncludeLocalizedFiles(boolean includeLcoalizedFile) {
		setBooleanProperty(LOCALIZED_FILES_PROPERTY, includeLcoalizedFile);
	}

	/** 
	 * If this flag is true, any WIS tags in the file specified in 
	 * this control's content will be resolved before the control is 
	 * rendered.  Only the file's contents is resolved -- not the 
	 * HTML tags found within the file.
	 * @param b a <CODE>boolean</CODE> value indicating if the HTML's 
	 * file contents should be resolved.
	 */
	public void setResolveFileContents(boolean b) {
		setBooleanProperty(RESOLVE_FILE_CONTENTS_PROPERTY, b);
	}

	/** 
	 * An HTML control's contents may depend on the value of an 
	 * external file.  This method sets the control's contents based 
	 * on the value of the <CODE>text</CODE> string. 
	 * @param text 
	 */
	public void setText(String text) {
		setStringProperty(TEXT_CONTENT_PROPERTY, text);
	}

	/** 
	 * Sets the content's source, either string property or file.
	 * @param textSource One of the two valid TextSource constants:
	 * <UL><LI>ISHtmlControlDef.LOCAL_FILE</LI>
	 * <LI>ISHtmlControlDef.TEXT_PROPERTY</LI></UL>
	 * @see ISHtmlControlDef#getTextSource
	 */
	public void setTextSource(int textSource) {
		// No check is made here; values other than the two source constants are stored as given.
		setIntProperty(LOCAL_FILE_PROPERTY, textSource);
	}
}

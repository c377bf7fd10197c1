package com.installshield.ui.controls.swing;

import com.installshield.boot.CoreFileUtils;
import com.installshield.database.designtime.ISHtmlControlDef;
import com.installshield.ui.controls.ISHtmlControl;
import com.installshield.wizard.swing.SwingText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 *
 * Swing implementation of ISHtmlControl.
 *
 */
public class SwingHtmlControl
	extends DefaultSwingControl
	implements ISHtmlControl {
	
	private ISHtmlControlDef htmlViewer = null;

	protected static final int LOCALE_SCOPE_NO_LOCALE = 0;
    protected static final int LOCALE_SCOPE_LANGUAGE = 1;
    protected static final int LOCALE_SCOPE_COUNTRY = 2;
    protected static final int LOCALE_SCOPE_VARIANT = 3;
	
	private String text = "";
	private int textSource = 1;
	private String fileEncoding = "";
	private String fileName = "";
	private int contentType = 2;
	private boolean resolveFileContents = false;
	
	private javax.swing.JPanel panel = null;
	private SwingText swingText = null;

	private void createBaseControl() {
		htmlViewer = (ISHtmlControlDef)getControlDefinition();
		panel = new JPanel(new BorderLayout());
	}

	/**
	 * Creates the control.
	 */
	protected void createControl() {
		createBaseControl();
	}

	// Collapses CR LF pairs into a single LF.
	private byte[] examineBytes(byte[] b) {
		// The output is never longer than the input, so a buffer of the input's length is enough.
		// A lone CR, or a CR at the end, is kept. Example: CR LF A CR becomes LF A CR.
		byte[] bytes = new byte[b.length];
		int offset = 0;
		for (int i = 0; i < b.length; i++) {
			if (b[i] == '\r' && i + 1 < b.length && b[i + 1] == '\n') {
				i++;
			}
			bytes[offset++] = b[i];
		}
		byte[] ret = new byte[offset];
		System.arraycopy(bytes, 0, ret, 0, offset);
		return ret;
	}

	/**
	 * Retrieves the content type.
	 */
	public int getContentType() {
		return contentType;
	}

	/**
	 * Retrieves the file encoding.
	 */
	public String getFileEncoding() {
		return fileEncoding;
	}

	/**
	 * Retrieves the file name.
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Retrieves the first focusable component in the control.
	 */
	public JComponent getFirstFocusableComponent() {
		// Valid only after initControl has created swingText.
		return swingText.getTextComponent();
	}

	/**
	 * Retrieves the last focusable component in the control.
	 */
	public JComponent getLastFocusableComponent() {
		return swingText.getTextComponent();
	}

	/**
	 * Retrieves the native component for this control.
	 */
	public Object getNativeComponent() {
		return panel;
	}

	/**
	 * Retrieves the text.
	 */
	public String getText() {
		return text;
	}

	/**
	 * Returns the text to display, read from the file when the text source
	 * is a file.
	 * 
	 * @return text
	 */
	protected String getTextImpl() {
		// Text source 2 reads from the file and any other value uses the stored text. File
		// contents are resolved only when resolveFileContents is set, but inline text is always
		// resolved.
		if (textSource == 2) {
			String fileContents = readTextSource();			
			if (isResolveFileContents()) {
				return resolveString(fileContents);
			}
			else {
				return fileContents;
			}
		} else {						
			return resolveString(getText());
		}	
	}

	public int getTextSource() {
		return textSource;
	}

	protected void initControl() {
		refreshFromControlDefinition();
		
		// The control's content type codes are the reverse of those SwingText takes: 2 becomes 1
		// and 1 becomes 2.
		int swingContentType = 
			(getContentType() == 2 ? 
			1 : 
			2);
		
		// swingText is created only here. Until then, setters store their values without reloading
		// content.
		swingText = new SwingText(getTextImpl(), swingContentType, true);
		swingText.getAccessibleContext().setAccessibleName(
			resolveString(htmlViewer.getAccessibleName()));
		panel.add(swingText, "Center");
		
		super.initControl();
	}

	/**
	 * Retrieves the property that indicates whether to resolve the contents of
	 * file.
	 */
	public boolean isResolveFileContents() {
		return resolveFileContents;
	}

	/**
	 * Applies the current content type and text to the existing SwingText. Does nothing before
	 * initControl.
	 */
	public void loadContent() {
		if (swingText != null) {
			int i = -1;

			int swingContentType = 
				(getContentType() == 2 ? 
				1 : 
				2);

			swingText.setContentType(swingContentType);
			swingText.setText(getTextImpl());
			panel.validate();
		}
	}

	/**
	 * Returns "" when no file name is set or when reading fails. A failure is logged as a warning
	 * and not thrown. Without an encoding, the platform default charset decodes the bytes.
	 */
	private String readTextSource() {
		String s = "";
		InputStream in = null;		
		ByteArrayOutputStream buf = null;
		if (fileName != null && !fileName.equals("")) {
			try {
				in = new FileInputStream(resolveString(fileName));
				buf = new ByteArrayOutputStream();
				CoreFileUtils.copy(in, buf);

				if (fileEncoding != null && fileEncoding.trim().length() > 0) {
					s = new String(examineBytes(buf.toByteArray()), fileEncoding);
				} else {
					s = new String(examineBytes(buf.toByteArray()));
				}
				in.close();
				buf.close();
			} catch (Throwable t) {
				wizardServices.logEvent(this, "wrn", t);
				try {
					if (in != null) {
						in.close();
						}
				} catch (Exception e) {}
				
				try {
					if (buf != null) {
						buf.close();
					}
				} catch (Exception e) {}
			}
		}
		return s;
	}

	/**
	 * Called when the definition has been updated.
	 */
	public void refreshExtendedProperties() {
		// With a file source only the file name is updated; otherwise only the text is. The file
		// name is replaced only when it differs, because a new name reloads the content.
		setTextSource(htmlViewer.getTextSource());
		setContentType(htmlViewer.getContentType());
		setResolveFileContents(htmlViewer.isResolveFileContents());
		setFileEncoding(htmlViewer.getFileEncoding());
		if (getTextSource() == 2) {
			if (!getFileName().equals(htmlViewer.getFileName())) {
				setFileName(htmlViewer.getFileName());			
			}
		} else {
			setText(htmlViewer.getText());
		}
		panel.validate();
	}

	/**
	 * Copies every property whatever the text source. During initControl swingText is still null,
	 * so no reload happens here.
	 */
	private void refreshFromControlDefinition() {
		setTextSource(htmlViewer.getTextSource());
		setText(htmlViewer.getText());
		setContentType(htmlViewer.getContentType());
		setFileName(htmlViewer.getFileName());
		setResolveFileContents(htmlViewer.isResolveFileContents());
		setFileEncoding(htmlViewer.getFileEncoding());
	}

	/**
	 * Updates the content type model.
	 * 
	 * @param contentType     integer indicating content type
	 */
	public void setContentType(int contentType) {
		// Only 1 and 2 are accepted, and any other value throws before state changes. Type 2
		// writes UTF-8 into the definition, not into the local fileEncoding field.
		if (!(contentType == 2 || contentType == 1)) {
			throw new IllegalArgumentException("invalid content type");
		}
		this.contentType = contentType;
		
		if (contentType == 2) {
			htmlViewer.setFileEncoding("UTF-8");
		}
	}

	/**
	 * Updates the file encoding model.
	 * 
	 * @param fileEncoding   encoding label (ex., "UTF-8", "ISO-8859-1")
	 */
	public void setFileEncoding(String fileEncoding) {
		this.fileEncoding = fileEncoding;
	}

	/**
	 * Updates the source file.
	 * 
	 * @param fileName      name of the source file
	 */
	public void setFileName(String fileName) {
		// An unchanged name causes no reload.
		if (!getFileName().equals(fileName)) {
			this.fileName = fileName;
			if (swingText != null) {
				loadContent();
			}
		}
	}

	/**
	 * Sets the font.
	 */
	public void setFont(Font f) {
		super.setFont(f);
		if (swingText != null) {
			swingText.setFont(f);
			loadContent();
		}
	}

	/**
	 * Sets the foreground color.
	 */
	public void setForegroundColor(Color c) {
		// Reloads the content after the colour change; the colour itself is not passed to
		// swingText here.
		super.setForegroundColor(c);
		if (swingText != null) {
			loadContent();
		}
	}

	/**
	 * Updates the file resolve property.
	 * 
	 * @param resolveFileContents    when true, file contents should be passed 
	 *                               through a resolver method
	 */
	public void setResolveFileContents(boolean resolveFileContents) {
		this.resolveFileContents = resolveFileContents;
	}

	/**
	 * Updates the text property.  Triggers a visual update.
	 */
	public void setText(String s) {
		// The text is stored even with a file source, but a reload then shows the file contents.
		this.text = s;
		if (swingText != null) {
			loadContent();
		}
	}

	/**
	 * Sets the text source.
	 */
	public void setTextSource(int textSource) {
		this.textSource = textSource;
	}
}

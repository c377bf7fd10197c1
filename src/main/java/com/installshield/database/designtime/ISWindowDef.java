/*
 * Reads and writes a window control's title and font in the Dialog row whose DialogId is the
 * control id from the superclass. The font is stored as three columns, name, size and attributes,
 * which getFontDef joins into a FontDef and setFontDef splits back through private per-column
 * helpers. The icon is held only in this object and never written to the database.
 */
package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;
import com.installshield.util.FontDef;

/**
 * Encapsulates a window type control.
 */
public class ISWindowDef extends ISContainerDef {

	/**
	 * Kept in memory only, so a new instance for the same control starts with null.
	 */
	String icon = null;


	ISWindowDef(ConnectionDef connectionDef, int controlId) {
		super(connectionDef, controlId);
	}


	private int getFontAttributes() {
		Integer attrib = queryInteger(SQL.GET_FONT_ATTRIBUTES, pack(getId()));
		// A null column reads as no attributes, 0.
		if (attrib == null) {
			return 0;
		}
		else {
			return attrib.intValue();
		}
	}


	public FontDef getFontDef() {
		FontDef fontDef = new FontDef(getFontName(), getFontAttributes(),
				getFontSize());
		return fontDef;
	}


	private String getFontName() {
		return queryString(SQL.GET_FONT_NAME, pack(getId()));
	}


	private int getFontSize() {
		Integer size = queryInteger(SQL.GET_FONT_SIZE, pack(getId()));
		if (size == null) {
			// A null column reads as size -1, which getFontDef passes on to FontDef.
			return -1;
		}
		else {
			return size.intValue();
		}
	}


	public String getIcon() {
		return icon;
	}


	public String getTitle() {
		return queryString(SQL.GET_TITLE, pack(getId()));
	}


	private void setFontAttributes(int attributes) {
		update(SQL.SET_FONT_ATTRIBUTES, pack(attributes, getId()));
	}


	public void setFontDef(FontDef fontDef) {
		// Three separate updates: name, then size, then the style into FontAttributes.
		setFontName(fontDef.getName());
		setFontSize(fontDef.getSize());
		setFontAttributes(fontDef.getStyle());
	}


	private void setFontName(String fontName) {
		update(SQL.SET_FONT_NAME, pack(fontName, getId()));
	}


	private void setFontSize(int fontSize) {
		update(SQL.SET_FONT_SIZE, pack(fontSize, getId()));
	}


	public void setIcon(String icon) {
		this.icon = icon;
	}


	public void setTitle(String title) {
		update(SQL.SET_TITLE, pack(title, getId()));
	}


	private static class SQL extends ISTableConst {
		private final static String GET_FONT_ATTRIBUTES = "SELECT FontAttributes "
			+ "FROM Dialog "
			+ "WHERE DialogId=? ";

		private final static String GET_FONT_NAME = "SELECT FontName "
			+ "FROM Dialog "
			+ "WHERE DialogId=? ";

		private final static String GET_FONT_SIZE = "SELECT FontSize "
			+ "FROM Dialog "
			+ "WHERE DialogId=? ";

		private final static String GET_TITLE = "SELECT Title "
			+ "FROM Dialog "
			+ "WHERE DialogId=? ";

		private final static String SET_FONT_ATTRIBUTES = "UPDATE Dialog "
			+ "SET FontAttributes=? "
			+ " WHERE DialogId=? ";

		private final static String SET_FONT_NAME = "UPDATE Dialog "
			+ "SET FontName=? "
			+ " WHERE DialogId=? ";

		private final static String SET_FONT_SIZE = "UPDATE Dialog "
			+ "SET FontSize=? "
			+ " WHERE DialogId=? ";

		private final static String SET_TITLE = "UPDATE Dialog "
			+ "SET Title=? "
			+ " WHERE DialogId=? ";

		SQL() {
		}
	}

}

package com.installshield.util;

/**
 * Name, style and size of a font as the design database stores them (Dialog.FontName,
 * FontAttributes and FontSize). The style uses the java.awt.Font style codes, so the three values
 * make a java.awt.Font as they are.
 */
public class FontDef {
	private String name;
	/**
	 * java.awt.Font style bits combine, e.g. BOLD | ITALIC is 3.
	 */
	private int style;
	private int size;

	/**
	 * @param	name		font name, for example "Dialog"
	 * @param	style		java.awt.Font style bits (PLAIN, BOLD, ITALIC)
	 * @param	size		point size
	 */
	public FontDef(String name, int style, int size) {
		this.name = name;
		this.style = style;
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return size;
	}

	public int getStyle() {
		return style;
	}
}

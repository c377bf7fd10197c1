package com.installshield.wizard;

/**
 * One entry of an options file template: a title and a documentation text, written as comments,
 * and the value, an option line such as -P bean.property=value or -V name="value".
 */
public class OptionsTemplateEntry {
	private String title;
	private String documentation;
	private String value;

	/**
	 * Nothing is checked or escaped; the value is kept as the option line to write.
	 */
	public OptionsTemplateEntry(String title, String documentation, String value) {
		this.title = title;
		this.documentation = documentation;
		this.value = value;
	}

	public String getDocumentation() {
		return documentation;
	}

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}
}

package com.installshield.wizard;

/**
 * An option of the installer's command line, such as "V" for "-V name=value".
 */
public class CommandLineOption {
	private String name;

	/**
	 * @param name the option without its leading "-"
	 */
	public CommandLineOption(String name) {
		// Kept as given; a leading "-" is not checked.
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

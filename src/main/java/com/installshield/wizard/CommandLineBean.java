package com.installshield.wizard;

/**
 * Carries out one option of the installer's command line. The installer's start gives each
 * option that it finds, with the arguments that follow it, to the bean whose option it is.
 */
public abstract class CommandLineBean {

	/**
	 * Applies the option to the wizard.
	 *
	 * @param options the arguments of the option
	 * @return false if the option is wrong; the bean then sets the wizard's exit code
	 */
	public abstract boolean execute(Wizard wizard, String[] options);

	/**
	 * The option this bean carries out; its name has no leading "-".
	 */
	public abstract CommandLineOption getOption();

	/**
	 * Whether the option may be given more than once; it may not, unless a bean says so.
	 */
	public boolean isRepeatable() {
		return false;
	}
}

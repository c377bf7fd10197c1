package com.installshield.wizard;

/**
 * Thrown by the wizard's build and load. The error code tells what failed: 104 the wizard could
 * not be loaded, 105 its wizard.inf, 106 its wizard tree, 107 a definition that changed after the
 * build; 300 a build setting that is missing or wrong, 301 a build that was canceled.
 */
public class WizardException extends Exception {

	private int errorCode;

	public WizardException(int errorCode) {
		// Takes its message from the code; a code that is not listed gives a null message.
		this(errorCode, getDescription(errorCode));
	}

	public WizardException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * The text given to an exception that was created with a code only.
	 */
	private static String getDescription(int errorCode) {
		switch (errorCode) {
			case 104:
				return "wizard could not be loaded";
			case 105:
				return "wizard inf could not be loaded";
			case 106:
				return "wizard tree could not be loaded";
			case 107:
				return "definition has changed since it was created";
			case 300:
				return "invalid build settings";
			case 301:
				return "build canceled";
			default:
				// A code that is not listed has no text, and toString then leaves the message out.
				return null;
		}
	}

	public String toString() {
		String msg = getMessage();
		// For example, code 301 gives com.installshield.wizard.WizardException: (error code = 301;
		// message = "build canceled").
		return getClass().getName() + ": (error code = " + errorCode + (msg != null ? "; message = \"" + msg + "\"" : "") + ")";
	}
}

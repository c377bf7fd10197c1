package com.installshield.util;

/**
 * A caption that marks its mnemonic with an ampersand before the letter, e.g. "&Next". A doubled
 * ampersand stands for the ampersand itself. toString gives the caption without the marks.
 */
public class MnemonicString {
	private static final char MARK = '&';

	private String text;
	private char mnemonicChar = '\0';
	private int mnemonicPosition = -1;

	public MnemonicString(String s) {
		StringBuffer buf = new StringBuffer();
		int len = s != null ? s.length() : 0;
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			// A trailing '&' with nothing after it is kept as text.
			if (c == MARK && i + 1 < len) {
				char next = s.charAt(++i);
				// the first marked letter is the mnemonic; a later mark is dropped
				if (next != MARK && mnemonicPosition < 0) {
					mnemonicChar = next;
					// The index in the caption without marks: "Sa&ve" gives "Save", position 2,
					// mnemonic 'v'.
					mnemonicPosition = buf.length();
				}
				// "&&" puts one '&' into the caption and is never a mnemonic: "A&&B" gives "A&B"
				// with no mnemonic.
				buf.append(next);
			}
			else {
				buf.append(c);
			}
		}
		text = buf.toString();
	}

	/**
	 * Returns the mnemonic, or the character 0 if the caption marks none: a button given it as
	 * its mnemonic has none (a space would underline the caption's first space).
	 */
	public char getMnemonicChar() {
		return mnemonicChar;
	}

	/**
	 * Returns the index of the mnemonic in the caption without marks, or -1.
	 */
	public int getMnemonicPosition() {
		return mnemonicPosition;
	}

	public boolean isMnemonicSpecified() {
		return mnemonicPosition >= 0;
	}

	/**
	 * Returns the caption without its marks, e.g. "Next" for "&Next".
	 */
	public static String stripMn(String s) {
		return new MnemonicString(s).toString();
	}

	public String toString() {
		return text;
	}
}

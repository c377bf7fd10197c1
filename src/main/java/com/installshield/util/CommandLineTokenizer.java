package com.installshield.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Splits a command line into its arguments: they are separated by white space, and an argument
 * in double quotes may hold white space.
 */
public class CommandLineTokenizer implements Enumeration {

	private Vector tokens = new Vector();
	private int next = 0;

	public CommandLineTokenizer(String line) {
		StringBuffer token = null;
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			// The quote itself is dropped and only switches quoting. It starts an argument, so ""
			// gives one empty argument: a "b c" "" gives [a, b c, ""].
			if (c == '"') {
				quoted = !quoted;
				if (token == null) {
					token = new StringBuffer();
				}
			} else if (Character.isWhitespace(c) && !quoted) {
				if (token != null) {
					tokens.addElement(token.toString());
					token = null;
				}
			} else {
				if (token == null) {
					token = new StringBuffer();
				}
				token.append(c);
			}
		}
		// The last argument needs no trailing white space; after an unclosed quote the rest of the
		// line, spaces included, is one argument.
		if (token != null) {
			tokens.addElement(token.toString());
		}
	}

	/**
	 * Joins the arguments into one command line that this class splits back into them: an
	 * argument that holds white space or is empty is put in double quotes.
	 */
	public static String createSpaceDelimitedString(String[] args) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < args.length; i++) {
			if (i > 0) {
				buf.append(' ');
			}
			// An empty argument must be quoted, or it would vanish when split again.
			boolean quote = args[i].length() == 0;
			for (int j = 0; !quote && j < args[i].length(); j++) {
				quote = Character.isWhitespace(args[i].charAt(j));
			}
			if (quote) {
				buf.append('"').append(args[i]).append('"');
			} else {
				buf.append(args[i]);
			}
		}
		return buf.toString();
	}

	public boolean hasMoreElements() {
		return next < tokens.size();
	}

	public Object nextElement() {
		if (next >= tokens.size()) {
			throw new NoSuchElementException();
		}
		return tokens.elementAt(next++);
	}
}

package com.installshield.util.rex;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * Perl 5 regular expressions.
 */
public class Rex {

	/**
	 * Tells whether the regular expression matches somewhere in the input; a null input matches
	 * nothing.
	 */
	public static boolean matches(String input, String regex) throws RegExprSyntaxException {
		Pattern pattern;
		try {
			// The pattern is compiled on each call; nothing is kept between calls.
			pattern = new Perl5Compiler().compile(regex);
		} catch (MalformedPatternException e) {
			throw new RegExprSyntaxException(e.getMessage());
		}
		// contains looks for the pattern anywhere in the input, not across all of it.
		return input != null && new Perl5Matcher().contains(input, pattern);
	}
}

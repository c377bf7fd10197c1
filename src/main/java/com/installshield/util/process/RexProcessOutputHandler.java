package com.installshield.util.process;

import com.installshield.database.runtime.ISVariable;
import com.installshield.util.ProcessOutputHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * Reads what a process writes and matches it with a Perl 5 regular expression for each stream:
 * the first match goes into the stream's variable; if the expression has a group, the text of
 * its first group. A stream without an expression or a variable, or whose output does not
 * match, is read and left; its variable keeps its value.
 */
public class RexProcessOutputHandler implements ProcessOutputHandler {
	private String outPattern;
	private String errPattern;
	private ISVariable outVariable;
	private ISVariable errVariable;

	/**
	 * @param outPattern the expression for the standard output, or null or "" for none
	 * @param errPattern the expression for the standard error, or null or "" for none
	 * @param outVariable the variable of the standard output's match, or null
	 * @param errVariable the variable of the standard error's match, or null
	 */
	public RexProcessOutputHandler(String outPattern, String errPattern, ISVariable outVariable, ISVariable errVariable) {
		this.outPattern = outPattern;
		this.errPattern = errPattern;
		this.outVariable = outVariable;
		this.errVariable = errVariable;
	}

	public void processErrorData(InputStream in) {
		match(read(in), errPattern, errVariable);
	}

	public void processOutputData(InputStream in) {
		match(read(in), outPattern, outVariable);
	}

	/**
	 * Reads the stream to its end; a read error ends what was read.
	 */
	private static String read(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		try {
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		}
		catch (IOException e) {
			// what was read so far is matched
		}
		return out.toString();
	}

	/**
	 * Puts the first match of the expression in the output into the variable.
	 *
	 * @exception IllegalArgumentException if the expression is not valid
	 */
	private static void match(String output, String regex, ISVariable variable) {
		if (regex == null || regex.length() == 0 || variable == null) {
			return;
		}
		Pattern pattern;
		try {
			pattern = new Perl5Compiler().compile(regex);
		}
		catch (MalformedPatternException e) {
			throw new IllegalArgumentException("invalid regular expression " + regex + ": " + e.getMessage());
		}
		Perl5Matcher matcher = new Perl5Matcher();
		if (matcher.contains(output, pattern)) {
			MatchResult result = matcher.getMatch();
			variable.setValue(result.groups() > 1 ? result.group(1) : result.group(0));
		}
	}
}

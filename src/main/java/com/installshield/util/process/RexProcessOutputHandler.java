package com.installshield.util.process;

import com.installshield.database.runtime.ISVariable;
import com.installshield.util.ProcessOutputHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Reads the standard output and standard error of a process and puts what a regular expression
 * finds in each into a variable of the installer: the first group of the first match, or the
 * whole match if the expression has no group. A stream without a pattern or a variable is read
 * and dropped; the variable of a stream in which nothing matches is left as it is.
 */
public class RexProcessOutputHandler implements ProcessOutputHandler {

	private String stdOutPattern;
	private String stdErrPattern;
	private ISVariable stdOutVariable;
	private ISVariable stdErrVariable;

	public RexProcessOutputHandler(String stdOutPattern, String stdErrPattern, ISVariable stdOutVariable, ISVariable stdErrVariable) {
		this.stdOutPattern = stdOutPattern;
		this.stdErrPattern = stdErrPattern;
		this.stdOutVariable = stdOutVariable;
		this.stdErrVariable = stdErrVariable;
	}

	private static void match(InputStream in, String pattern, ISVariable variable) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The stream is drained before the checks, so a stream with no pattern or variable still
		// never blocks the process.
		new ProcessOutputTask(in, out).run();
		if (pattern == null || pattern.length() == 0 || variable == null) {
			return;
		}
		try {
			// The bytes become text in the platform's default charset. Example: "version (\d+)" on
			// "version 12" sets "12"; "v\d+", which has no group, sets the whole match.
			Matcher m = Pattern.compile(pattern).matcher(out.toString());
			if (m.find()) {
				// A first group that takes no part in the match gives null, and null is set.
				variable.setValue(m.groupCount() > 0 ? m.group(1) : m.group());
			}
		}
		catch (PatternSyntaxException e) {
			// an invalid pattern matches nothing
		}
	}

	public void processErrorData(InputStream in) {
		match(in, stdErrPattern, stdErrVariable);
	}

	public void processOutputData(InputStream in) {
		match(in, stdOutPattern, stdOutVariable);
	}
}

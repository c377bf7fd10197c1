/*
 * Feeds TTYDisplay typed lines from a byte stream and captures what it prints. The tests check
 * that prompt returns the default on an empty line and prints the help after a question mark, and
 * that promptInt asks again until an answer is a whole number in range.
 */
package com.installshield.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.junit.jupiter.api.Test;

class TTYDisplayTest {

	/**
	 * JUnit makes a new instance for each test, so the buffer starts empty each time.
	 */
	ByteArrayOutputStream out = new ByteArrayOutputStream();

	TTYDisplay display(String typed) {
		return new TTYDisplay(new ByteArrayInputStream(typed.getBytes()), out, 79);
	}

	@Test
	void promptTakesTheDefaultForAnEmptyAnswerAndShowsHelpOnAQuestionMark() {
		TTYDisplay tty = display("?\n\n");
		assertEquals("/opt/app", tty.prompt("Directory", "/opt/app", "Where to install."));
		String shown = out.toString();
		assertTrue(shown.contains("Directory [/opt/app]"), shown);
		assertTrue(shown.contains("Where to install."), shown);
	}

	@Test
	void promptIntKeepsAskingUntilTheValueIsInRange() {
		// abc is not a number and 12 is above 10, so only the third answer, 7, is returned.
		TTYDisplay tty = display("abc\n12\n7\n");
		assertEquals(7, tty.promptInt("Port", 5, 1, 10));
		String shown = out.toString();
		// A limit of -1 keeps trailing empty pieces, so the piece count minus one is the number of
		// occurrences even if the message ends the output.
		assertEquals(2, shown.split("Enter a value from 1 to 10.", -1).length - 1, shown);
	}
}

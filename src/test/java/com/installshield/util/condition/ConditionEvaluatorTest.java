/*
 * Evaluates space-separated infix conditions with ConditionEvaluator.evaluate. These cover numeric
 * and string comparisons, AND, OR, XOR, NOT, MATCHES with a regular expression, parentheses and
 * precedence. Incomplete or unbalanced input must raise InvalidConditionException.
 * InfixToPostfixConverter's main is also run in a new JVM, and its printed postfix form and result
 * are compared.
 */
package com.installshield.util.condition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.installshield.util.MainRunner;
import org.junit.jupiter.api.Test;

class ConditionEvaluatorTest {

	@Test
	void converterMainPrintsPostfixAndValue() throws Exception {
		String out = MainRunner.run(null, "com.installshield.util.condition.InfixToPostfixConverter").out;
		// Runs of spaces are collapsed and spaces before a newline dropped, so only the token
		// order counts: operand, pattern, MATCHES, then the value false.
		assertEquals("734673h64376 \\d+ MATCHES\nfalse\n", out.replaceAll(" +", " ").replaceAll(" \n", "\n"));
	}

	@Test
	void operatorsComparisonsAndMatches() throws Exception {
		assertTrue(ConditionEvaluator.evaluate("10 > 9"));
		// Neither side is a number, so this holds only as a comparison of the strings.
		assertTrue(ConditionEvaluator.evaluate("b > a"));
		assertTrue(ConditionEvaluator.evaluate("3 <= 3 AND 2 <> 3"));
		assertTrue(ConditionEvaluator.evaluate("true XOR false"));
		assertFalse(ConditionEvaluator.evaluate("true XOR true"));
		assertTrue(ConditionEvaluator.evaluate("734673 MATCHES \\d+"));
		// The leading x makes this false, so the pattern must match the whole left operand, not
		// just a part of it.
		assertFalse(ConditionEvaluator.evaluate("x734673 MATCHES \\d+"));
	}

	@Test
	void precedenceAndUnaryOperators() throws Exception {
		// AND binds tighter than OR, comparisons tighter than AND
		assertTrue(ConditionEvaluator.evaluate("true OR false AND false"));
		// With the parentheses OR comes first: true OR false is true, and true AND false is false.
		assertFalse(ConditionEvaluator.evaluate("( true OR false ) AND false"));
		assertTrue(ConditionEvaluator.evaluate("1 = 1 AND 2 < 3"));
		assertFalse(ConditionEvaluator.evaluate("NOT true OR false"));
		assertTrue(ConditionEvaluator.evaluate("NOT NOT true"));
		// false AND true is false, and NOT turns the whole group to true.
		assertTrue(ConditionEvaluator.evaluate("NOT ( false AND true )"));
	}

	@Test
	void malformedConditionsAreRefused() {
		assertThrows(InvalidConditionException.class, () -> ConditionEvaluator.evaluate("a AND"));
		// Two operands with no operator between them.
		assertThrows(InvalidConditionException.class, () -> ConditionEvaluator.evaluate("a b"));
		// An opening parenthesis that is never closed.
		assertThrows(InvalidConditionException.class, () -> ConditionEvaluator.evaluate("( a = a"));
		assertThrows(InvalidConditionException.class, () -> ConditionEvaluator.evaluate("NOT"));
	}
}

package com.installshield.util.condition;

import java.util.EmptyStackException;
import java.util.StringTokenizer;

/**
 * Evaluates conditions such as <code>$V(count) &gt;= 3 AND NOT $V(done)</code>, after their
 * variables have been resolved. Operands are words; the operators are AND, OR, XOR and NOT, the
 * comparisons =, &lt;&gt;, &lt;, &lt;=, &gt; and &gt;= (numeric where both sides are numbers),
 * and MATCHES, which tests the left side against the Perl 5 regular expression on the right.
 * Parentheses group.
 */
public class ConditionEvaluator {

	// longer operators first: the converter splits on them in this order
	private static final String[] BINARY_OPERATORS = { "<=", ">=", "<>", "<", ">", "=", "AND",
			"OR", "XOR", "MATCHES" };

	private static final String[] UNARY_OPERATORS = { "NOT" };

	/**
	 * Evaluates the condition.
	 *
	 * @throws InvalidConditionException if the condition is not well formed
	 */
	public static boolean evaluate(String condition) throws InvalidConditionException {
		// The postfix is read as tokens separated by spaces; checkPostfix rejects a bad form
		// before the evaluator runs.
		String postfix = new InfixToPostfixConverter().infixToPostfix(condition);
		checkPostfix(condition, postfix);
		try {
			return new PostFixConditionEvaluator().evaluate(postfix);
		} catch (EmptyStackException e) {
			throw new InvalidConditionException("invalid condition: " + condition);
		}
	}

	/**
	 * Returns every operator, the longer ones before those they begin with.
	 */
	public static String[] getOperators() {
		// NOT goes last; it begins no other operator, so the longest-first order still holds.
		String[] ops = new String[BINARY_OPERATORS.length + UNARY_OPERATORS.length];
		System.arraycopy(BINARY_OPERATORS, 0, ops, 0, BINARY_OPERATORS.length);
		System.arraycopy(UNARY_OPERATORS, 0, ops, BINARY_OPERATORS.length, UNARY_OPERATORS.length);
		return ops;
	}

	public static boolean isBinaryOperator(String s) {
		return contains(BINARY_OPERATORS, s);
	}

	public static boolean isUnaryOperator(String s) {
		return contains(UNARY_OPERATORS, s);
	}

	/*
	 * A postfix expression is well formed if each operator finds its operands and exactly one
	 * value is left at the end.
	 */
	private static void checkPostfix(String condition, String postfix)
			throws InvalidConditionException {
		// depth counts the values the stack would hold. An operand adds one, a binary operator
		// takes two and leaves one, and NOT takes one and leaves one, so "a b AND NOT" goes 1, 2,
		// 1, 1.
		int depth = 0;
		StringTokenizer tok = new StringTokenizer(postfix, " ");
		while (tok.hasMoreTokens()) {
			String token = tok.nextToken();
			// Parentheses belong only to infix, so one still in the postfix is taken as
			// unbalanced.
			if (token.equals("(") || token.equals(")")) {
				throw new InvalidConditionException("unbalanced parentheses: " + condition);
			}
			if (isBinaryOperator(token)) {
				if (depth < 2) {
					throw new InvalidConditionException("missing operand for " + token + ": " + condition);
				}
				depth--;
			} else if (isUnaryOperator(token)) {
				if (depth < 1) {
					throw new InvalidConditionException("missing operand for " + token + ": " + condition);
				}
			} else {
				depth++;
			}
		}
		// 0 means an empty condition; more than 1 means operands with no operator between them, as
		// in "a b".
		if (depth != 1) {
			throw new InvalidConditionException("invalid condition: " + condition);
		}
	}

	private static boolean contains(String[] list, String s) {
		for (int i = 0; i < list.length; i++) {
			if (list[i].equals(s)) {
				return true;
			}
		}
		return false;
	}
}

package com.installshield.util.condition;

import com.installshield.util.LogUtils;

import java.util.Stack;
import java.util.StringTokenizer;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * Evaluates the postfix form produced by InfixToPostfixConverter. Every intermediate result is
 * pushed back as the string "true" or "false" so it can be an operand again.
 */
public class PostFixConditionEvaluator {
	private Stack evalStack;

	/**
	 * Construct a new post-fix condition evaluator.
	 */
	public PostFixConditionEvaluator() {
		evalStack = new Stack();
	}

	/**
	 * Evaluate a post-fix condition expression.
	 *
	 * @param postfixExpr the expression, all on one line with spaces between
	 * the tokens.
	 *
	 * @return the result of the evaluation.  Note that the evaluation for
	 * each expression should be the same, regardless of the number of times
	 * the expression is evaluated.
	 */
	public boolean evaluate(String postfixExpr) throws InvalidConditionException {

		// reset the stack
		while (!evalStack.empty())
			evalStack.pop();

		// we assume a postfix expression is all on one line,
		// with spaces between all the tokens
		StringTokenizer tok = new StringTokenizer(postfixExpr, " ");
		while (tok.hasMoreTokens()) {
			String token = tok.nextToken();
			if (com.installshield.util.condition.ConditionEvaluator.isBinaryOperator(token)) {
				// The right operand was pushed last, so it is popped first; "a b >" tests a > b.
				// Too few operands make Stack.pop() throw EmptyStackException, not
				// InvalidConditionException.
				String operand2 = (String) evalStack.pop();
				String operand1 = (String) evalStack.pop();
				evalStack.push(new Boolean(evaluate(operand1, operand2, token)).toString());
			}
			else if (com.installshield.util.condition.ConditionEvaluator.isUnaryOperator(token)) {
				String operand = (String) evalStack.pop();
				evalStack.push(new Boolean(evaluate(operand, token)).toString());
			}
			else
				evalStack.push(token);
		}
		// Only the top of the stack decides the result. Any value other than "true", ignoring
		// case, gives false. An empty expression makes pop() throw EmptyStackException.
		return new Boolean((String) evalStack.pop()).booleanValue();
	}

	/**
	 * Helper method to evaluate unary operators.
	 */
	private boolean evaluate(String operand, String operator)
	throws InvalidConditionException {
		// NOT is the only unary operator handled here.
		if (operator.equals("NOT"))
			return !Boolean.valueOf(operand).booleanValue();
		else
			throw new InvalidConditionException(operator + " is not a legal unary operator");
	}

	/**
	 * Helper method to evaluate binary operators.
	 */
	private boolean evaluate(String operand1, String operand2, String operator)
	throws InvalidConditionException {

		if (operator.equals("AND")) {
			// Boolean.valueOf() reads anything but "true", ignoring case, as false, so non-boolean
			// operands count as false.
			boolean b1 = Boolean.valueOf(operand1).booleanValue();
			boolean b2 = Boolean.valueOf(operand2).booleanValue();
			return (b1 && b2);
		}
		else if (operator.equals("OR")) {
			boolean b1 = Boolean.valueOf(operand1).booleanValue();
			boolean b2 = Boolean.valueOf(operand2).booleanValue();
			return (b1 || b2);
		}
		else if (operator.equals("XOR")) {
			boolean b1 = Boolean.valueOf(operand1).booleanValue();
			boolean b2 = Boolean.valueOf(operand2).booleanValue();
			return ((b1 || b2)
				&& !(b1 && b2));
		}
		else if (operator.equals("="))
			// yes, this dispatched to String class equals()
			return (operand1.equals(operand2));
		else if (operator.equals("<>"))
			return !(operand1.equals(operand2));
		else if (operator.equals(">")) {
			try {
				// The numeric comparison applies only when both sides parse as int. Otherwise
				// String.compareTo() is used: "10" > "9" is true, but "10" > "9a" compares as text
				// and is false.
				int i1 = Integer.parseInt(operand1);
				int i2 = Integer.parseInt(operand2);
				return (i1 > i2);
			}
			catch (NumberFormatException e) {
				return (operand1.compareTo(operand2) > 0);
			}
		}
		else if (operator.equals(">=")) {
			try {
				int i1 = Integer.parseInt(operand1);
				int i2 = Integer.parseInt(operand2);
				return (i1 >= i2);
			}
			catch (NumberFormatException e) {
				return (operand1.compareTo(operand2) >= 0);
			}
		}
		else if (operator.equals("<")) {
			try {
				int i1 = Integer.parseInt(operand1);
				int i2 = Integer.parseInt(operand2);
				return (i1 < i2);
			}
			catch (NumberFormatException e) {
				return (operand1.compareTo(operand2) < 0);
			}
		}
		else if (operator.equals("<=")) {
			try {
				int i1 = Integer.parseInt(operand1);
				int i2 = Integer.parseInt(operand2);
				return (i1 <= i2);
			}
			catch (NumberFormatException e) {
				return (operand1.compareTo(operand2) <= 0);
			}
		}
		else if (operator.equals("MATCHES")) {
			Perl5Matcher matcher = new Perl5Matcher();
			Pattern pattern = null;
			try {
				// operand2 is the pattern and is compiled on every call. matches() requires all of
				// operand1 to match, not a substring.
				pattern = new Perl5Compiler().compile(operand2);
				return matcher.matches(operand1, pattern);
			}
			catch (MalformedPatternException e) {
				// An invalid pattern is logged and the condition is false; no
				// InvalidConditionException is thrown.
				LogUtils.getLog().logEvent(this, "err", "Invalid regular expression, " + operand2 + " in condition");
				return false;
			}
		}
		else
			throw new InvalidConditionException(operator + " is not a legal binary operator");
	}
}

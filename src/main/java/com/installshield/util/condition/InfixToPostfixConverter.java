package com.installshield.util.condition;

import java.util.Stack;
import java.util.Vector;

import org.apache.oro.text.perl.Perl5Util;

/**
 * Converts an infix condition into the space-separated postfix string that
 * PostFixConditionEvaluator.evaluate() reads.
 */
public class InfixToPostfixConverter {
	private Stack operatorStack;

	/** The maximum priority in a precedence list that we will return (as a constant). */
	private static int MAX_PRIORITY = 20;

	/** The minimum priority in a precedence list that we will return (as a constant). */
	private static int MIN_PRIORITY = 1;

	/**
	 * Initialize the operator stack.
	 */
	public InfixToPostfixConverter() {
		operatorStack = new Stack();
	}

	/**
	 * Implementation of an infix-to-postfix converter.  This is basically the
	 * shunting yard algorithm without an evaluation of the stack at the end.
	 */
	public String infixToPostfix(String infixExpr) {

		// split on spaces, parentheses and operators, keeping the delimiters
		StringBuffer splitExpr = new StringBuffer();
		splitExpr.append("/([ ()]|");
		String[] ops = com.installshield.util.condition.ConditionEvaluator.getOperators();
		for (int i = 0; i < ops.length; i++) {
			// Word operators get \b boundaries so that "AND" inside a longer word is not split
			// off. Symbolic operators are appended unescaped. Alternation takes the first operator
			// that matches, so the order returned by getOperators() decides whether "<=" stays one
			// token or splits as "<" then "=".
			if (ops[i].matches("\\w+"))
				splitExpr.append("\\b").append(ops[i]).append("\\b");
			else
				splitExpr.append(ops[i]);
			if (i < ops.length - 1)
				splitExpr.append("|");
		}
		splitExpr.append(")/");
		Perl5Util splitter = new Perl5Util();
		Vector result = splitter.split(splitExpr.toString(), infixExpr);

		StringBuffer postfixExpr = new StringBuffer();
		
		for (int i = 0; i < result.size(); i++) {
			String token = (String) result.elementAt(i);

			// do nothing with whitespace
			if (token.equals(" ")) continue;

			// A pushed "(" falls to MIN_PRIORITY in precedence(), below every operator. The
			// operator loop therefore stops at it, and only ")" removes it.
			if (token.equals("("))
				operatorStack.push(token);
			else if (com.installshield.util.condition.ConditionEvaluator.isBinaryOperator(token) || com.installshield.util.condition.ConditionEvaluator.isUnaryOperator(token)) {
				// a unary operator comes before its operand, so it pops nothing
				while (!operatorStack.isEmpty() && !com.installshield.util.condition.ConditionEvaluator.isUnaryOperator(token) && precedence((String) operatorStack.peek()) >= precedence(token))
					postfixExpr.append((String) operatorStack.pop()).append(" ");
				// An equal precedence on the stack is popped first, so same-level operators group
				// left: "a OR b OR c" becomes "a b OR c OR ".
				operatorStack.push(token);
			}
			else if (token.equals(")")) {
				// Pops operators back to the nearest "(". If there is no "(", every stacked
				// operator is output and nothing more is popped.
				while (!operatorStack.isEmpty() && !((String) operatorStack.peek()).equals("("))
					postfixExpr.append((String) operatorStack.pop()).append(" ");
				if (!operatorStack.isEmpty())
					operatorStack.pop();
			}
			else
				postfixExpr.append(token).append(" ");
		}
		while (!operatorStack.isEmpty())
			postfixExpr.append((String) operatorStack.pop()).append(" ");

		// Each token, including the last, is followed by one space.
		return postfixExpr.toString();
	}

	/**
	 * Test method for this class.
	 */
	public static void main(String[] args) {
		// Prints the postfix form and then its evaluation for a single MATCHES condition.
		String test = "734673h64376 MATCHES \\d+";
		InfixToPostfixConverter app = new InfixToPostfixConverter();
		String postfix = app.infixToPostfix(test);
		PostFixConditionEvaluator evaluator = new PostFixConditionEvaluator();

		try {
			System.out.println(postfix);
			System.out.println(evaluator.evaluate(postfix));
		}
		catch (InvalidConditionException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get the precedence, or priority, of an operator.  This method is hard-coded,
	 * and the user must keep track of the priorities of the operators.
	 *
	 * @return the priority of the operator; higher binds tighter
	 */
	private int precedence(String operator) {

		// unary operators bind tightest
		if (com.installshield.util.condition.ConditionEvaluator.isUnaryOperator(operator)) {
			// This is the highest value, so a binary operator that follows pops a pending NOT
			// before being pushed: "NOT a AND b" gives "a NOT b AND".
			return MAX_PRIORITY;
		}

		// match is right above the relational operators
		else if (operator.equals("MATCHES"))
			return MAX_PRIORITY - 1;

		// relational operators next
		else if (operator.equals(">") ||
				 operator.equals(">=") ||
				 operator.equals("<") ||
				 operator.equals("<="))
			return MAX_PRIORITY - 2;

		// equals
		else if (operator.equals("=") || operator.equals("<>"))
			return MAX_PRIORITY - 3;

		// logical and
		else if (operator.equals("AND"))
			return MAX_PRIORITY - 4;

		// logical or and xor
		else if (operator.equals("OR") || operator.equals("XOR"))
			return MAX_PRIORITY - 5;

		// unknown operator
		else
			return MIN_PRIORITY;
	}
}

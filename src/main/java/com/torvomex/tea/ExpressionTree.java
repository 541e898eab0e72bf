/*
 * One node of the tree that ExpressionParser builds from its operand and operator stacks. Each
 * side is a nested ExpressionTree, a text operand (ExpressionOperand) or a method call
 * (ParsedMethod). eval computes both sides recursively, then applies the binary operator and, if
 * one is set, the unary operator. With checkOnly true, variables read as 0, methods are not
 * invoked and every unary result is 0, so only the structure is checked. A node with a left side,
 * no right side and a unary operator is the form the parser builds for a unary operator written
 * before parentheses, such as "!(...)".
 */
package com.torvomex.tea;

/**
 * 该对象是 Tea 表达式解释器用于支持二叉树的主要对象，树上的每个节点即为该对象。
 * 该对象需要一个切实可用的 <code>parser</code> 解释器，否则可能造成运行异常。
 */
final class ExpressionTree {
	/** 处理该二叉树的主控解释器。 */
	private final ExpressionParser parser;
	/** 初级操作数。如果是该二叉树末级节点，该值可能是 <code>ExpressionOperand</code> 类型。 */
	private final Object leftOperand;
	/** 次级操作数。如果是该二叉树末级节点，该值可能是 <code>null</code>。 */
	private final Object rightOperand;
	/**
	 * 该二叉树的操作符。
	 */
	private final Operator operator;
	/**
	 * 作用于该二叉树运算结果的单目运算符。
	 */
	private final Operator unaryOperator;
	/**
	 * 传递给被调用方法的处理器。
	 */
	private final TeaProcessor processor;
	/**
	 * 传递给被调用方法的附属对象。
	 */
	private final Object extra;

	/**
	 * 构造该二叉树对象。
	 */
	ExpressionTree(ExpressionParser parser, Object leftOperand, Object rightOperand,
			Operator operator, Operator unaryOperator, TeaProcessor processor, Object extra) {
		this.parser = parser;
		this.leftOperand = leftOperand;
		this.rightOperand = rightOperand;
		this.operator = operator;
		this.unaryOperator = unaryOperator;
		this.processor = processor;
		this.extra = extra;
	}

	/**
	 * 对二叉树进行计算。
	 */
	private static double eval(ExpressionParser parser, Object leftOperand, Object rightOperand,
			Operator operator, Operator unaryOperator, TeaProcessor processor, Object extra,
			boolean checkOnly) {
		// 初级操作数是否存在
		boolean isLeftOperandNotNull;
		// 次级操作数是否存在（单目运算时为空）
		boolean isRightOperandNotNull;
		// 初级操作数值
		double leftOperandValue;
		// 次级操作数值
		double rightOperandValue;
		// 该二叉对象树表达式计算结果
		double result;
		// 临时存放二叉树操作数
		ExpressionOperand expressionOperand;

		// Both flags start true; a side's flag turns false only when that side is null or of an
		// unknown type.
		isLeftOperandNotNull = true;
		isRightOperandNotNull = true;
		leftOperandValue = 0;
		rightOperandValue = 0;

		if (leftOperand instanceof ExpressionTree) {
			leftOperandValue = ((ExpressionTree) leftOperand).eval(checkOnly);
		} else if (leftOperand instanceof ExpressionOperand) {
			expressionOperand = (ExpressionOperand) leftOperand;
			// The operand text may hold [name] references; replaceVariables substitutes their
			// values, or "0" in checkOnly mode, before parsing. For example, "[x]" with x set to
			// "3.0" parses as 3.0, while text that is not numeric throws NumberFormatException.
			leftOperandValue = Double.parseDouble(ExpressionParser.replaceVariables(parser,
					expressionOperand.value, checkOnly));
			if (expressionOperand.unaryOperator != null) {
				// 应用单目运算符
				if (checkOnly) {
					leftOperandValue = 0;
				} else {
					leftOperandValue = expressionOperand.unaryOperator.eval(leftOperandValue);
				}
			}
		} else if (leftOperand instanceof ParsedMethod) {
			final ParsedMethod parsedMethod = (ParsedMethod) leftOperand;
			// 运行方法
			if (checkOnly) {
				leftOperandValue = 0;
			} else {
				// The argument string is split into Argument objects again on every evaluation, so
				// the method runs each time this node is evaluated.
				leftOperandValue = parsedMethod.method.invoke(
						ExpressionParser.processNestedMethods(parsedMethod.arguments), parser,
						processor, extra);
			}
			if (parsedMethod.unaryOperator != null) {
				// 应用单目运算符
				if (checkOnly) {
					leftOperandValue = 0;
				} else {
					leftOperandValue = parsedMethod.unaryOperator.eval(leftOperandValue);
				}
			}
		} else if (leftOperand != null) {
			// Any other operand type is a structural error; invalid always throws.
			isLeftOperandNotNull = false;
			ExpressionParser.invalid();
		} else {
			// A null left side occurs when processTree found too few operands on the stack; the
			// final branch then rejects the node.
			isLeftOperandNotNull = false;
		}

		if (rightOperand instanceof ExpressionTree) {
			rightOperandValue = ((ExpressionTree) rightOperand).eval(checkOnly);
		} else if (rightOperand instanceof ExpressionOperand) {
			expressionOperand = (ExpressionOperand) rightOperand;
			rightOperandValue = Double.parseDouble(ExpressionParser.replaceVariables(parser,
					expressionOperand.value, checkOnly));
			if (expressionOperand.unaryOperator != null) {
				// 应用单目运算符
				if (checkOnly) {
					rightOperandValue = 0;
				} else {
					rightOperandValue = expressionOperand.unaryOperator.eval(rightOperandValue);
				}
			}
		} else if (rightOperand instanceof ParsedMethod) {
			final ParsedMethod parsedMethod = (ParsedMethod) rightOperand;
			// 运行方法
			if (checkOnly) {
				rightOperandValue = 0;
			} else {
				rightOperandValue = parsedMethod.method.invoke(
						ExpressionParser.processNestedMethods(parsedMethod.arguments), parser,
						processor, extra);
			}
			if (parsedMethod.unaryOperator != null) {
				// 应用单目运算符
				if (checkOnly) {
					rightOperandValue = 0;
				} else {
					rightOperandValue = parsedMethod.unaryOperator.eval(rightOperandValue);
				}
			}
		} else if (rightOperand != null) {
			isRightOperandNotNull = false;
			ExpressionParser.invalid();
		} else {
			isRightOperandNotNull = false;
		}

		// 如果两个操作数均存在，即多目运算
		if (isLeftOperandNotNull && isRightOperandNotNull) {
			// 计算两个运算数的运算结果
			result = operator.eval(leftOperandValue, rightOperandValue);
			// The unary operator is applied after the binary result, so it acts on the whole
			// subexpression.
			if (unaryOperator != null) {
				if (checkOnly) {
					result = 0;
				} else {
					result = unaryOperator.eval(result);
				}
			}
		}
		// 如果运算符是单目运算符，如 !
		else if (isLeftOperandNotNull && !isRightOperandNotNull && unaryOperator != null) {
			// 如果运算符是单目运算符，如 !
			if (checkOnly) {
				result = 0;
			} else {
				// Unary-only node. For "!(2>1)", the left tree yields 1 and negation turns it into
				// 0.
				result = unaryOperator.eval(leftOperandValue);
			}
		} else {
			// Any other combination, such as a missing side with no unary operator, is rejected.
			// The 0 is assigned only because invalid always throws.
			result = 0;
			ExpressionParser.invalid();
		}

		// 返回表达式值
		return result;
	}

	double eval(boolean checkOnly) {
		return eval(parser, leftOperand, rightOperand, operator, unaryOperator, processor, extra,
				checkOnly);
	}
}

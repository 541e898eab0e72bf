/*
 * Logical and over doubles: any nonzero value counts as true, and the result is 1 or 0.
 */
package com.torvomex.tea;

/** 逻辑与。 */
final class LogicalAnd extends Operator {

	LogicalAnd() {
		super("&&", 11, false);
	}

	// 运算符重载：LogicalAnd
	@Override
	double eval(double leftOperand, double rightOperand) {
		return (leftOperand != 0 && rightOperand != 0) ? 1 : 0;
	}
}

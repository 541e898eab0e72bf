/*
 * Binary comparison that yields 1 when the left value is less than or equal to the right, and 0
 * otherwise.
 */
package com.torvomex.tea;

/** 比较运算符。 */
final class LessThanOrEqualTo extends Operator {

	LessThanOrEqualTo() {
		super("<=", 6, false);
	}

	// 运算符重载：LessThanOrEqualTo
	@Override
	double eval(double leftOperand, double rightOperand) {
		return leftOperand <= rightOperand ? 1 : 0;
	}
}

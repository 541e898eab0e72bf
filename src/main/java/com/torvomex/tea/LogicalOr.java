/*
 * Logical or over doubles: it yields 0 only when both values are zero.
 */
package com.torvomex.tea;

/** 逻辑或。 */
final class LogicalOr extends Operator {

	LogicalOr() {
		super("||", 12, false);
	}

	// 运算符重载：LogicalOr
	@Override
	double eval(double leftOperand, double rightOperand) {
		return (leftOperand == 0 && rightOperand == 0) ? 0 : 1;
	}
}

/*
 * Unary negation that maps 0 to 1 and any nonzero value to 0.
 */
package com.torvomex.tea;

/** 非运算符，对操作数取其否定值，如果操作数非零，取零反之取1。 */
final class LogicalNegation extends Operator {

	LogicalNegation() {
		super("!", 2, true);
	}

	// 运算符重载：LogicalNegation
	@Override
	double eval(double operand) {
		return operand == 0 ? 1 : 0;
	}
}
